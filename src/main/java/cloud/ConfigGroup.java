/*
 * Read-only FlatBuffers view over one group table inside a ConfigRoot buffer, exposing a name, an
 * int vector, size, flags, a vector of LogTagTable children and a stamp. init must bind the view
 * to a table position, as ConfigRoot.getItems does, before any getter runs. Each getter finds its
 * field through the vtable and returns null or 0 when the field is absent.
 */
package cloud;

import java.nio.ByteBuffer;

import com.google.flatbuffers.Table;

public final class ConfigGroup extends Table {

    public final ConfigGroup init(int i, ByteBuffer byteBuffer) {
        __reset(i, byteBuffer);
        return this;
    }

    public final String getName() {
        // Vtable slot offsets start at 4 and step by 2 per field, so 4 is field 0 and 14 is field
        // 5.
        int __offset = __offset(4);
        if (__offset != 0) {
            return __string(__offset + bb_pos);
        }
        return null;
    }

    public final int getCodes(int i) {
        int __offset = __offset(6);
        if (__offset != 0) {
            // Element i lies i*4 bytes past the vector start and is not bounds-checked, so i must
            // be below getCodesLength().
            return bb.getInt(__vector(__offset) + (i * 4));
        }
        return 0;
    }

    public final int getCodesLength() {
        int __offset = __offset(6);
        if (__offset != 0) {
            return __vector_len(__offset);
        }
        return 0;
    }

    public final int getSize() {
        int __offset = __offset(8);
        if (__offset != 0) {
            return bb.getInt(__offset + bb_pos);
        }
        return 0;
    }

    public final short getFlags() {
        int __offset = __offset(10);
        if (__offset != 0) {
            return bb.getShort(__offset + bb_pos);
        }
        return 0;
    }

    public final LogTagTable getChildren(int i) {
        // A new wrapper is allocated on every call; null comes back only when the whole children
        // vector is absent.
        LogTagTable logTagTable = new LogTagTable();
        int __offset = __offset(12);
        if (__offset != 0) {
            // __indirect follows the relative offset stored in the vector element to reach the
            // child table, which shares bb with this group.
            return logTagTable.init(__indirect(__vector(__offset) + (i * 4)), bb);
        }
        return null;
    }

    public final int getChildrenLength() {
        int __offset = __offset(12);
        if (__offset != 0) {
            return __vector_len(__offset);
        }
        return 0;
    }

    public final long getStamp() {
        int __offset = __offset(14);
        if (__offset != 0) {
            return bb.getLong(__offset + bb_pos);
        }
        return 0;
    }
}
