package story.presenter;

/**
 * FrameListener that hands decoded frames on to an encoder.
 */
public interface EncoderListener extends FrameListener {

    final class EncoderListenerDefaults {
        private EncoderListenerDefaults() {
        }

        public static void onStart(EncoderListener listener) {
        }
    }
}
