/*
 * Read-only FlatBuffers view over one log entry: key, value and extra strings, a vector of tag
 * strings, a timestamp and a one-byte flag. ConfigRoot.getEntries binds it to a table through
 * init, and absent fields read as null or 0.
 */
package cloud;

import java.nio.ByteBuffer;

import com.google.flatbuffers.Table;

public final class LogEntryTable extends Table {

    public final LogEntryTable init(int i, ByteBuffer byteBuffer) {
        __reset(i, byteBuffer);
        return this;
    }

    public final String getKey() {
        int __offset = __offset(4);
        if (__offset != 0) {
            return __string(__offset + bb_pos);
        }
        return null;
    }

    public final String getValue() {
        int __offset = __offset(6);
        if (__offset != 0) {
            return __string(__offset + bb_pos);
        }
        return null;
    }

    public final String getExtra() {
        int __offset = __offset(8);
        if (__offset != 0) {
            return __string(__offset + bb_pos);
        }
        return null;
    }

    public final String getTags(int i) {
        int __offset = __offset(10);
        if (__offset != 0) {
            // Each tag slot holds a 4-byte offset to a string, so __string follows it from vector
            // start + i*4; i must be below getTagsLength().
            return __string(__vector(__offset) + (i * 4));
        }
        return null;
    }

    public final int getTagsLength() {
        int __offset = __offset(10);
        if (__offset != 0) {
            return __vector_len(__offset);
        }
        return 0;
    }

    public final long getTimestamp() {
        int __offset = __offset(12);
        if (__offset != 0) {
            // A long field occupies 8 bytes at its slot, read directly without following any
            // offset.
            return bb.getLong(__offset + bb_pos);
        }
        return 0;
    }

    public final byte getFlag() {
        int __offset = __offset(14);
        if (__offset != 0) {
            // A stored flag of 0 and an absent flag both return 0 and cannot be told apart.
            return bb.get(__offset + bb_pos);
        }
        return 0;
    }
}
