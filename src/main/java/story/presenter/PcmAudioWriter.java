/*
 * Plays decoded audio through a streaming AudioTrack as one concrete BaseAudioWriter. readFormat
 * stores the channel count, sample rate and PCM encoding, and startTrack then uses them to size
 * and open the track. writeBuffer copies each decoded buffer as 16-bit samples into pcmBuffer and
 * writes them to the track. run releases the track whether the base loop returns or throws, and
 * writeBuffer drops data until startTrack has allocated pcmBuffer.
 */
package story.presenter;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.view.Surface;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ShortBuffer;

import kotlin.jvm.internal.Intrinsics;

/**
 * 将音频写入AudioTrack播放
 */

public final class PcmAudioWriter extends BaseAudioWriter {
    private  AudioTrack audioTrack;
    private  short[] pcmBuffer;
    private  int sampleRate;
    private  int channelCount;
    private  int pcmEncoding;
    @Override
    public DataSource createSource(String path) {
        Intrinsics.checkNotNullParameter(path, "path");
        return (DataSource)(new ExtractorSource(path));
    }
    @Override
    public void readFormat(MediaFormat format) {
        Intrinsics.checkNotNullParameter(format, "format");

        // getInteger throws for a missing key, and the exception is only printed. The fields keep
        // whatever was set before the throw, so the channel count may be new while the sample rate
        // is old.
        try {
            this.channelCount = format.getInteger("channel-count");
            this.sampleRate = format.getInteger("sample-rate");
            if (format.containsKey("pcm-encoding")) {
                this.pcmEncoding = format.getInteger("pcm-encoding");
            } else {
                this.pcmEncoding = AudioFormat.ENCODING_PCM_16BIT;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    @Override
    public boolean configureCodec( MediaCodec codec,  MediaFormat format) {
        Intrinsics.checkNotNullParameter(codec, "codec");
        Intrinsics.checkNotNullParameter(format, "format");
        codec.configure(format, (Surface)null, (MediaCrypto)null, 0);
        return true;
    }

    @Override
    public boolean startTrack() {
        // Any channel count other than 1 is played as stereo.
        int channel = channelCount == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
        int size = AudioTrack.getMinBufferSize(sampleRate, channel, pcmEncoding);


        // getMinBufferSize is in bytes, so half as many shorts hold the same data; for example,
        // 3528 bytes gives 1764 shorts.
        pcmBuffer = new short[size/2];
        // A track from an earlier start is released before the new one replaces it.
        if (audioTrack != null) {
            audioTrack.release();
        }
        this.audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
                sampleRate, channel, pcmEncoding, size, AudioTrack.MODE_STREAM);
        if (audioTrack != null) {
            audioTrack.play();
        }

        return true;
    }

    @Override
    public void writeBuffer(ByteBuffer byteBuffer,  MediaCodec.BufferInfo bufferInfo) {
        Intrinsics.checkNotNullParameter(byteBuffer, "byteBuffer");
        Intrinsics.checkNotNullParameter(bufferInfo, "bufferInfo");

        short[] buffer = pcmBuffer;
        if (buffer == null) {
            return;
        }

        // The sample array only grows, when a buffer holds more samples than it does; for example,
        // a size of 8192 bytes needs 4096 shorts.
        if (buffer.length < bufferInfo.size /2) {
            pcmBuffer = new short[bufferInfo.size /2];
        }
        // Re-read after a possible resize. The short view made below starts at the byte buffer's
        // position, which is therefore reset to 0 first.
        buffer = pcmBuffer;
        ((Buffer) byteBuffer).position(0);
        ShortBuffer shortBuf = byteBuffer.asShortBuffer();
        shortBuf.get(buffer, 0, bufferInfo.size /2);


        if (this.audioTrack != null) {
            audioTrack.write(buffer, 0, bufferInfo.size/2);
        }

    }

    /**
     * Releases the track once decoding ends, whether it finished, was stopped or failed.
     */
    @Override
    public void run() {
        try {
            super.run();
        } finally {
            if (audioTrack != null) {
                audioTrack.release();
                audioTrack = null;
            }
        }
    }

    protected PcmAudioWriter() {
        super(null, null);
    }
}
