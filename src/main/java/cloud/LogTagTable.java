/*
 * Read-only FlatBuffers view over a tag entry with name and type strings and a one-byte code. It
 * is bound by ConfigGroup.getChildren through init, and absent fields return null or 0.
 */
package cloud;

import java.nio.ByteBuffer;

import com.google.flatbuffers.Table;

public final class LogTagTable extends Table {

    public final LogTagTable init(int i, ByteBuffer byteBuffer) {
        __reset(i, byteBuffer);
        return this;
    }

    public final String getName() {
        int __offset = __offset(4);
        if (__offset != 0) {
            return __string(__offset + bb_pos);
        }
        return null;
    }

    public final String getType() {
        int __offset = __offset(6);
        if (__offset != 0) {
            return __string(__offset + bb_pos);
        }
        return null;
    }

    /**
     * A single byte in slot 8; an absent code reads as 0.
     */
    public final byte getCode() {
        int __offset = __offset(8);
        if (__offset != 0) {
            return bb.get(__offset + bb_pos);
        }
        return 0;
    }
}
