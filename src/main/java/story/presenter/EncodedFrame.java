/*
 * Pairs a codec output ByteBuffer, kept by reference, with a BufferInfo of its own. copyBufferInfo
 * copies offset, size, presentation time and flags into that BufferInfo instead of keeping the
 * caller's object, so later reuse of the caller's info leaves this frame unchanged.
 */
package story.presenter;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

import kotlin.jvm.internal.Intrinsics;

/**
 * 编解码器输出的数据及其BufferInfo
 */
public final class EncodedFrame {
    private ByteBuffer buffer;
    private MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

    public final ByteBuffer getBuffer() {
        return buffer;
    }

    public final void setBuffer(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    public final MediaCodec.BufferInfo getBufferInfo() {
        return bufferInfo;
    }

    public final void copyBufferInfo(MediaCodec.BufferInfo otherInfo) {
        Intrinsics.checkNotNullParameter(otherInfo, "otherInfo");
        bufferInfo.set(otherInfo.offset, otherInfo.size, otherInfo.presentationTimeUs, otherInfo.flags);
    }
}
