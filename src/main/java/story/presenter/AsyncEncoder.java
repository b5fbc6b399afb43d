/*
 * Drives an Android MediaCodec encoder in asynchronous callback mode and hands its output to a
 * Muxer through subclass hooks. The constructor picks, creates and configures the codec and
 * attaches its callbacks to a private HandlerThread, and run then starts it. Input arrives one of
 * two ways: frames passed to encodeFrame go through a bounded queue that onInputBufferAvailable
 * drains, or, when acceptsQueuedInput returns false, the codec is fed elsewhere and
 * signalEndOfStream ends the input. Encoded buffers go to writeSample with progress reported, and
 * an end-of-stream buffer, a codec error or cancel all lead to one releaseCodec that stops the
 * muxer track and reports completion.
 */
package story.presenter;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;
import kotlin.jvm.internal.Intrinsics;

// 异步编码器，使用callback方式
public abstract class AsyncEncoder extends MediaCodec.Callback implements Runnable{

    /**
     * Capacity is 16 (see the constructor). encodeFrame waits for space while the codec is alive.
     */
    private final ArrayBlockingQueue<EncodedFrame> inputQueue; // 用于传递待编码的对象

    /**
     * Stored for the subclass, which reads them through getWidth and getHeight; this class itself
     * only keeps them.
     */
    private final int width;
    private final int height;
    /**
     * Holds the type string given to the constructor; it appears only in log text and the thread
     * name, while the codec's real MIME type comes from getEncodeType.
     */
    private final String mimeType;
    /**
     * Receives the track format, each encoded sample and the stop call, always through the
     * abstract hooks, so the subclass decides which muxer track is used.
     */
    private final Muxer muxer;

    /**
     * Null until creation succeeds and again after either release path; encodeFrame and
     * onInputBufferAvailable read it to tell whether the codec is still live.
     */
    private MediaCodec mCodec; // 编解码器
    /**
     * Built on handlerThread's looper; on API 23 and later codec callbacks are delivered on it,
     * and input retries are posted to it, so the one-second poll in onInputBufferAvailable holds
     * up every other message on it.
     */
    private Handler handler;

    private final String tag = "base_async_encoder";
    /**
     * Named from the type string, started in initCodec and quit by both release paths.
     */
    private final HandlerThread handlerThread;

    /**
     * startTimeUs and endTimeUs bound the progress percentage; both stay 0 unless set, so they
     * need setting before output arrives.
     */
    private long startTimeUs = 0L;
    private long endTimeUs = 0L;

    private boolean endOfStream = false;

    /**
     * Keeps releaseCodec's muxer stop, codec release and onComplete to a single run;
     * stopAndRelease neither reads nor sets it.
     */
    private boolean released = false;

    /**
     * Optional; while null, neither progress nor completion is reported.
     */
    private ProgressListener progressListener;

    public final String getTag() {
        return this.tag;
    }

    protected final int getWidth() {
        return this.width;
    }

    protected final int getHeight() {
        return this.height;
    }

    public final void setStartTimeUs(long timeUs) {
        this.startTimeUs = timeUs;
    }

    public final void setEndTimeUs(long timeUs) {
        this.endTimeUs = timeUs;
    }

    /**
     * initCodec runs from here, so configureCodec and getEncodeType are called on the subclass
     * before the subclass constructor body and its field initializers have run.
     */
    public AsyncEncoder(Muxer muxer, int width, int height, String type) {
        Intrinsics.checkNotNullParameter(muxer, "muxer");
        Intrinsics.checkNotNullParameter(type, "type");
        this.width = width;
        this.height = height;
        this.mimeType = type;
        this.muxer = muxer;
        this.inputQueue = new ArrayBlockingQueue<>(16);
        this.handlerThread = new HandlerThread("thread-" + type + "-decoder");
        initCodec();
    }

    /**
     * Called once from initCodec with the newly created codec, before the callback is attached and
     * before run starts it.
     */
    public abstract void configureCodec(MediaCodec mediaCodec);

    /**
     * True means input comes from frames given to encodeFrame; false makes encodeFrame do nothing,
     * leaves input buffers unfilled, and makes signalEndOfStream call signalEndOfInputStream.
     */
    public boolean acceptsQueuedInput() {
        return true;
    }

    public abstract String getEncodeType();

    public abstract void onFormatChanged(Muxer muxer, MediaFormat mediaFormat);

    /**
     * Called only from releaseCodec, once, before the codec is stopped.
     */
    public abstract void stopMuxer(Muxer muxer);

    /**
     * The buffer's position and limit span exactly the valid bytes, and it goes back to the codec
     * as soon as this returns, so its contents must be used or copied here.
     */
    public abstract void writeSample(Muxer muxer, ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo);

    /**
     * Creation first tries the name CodecSelector returns and, when that is null, the platform's
     * default encoder for getEncodeType. If creation throws, CodecSelector is asked again with the
     * failed name and the same null-or-name choice is repeated. An exception from that retry is
     * caught by the outer block and printed, leaving mCodec null so run starts nothing.
     */
    private final void initCodec() {
        try {
            String encoder = CodecSelector.findCodecName$default(CodecSelector.INSTANCE, true, getEncodeType(), null, 4, null);
            if (BuildConfig.DEBUG) {
                Log.d(this.tag, "initCodec name:" + encoder + ",mimeType:" + this.mimeType);
            }
            try {
                if (encoder == null) {
                    this.mCodec = MediaCodec.createEncoderByType(getEncodeType());
                } else {
                    this.mCodec = MediaCodec.createByCodecName(encoder);
                }
            } catch (Exception e) {
                if (BuildConfig.DEBUG) {
                    e.printStackTrace();
                    Log.d(this.tag, "create encode fail try again");
                }
                String fallbackEncoder = CodecSelector.INSTANCE.findCodecName(true, getEncodeType(), encoder);
                if (BuildConfig.DEBUG) {
                    Log.d(this.tag, "initCodec again name:" + fallbackEncoder + ",mimeType:" + this.mimeType);
                }
                if (fallbackEncoder == null) {
                    this.mCodec = MediaCodec.createEncoderByType(getEncodeType());
                } else {
                    this.mCodec = MediaCodec.createByCodecName(fallbackEncoder);
                }
            }
            // Reached only if a create call returned null; configuration and the callback are then
            // skipped.
            if (this.mCodec == null) {
                return;
            }
            if (BuildConfig.DEBUG) {
                StringBuilder sb = new StringBuilder();
                sb.append("initCodec mCodec:");
                sb.append(this.mCodec);
                sb.append(",mimeType:");
                sb.append(this.mimeType);
                Log.d(this.tag, sb.toString());
            }
            MediaCodec mediaCodec = this.mCodec;
            Intrinsics.checkNotNull(mediaCodec);
            configureCodec(mediaCodec);
            // The thread has to be running before getLooper, which returns a looper only for a
            // started thread.
            this.handlerThread.start();
            this.handler = new Handler(this.handlerThread.getLooper());
            // From API 23 the callbacks are bound to handlerThread's handler; the older overload
            // takes no Handler.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                MediaCodec codec = this.mCodec;
                if (codec != null) {
                    codec.setCallback(this, this.handler);
                }
            } else {
                MediaCodec codec = this.mCodec;
                if (codec != null) {
                    codec.setCallback(this);
                }
            }
            if (BuildConfig.DEBUG) {
                Log.d(this.tag, Intrinsics.stringPlus("init codec finish mimeType:", this.mimeType));
            }
        } catch (java.lang.Exception e2) {
            e2.printStackTrace();
        }
    }

    @Override
    public void run() {
        try {
            // Nothing is encoded until this runs. A failure to start releases the codec.
            if (this.mCodec != null) {
                this.mCodec.start();
            }
        } catch (Exception ignored) {
            releaseCodec();
        }
    }

    @Override
    public void onOutputBufferAvailable(MediaCodec mediaCodec, int index, MediaCodec.BufferInfo bufferInfo) {
        ByteBuffer byteBuffer;
        Intrinsics.checkNotNullParameter(mediaCodec, "codec");
        Intrinsics.checkNotNullParameter(bufferInfo, "info");
        // Any exception while handling the buffer is swallowed, so a failure in writeSample
        // neither releases the codec nor returns this buffer to it.
        try {
            if (BuildConfig.DEBUG) {
                Log.d(this.tag, "onOutputBufferAvailable index:" + index + ",info.flags:" + bufferInfo.flags + ",mimeType:" + this.mimeType);
            }
            if (index >= 0) {
                // BUFFER_FLAG_END_OF_STREAM marks end of stream. Offset, size and time are zeroed, so timeUs
                // below reads 0 and nothing is written.
                boolean outputEnded = (bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                if (outputEnded) {
                    this.endOfStream = true;
                    bufferInfo.set(0, 0, 0, bufferInfo.flags);
                }
                long timeUs = bufferInfo.presentationTimeUs;
                // BUFFER_FLAG_CODEC_CONFIG marks codec config data. That buffer is returned to the codec
                // without being written to the muxer.
                if (!outputEnded && (bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                     {
                        mediaCodec.releaseOutputBuffer(index, false);
                        if (BuildConfig.DEBUG) {
                            Log.d(this.tag, Intrinsics.stringPlus("onOutputBufferAvailable BUFFER_FLAG_CODEC_CONFIG,mimeType:", this.mimeType));
                            return;
                        }
                        return;
                    }
                }
                // Only the end-of-stream buffer is returned unwritten, and it triggers
                // releaseCodec.
                if (!outputEnded) {
                    // Position and limit are narrowed to offset through offset+size, e.g. offset 0
                    // and size 4096 give position 0 and limit 4096, so writeSample sees only this
                    // sample's bytes.
                    byteBuffer = mediaCodec.getOutputBuffer(index);
                    if (byteBuffer != null) {
                        byteBuffer.position(bufferInfo.offset);
                    }
                    if (byteBuffer != null) {
                        byteBuffer.limit(bufferInfo.offset + bufferInfo.size);
                    }
                    Muxer muxer = this.muxer;
                    Intrinsics.checkNotNull(byteBuffer);
                    writeSample(muxer, byteBuffer, bufferInfo);
                    ProgressListener progressListener = this.progressListener;
                    if (progressListener != null) {
                        // Percent of the requested span: start 0, end 10,000,000 and timeUs
                        // 2,500,000 give 25. A timeUs outside the span gives a value outside 0 to
                        // 100, and equal start and end make a float division by zero that the int
                        // cast turns into 0 or an int extreme.
                        progressListener.onProgress((int) (((((float) (timeUs - this.startTimeUs)) * 100.0f) / ((float) (this.endTimeUs - this.startTimeUs)))));
                    }
                }
                // Each written sample is returned only after writeSample has finished with its
                // bytes; the end-of-stream buffer is returned before the codec is released.
                mediaCodec.releaseOutputBuffer(index, false);
                if (outputEnded) {
                    if (BuildConfig.DEBUG) {
                        Log.d(this.tag, Intrinsics.stringPlus("mIsEOS is true,release,mimeType:", this.mimeType));
                    }
                    // The muxer track is stopped only after every earlier sample was written, and
                    // this runs on the callback thread, which releaseCodec then quits.
                    releaseCodec();
                }
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onInputBufferAvailable(MediaCodec mediaCodec, int index) {
        Intrinsics.checkNotNullParameter(mediaCodec, "codec");
        if (BuildConfig.DEBUG) {
            Log.d(this.tag, "onInputBufferAvailable index:" + index + ",mimeType:" + this.mimeType);
        }
        try {
            // Encoders fed another way leave the buffer unqueued; only the log line runs.
            if (acceptsQueuedInput()) {
                if (BuildConfig.DEBUG) {
                    Log.d(this.tag, "onInputBufferAvailable isManually mInputDataQueue:" + (!this.inputQueue.isEmpty()) + ",mimeType:" + this.mimeType);
                }
                if (index >= 0) {
                    // Waits up to one second for a frame, blocking the handler thread for that
                    // time.
                    EncodedFrame encodedFrame = this.inputQueue.poll(1, TimeUnit.SECONDS);
                    if (encodedFrame == null) {
                        // With no frame, the same buffer index is retried by posting this method
                        // again, but only while this codec is still the current one, so retries
                        // stop once a release sets mCodec to null.
                        if (this.mCodec == mediaCodec) {
                            final MediaCodec retryCodec = mediaCodec;
                            final int retryIndex = index;
                            this.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    AsyncEncoder.this.onInputBufferAvailable(retryCodec, retryIndex);
                                }
                            });
                        }
                        if (BuildConfig.DEBUG) {
                            Log.d(this.tag, "onInputBufferAvailable isManually frame:" + encodedFrame + ",mimeType:" + this.mimeType);
                            return;
                        }
                        return;
                    }
                    // The frame buffer's remaining bytes are copied into the cleared input buffer,
                    // so the caller must hand over a buffer ready for reading whose remaining
                    // length matches bufferInfo.size, the length that is queued.
                    ByteBuffer inputBuffer = mediaCodec.getInputBuffer(index);
                    if (inputBuffer != null) {
                        inputBuffer.clear();
                    }
                    if (encodedFrame.getBuffer() != null && inputBuffer != null) {
                        inputBuffer.put(encodedFrame.getBuffer());
                    }
                    // A frame with no buffer, or with a size of 0 or less, is queued as end of
                    // stream (BUFFER_FLAG_END_OF_STREAM) at its own time.
                    if (encodedFrame.getBuffer() == null || encodedFrame.getBufferInfo().size <= 0) {
                        mediaCodec.queueInputBuffer(index, 0, 0, encodedFrame.getBufferInfo().presentationTimeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    } else {
                        // After put, the frame buffer's position sits at its limit; flip, mark and
                        // the clear below leave it cleared for the caller to refill and do not
                        // change what the codec received.
                        ByteBuffer buffer = encodedFrame.getBuffer();
                        if (buffer != null) {
                            buffer.flip();
                        }
                        ByteBuffer buffer2 = encodedFrame.getBuffer();
                        if (buffer2 != null) {
                            buffer2.mark();
                        }
                        mediaCodec.queueInputBuffer(index, 0, encodedFrame.getBufferInfo().size, encodedFrame.getBufferInfo().presentationTimeUs, 0);
                    }
                    ByteBuffer buffer3 = encodedFrame.getBuffer();
                    if (buffer3 != null) {
                        buffer3.clear();
                    }
                }
            } else if (BuildConfig.DEBUG) {
                Log.d(this.tag, Intrinsics.stringPlus("onInputBufferAvailable video data not from this,mimeType:", this.mimeType));
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * The format argument is only logged; the format handed to onFormatChanged is read back from
     * the codec.
     */
    @Override
    public void onOutputFormatChanged(MediaCodec mediaCodec, MediaFormat mediaFormat) {
        Intrinsics.checkNotNullParameter(mediaCodec, "codec");
        Intrinsics.checkNotNullParameter(mediaFormat, "format");
        if (BuildConfig.DEBUG) {
            Log.d(this.tag, "onOutputFormatChanged format:" + mediaFormat + ",mimeType:" + this.mimeType);
        }
        Muxer muxer = this.muxer;
        MediaFormat outputFormat = mediaCodec.getOutputFormat();
        Intrinsics.checkNotNullExpressionValue(outputFormat, "codec.outputFormat");
        onFormatChanged(muxer, outputFormat);
    }

    /**
     * A codec error ends encoding through the same single release path as end of stream, so the
     * muxer track is stopped and onComplete still fires.
     */
    @Override
    public void onError(MediaCodec mediaCodec, MediaCodec.CodecException codecException) {
        Intrinsics.checkNotNullParameter(mediaCodec, "codec");
        Intrinsics.checkNotNullParameter(codecException, "e");
        if (BuildConfig.DEBUG) {
            Log.d(this.tag, Intrinsics.stringPlus("onError,mimeType:", this.mimeType));
        }
        releaseCodec();
    }

    /**
     * Order: the muxer track is stopped, then the codec is stopped and released, then completion
     * is reported. A second call returns at once.
     */
    private final synchronized void releaseCodec() {
        // Both release paths are synchronized on this object, so they never interleave; the flag
        // is set before any step, so a step that throws is not tried again.
        if (this.released) {
            return;
        }
        this.released = true;
        try {
            if (BuildConfig.DEBUG) {
                Log.d(this.tag, Intrinsics.stringPlus("release mimeType:", this.mimeType));
            }
            this.endOfStream = true;
            stopMuxer(this.muxer);
            MediaCodec mediaCodec = this.mCodec;
            if (mediaCodec != null) {
                mediaCodec.stop();
            }
            MediaCodec mediaCodec2 = this.mCodec;
            if (mediaCodec2 != null) {
                mediaCodec2.release();
            }
            this.mCodec = null;
            // Quitting discards messages still queued on the thread, including pending input
            // retries.
            this.handlerThread.quit();
            ProgressListener progressListener = this.progressListener;
            if (progressListener != null) {
                progressListener.onComplete();
            }
        } catch (Exception e) {
            // A failure at any step skips the remaining ones, onComplete included, and released
            // stays true.
            if (BuildConfig.DEBUG) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stops and releases the codec and quits the thread, but leaves the muxer track running,
     * reports no completion and leaves released false, so a later releaseCodec still stops the
     * muxer and calls onComplete. Exceptions are swallowed.
     */
    public synchronized void stopAndRelease() {
        try {
            this.endOfStream = true;
            MediaCodec mediaCodec = this.mCodec;
            if (mediaCodec != null) {
                mediaCodec.stop();
            }
            MediaCodec mediaCodec2 = this.mCodec;
            if (mediaCodec2 != null) {
                mediaCodec2.release();
            }
            this.mCodec = null;
            this.handlerThread.quit();
        } catch (Exception ignored) {
        }
    }

    /**
     * Goes through releaseCodec, so the muxer track is stopped and onComplete fires unless a
     * release already ran.
     */
    public final void cancel() {
        if (BuildConfig.DEBUG) {
            Log.d(this.tag, Intrinsics.stringPlus("cancel mimeType:", this.mimeType));
        }
        releaseCodec();
    }

    /**
     * Retries 10 ms offers until the queue takes the frame or mCodec becomes null, in which case
     * the frame is dropped without notice; every accepted call then sleeps 5 ms. Does nothing for
     * encoders whose acceptsQueuedInput is false. On this path an empty or bufferless frame is
     * what ends the stream.
     */
    public final void encodeFrame(EncodedFrame encodedFrame) throws InterruptedException {
        Intrinsics.checkNotNullParameter(encodedFrame, "frame");
        if (BuildConfig.DEBUG) {
            Log.d(this.tag, "encodeOneFrame frame:" + encodedFrame + ",mimeType:" + this.mimeType);
        }
        if (acceptsQueuedInput()) {
            while (!this.inputQueue.offer(encodedFrame, 10L, TimeUnit.MILLISECONDS) && this.mCodec != null) {
            }
            Thread.sleep(5L);
        }
    }

    /**
     * For queued-input encoders this sends nothing to the codec; end of input has to arrive as an
     * empty frame through encodeFrame.
     */
    public final void signalEndOfStream() {
        try {
            if (BuildConfig.DEBUG) {
                Log.d(this.tag, Intrinsics.stringPlus("endOfStream,mimeType:", this.mimeType));
            }
            this.endOfStream = true;
            if (!acceptsQueuedInput() && this.mCodec != null) {
                MediaCodec mediaCodec = this.mCodec;
                Intrinsics.checkNotNull(mediaCodec);
                mediaCodec.signalEndOfInputStream();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Replaces any earlier listener; onProgress is called on the codec callback thread and
     * onComplete on whichever thread runs releaseCodec.
     */
    public final void setProgressListener(ProgressListener listener) {
        Intrinsics.checkNotNullParameter(listener, "l");
        progressListener = listener;
    }
}
