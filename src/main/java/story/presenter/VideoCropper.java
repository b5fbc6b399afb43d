/*
 * Crops a video between two times into a new file. startCrop opens a Muxer for the output and
 * starts a Pipeline when the input has an audio track. It then wires a FrameDrawer into a
 * GlSurfaceView that draws onto the input Surface of a VideoEncoder. When the drawer reports its
 * SurfaceTexture, a VideoDecoder starts on a Surface over that texture, and each decoded frame
 * sets the view's presentation time and is passed to the encoder. The listener gets onStart,
 * progress and onStop, which carries an error text or, when the muxer finishes, an empty one.
 */
package story.presenter;

import android.graphics.SurfaceTexture;
import android.util.Log;
import android.view.Surface;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class VideoCropper implements Muxer.MuxerListener {
    public static final Companion Companion = new Companion(null);

    private static final String TAG = "VideoSyncCrop";
    /**
     * Input path and the crop range in microseconds, read by both the decoder and the encoder that
     * are set up later.
     */
    private String inputPath;
    private long startUs;
    private long endUs;

    private Muxer muxer;

    private Pipeline trackWriter;

    private FrameDrawer drawer;

    /**
     * Holds the VideoDecoder that reads the input; renderer below holds the VideoEncoder that
     * writes to the muxer.
     */
    private VideoDecoder encoder;

    private VideoEncoder renderer;
    private PcmAudioWriter audioWriter;
    /**
     * Draws through the drawer onto the encoder's input surface, with a presentation time set for
     * each decoded frame.
     */
    private GlSurfaceView glView = new GlSurfaceView();

    private CropCallback2 listener;

    @Override
    public void onMuxerReady() {
        Muxer.MuxerListener.MuxerListenerDefaults.onMuxerReady(this);
    }

    public VideoCropper() {
    }

    public final void startCrop(
            String videoPath,
            String savePath,
            long startTimeMs,
            long endTimeMs,
            int width,
            int height,
            int containSize,
            int minScale,
            float[] textureVertexData) {

        Intrinsics.checkNotNullParameter(videoPath, "videoPath");
        Intrinsics.checkNotNullParameter(savePath, "savePath");
        Intrinsics.checkNotNullParameter(textureVertexData, "textureVertexData");
        this.inputPath = videoPath;
        // Milliseconds become microseconds, the unit of codec timestamps; for example, 1500 ms
        // gives 1,500,000 µs.
        this.startUs = startTimeMs * 1000;
        this.endUs = endTimeMs * 1000;


        TrackExtractor extractor = new TrackExtractor(videoPath);
        // The input counts as having audio exactly when the extractor reports an audio format.
        boolean hasAudio = extractor.getAudioFormat() != null;

        muxer = new Muxer(savePath);
        Muxer currentMuxer = muxer;
        if (currentMuxer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("avMuxer");
        }

        boolean prepared = currentMuxer.prepare();
        // A muxer that fails to prepare ends the crop before any stage is created, and the message
        // goes out through onStop.
        if (!prepared) {
            CropCallback2 callback = listener;
            if (callback != null) {
                callback.onStop("muxer is null");
            }
            return;
        }
        currentMuxer = muxer;
        if (currentMuxer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("avMuxer");
        }

        // The listener is set before start so that muxer events such as onMuxerFinish reach this
        // object.
        currentMuxer.setListener(this);
        currentMuxer = muxer;
        if (currentMuxer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("avMuxer");
        }

        currentMuxer.start();

        // Without an audio track no Pipeline is made, and the extractor and muxer are released
        // here. Otherwise the Pipeline gets the extractor, the same muxer and the crop range.
        if (!hasAudio) {
            currentMuxer = muxer;
            if (currentMuxer == null) {
                Intrinsics.throwUninitializedPropertyAccessException("avMuxer");
            }



            currentMuxer.release();
            extractor.release();
        } else {
            // The audio is copied as it is while the video is re-encoded.
            this.trackWriter = new Pipeline(extractor, currentMuxer, this.startUs, this.endUs);
            this.trackWriter.start();
        }

        // The drawer is given to the GL view before setupRenderer hands the view its output
        // surface.
        setupDrawer(width, height, textureVertexData);

        // On failure every started stage is stopped before the error is reported; onStart is sent
        // only after the renderer is set up.
        if (!setupRenderer(width, height, containSize, minScale)) {
            stop();
            CropCallback2 callback = listener;
            if (callback != null) {
                callback.onStop("encoder surface is null");
            }
            return;
        }
        CropCallback2 callback = listener;
        if (callback != null) {
            callback.onStart();
        }


    }

    private final void setupDrawer(final int width, final int height, float[] textureVertexData) {
        drawer = new FrameDrawer(textureVertexData, null, 2, null);
        FrameDrawer frameDrawer = drawer;
        if (frameDrawer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("drawer");
        }


        frameDrawer.setSize(width, height);
        // Decoding waits for this callback: the texture the drawer renders from is wrapped in a
        // Surface and handed to startEncoder as the decoder's output.
        drawer.setOnSurfaceTextureAvailable(new Function1() {
            @Override
            public Object invoke(Object surfaceTexture) {
                // Bridge for the generic Function1 call: it casts the argument and returns Unit,
                // as Kotlin function types expect.
                this.invoke((SurfaceTexture) surfaceTexture);
                return Unit.INSTANCE;
            }

            public final void invoke(SurfaceTexture it) {
                Intrinsics.checkNotNullParameter(it, "it");
                VideoCropper.onSurfaceReady(VideoCropper.this, new Surface(it), width, height);
            }
        });
        glView.setRenderer((FrameRenderer) drawer);
    }

    private  void startEncoder(Surface surface, int width, int height) {
        String input = this.inputPath;
        if (input == null) {
            Intrinsics.throwUninitializedPropertyAccessException("input");
            input = null;
        }
        // The decoder is limited to the same range as the encoder.
        this.encoder = new VideoDecoder(input, null, surface);
        VideoDecoder decoder = this.encoder;
        if (decoder != null) {
            decoder.setStartTimeUs(this.startUs);
        }
        decoder = this.encoder;
        if (decoder != null) {
            decoder.setEndTimeUs(this.endUs);
        }
        VideoDecoder frameSource = this.encoder;
        if (frameSource != null) {
            frameSource.setFrameListener((FrameListener)(new EncoderListener() {
                @Override
                public void onStart() {
                    EncoderListener.EncoderListenerDefaults.onStart(this);
                }

                @Override
                public void onFrame(EncodedFrame frame) throws InterruptedException {
                    Intrinsics.checkNotNullParameter(frame, "frame");
                    // The frame's timestamp reaches the GL view before the frame goes to the
                    // encoder.
                    getGlView(VideoCropper.this).setPresentationTimeUs(frame.getBufferInfo().presentationTimeUs);
                    VideoEncoder videoEncoder = getRenderer(VideoCropper.this);
                    if (videoEncoder != null) {
                        videoEncoder.encodeFrame(frame);
                    }

                }

                @Override
                public void onEnd() {
                    VideoEncoder videoEncoder = getRenderer(VideoCropper.this);
                    if (videoEncoder != null) {
                        videoEncoder.signalEndOfStream();
                    }

                }

                @Override
                public void onError(String msg) {
                    // A decode error is reported through onStop first, and then the encoder is
                    // stopped and released.
                    Intrinsics.checkNotNullParameter(msg, "msg");
                    CropCallback2 callback = getListener(VideoCropper.this);
                    if (callback != null) {
                        callback.onStop(msg);
                    }

                    VideoEncoder videoEncoder = getRenderer(VideoCropper.this);
                    if (videoEncoder != null) {
                        videoEncoder.stopAndRelease();
                    }

                }
            }));
        }

        frameSource = this.encoder;
        if (frameSource != null) {
            // run is called directly on the thread that delivered the surface callback.
            frameSource.run();
        }
    }

    private boolean setupRenderer(int width, int height, int containSize, int minScale) {
        Muxer currentMuxer = this.muxer;
        if (currentMuxer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("avMuxer");
            currentMuxer = null;
        }

        // The encoder writes into the shared muxer at the requested output size.
        this.renderer = new VideoEncoder(currentMuxer, width, height);
        VideoEncoder videoEncoder = this.renderer;
        if (videoEncoder != null) {
            videoEncoder.setStartTimeUs(this.startUs);
        }

        videoEncoder = this.renderer;
        if (videoEncoder != null) {
            videoEncoder.setEndTimeUs(this.endUs);
        }

        // The encoder's input surface only exists once the codec is configured, which the
        // encoder's constructor does, so it is read before glView.setSurface. checkNotNull throws if the renderer is missing.
        this.glView.setRenderMode(GlSurfaceView.RenderMode.RENDER_WHEN_DIRTY);
        videoEncoder = this.renderer;
        Intrinsics.checkNotNull(videoEncoder);
        Surface input = videoEncoder.getInputSurface();
        if (input == null) {
            return false;
        }
        this.glView.setSurface(input, width, height);

        videoEncoder = this.renderer;
        if (videoEncoder != null) {
            // Encoder progress goes straight to onStatus, and the GL view is released when
            // rendering finishes.
            videoEncoder.setProgressListener((ProgressListener)(new RendererListener() {
                @Override
                public void onRenderStatus(int progress) {
                    CropCallback2 callback = getListener(VideoCropper.this);
                    if (callback != null) {
                        callback.onStatus(progress);
                    }

                }

                @Override
                public void onRenderFinished() {
                    VideoCropper.getGlView(VideoCropper.this).release();
                }
            }));
        }

        videoEncoder = this.renderer;
        if (videoEncoder != null) {
            // Started last, after the surface and the listener are in place.
            videoEncoder.run();
        }
        return true;
    }

    @Override
    public void onMuxerFinish() {
        if (BuildConfig.DEBUG) {
            Log.d(TAG, "onMuxerFinish");
        }
        // A finished muxer means a normal end: every stage is stopped, then defaultOnStop with
        // mask 1 sends an empty message.
        this.stop();
        CropCallback2 callback = this.listener;
        if (callback != null) {
            CropCallback2.CropCallbackDefaults.defaultOnStop(callback, (String) null, 1, null);
        }

    }


    /**
     * Stops the decoder first and then the encoder, audio writer and pipeline, so the upstream
     * stage halts before the stages it feeds; stages not yet created are skipped.
     */
    public final void stop() {
        if (BuildConfig.DEBUG) {
            Log.d(TAG, "stop");
        }
        VideoDecoder decoder = this.encoder;
        if (decoder != null) {
            decoder.stop();
        }

        VideoEncoder videoEncoder = this.renderer;
        if (videoEncoder != null) {
            videoEncoder.stopAndRelease();
        }

        PcmAudioWriter writer = this.audioWriter;
        if (writer != null) {
            writer.stop();
        }

        Pipeline pipeline = this.trackWriter;
        if (pipeline != null) {
            pipeline.stop();
        }
    }



    /**
     * Uses the same order as stop but calls cancel on each stage and sends no callback.
     */
    public final void cancelCrop() {
        if (BuildConfig.DEBUG) {
            Log.d(TAG, "cancelCrop");
        }
        VideoDecoder decoder = this.encoder;
        if (decoder != null) {
            decoder.cancel();
        }

        VideoEncoder videoEncoder = this.renderer;
        if (videoEncoder != null) {
            videoEncoder.cancel();
        }

        PcmAudioWriter writer = this.audioWriter;
        if (writer != null) {
            writer.cancel();
        }

        Pipeline pipeline = this.trackWriter;
        if (pipeline != null) {
            pipeline.cancel();
        }
    }

    public final void setListener(CropCallback2 listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.listener = listener;
    }

    /**
     * Static accessors that let the anonymous listeners reach the private fields of a given
     * cropper.
     */
    public static final GlSurfaceView getGlView(VideoCropper cropper) {
        return cropper.glView;
    }

    public static final void onSurfaceReady(VideoCropper cropper, Surface surface, int width, int height) {
        cropper.startEncoder(surface, width, height);
    }

    public static final VideoEncoder getRenderer(VideoCropper cropper) {
        return cropper.renderer;
    }

    public static final CropCallback2 getListener(VideoCropper cropper) {
        return cropper.listener;
    }


    /**
     * Holds no members; the constructor taking the marker only delegates to the private one.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
