/*
 * Copies a FlatBufferBuilder's data, from its current position to the end, into a new byte array.
 */
package story.presenter;

import com.google.flatbuffers.FlatBufferBuilder;

public final class BufferBytes {

    private BufferBytes() {
    }

    /**
     * The finished buffer's bytes.
     */
    public static byte[] toByteArray(FlatBufferBuilder builder) {
        return builder.sizedByteArray();
    }
}
