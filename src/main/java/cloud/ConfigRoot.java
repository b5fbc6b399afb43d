/*
 * Entry point for reading a FlatBuffers configuration buffer. getRootAs locates the root table,
 * and the getters read its title, version, count, size, label and timestamp plus two vectors of
 * nested tables. Items are returned as ConfigGroup views and entries as LogEntryTable views, all
 * reading the same ByteBuffer, so that buffer must not change while any view is in use. Absent
 * fields read as null or 0.
 */
package cloud;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import com.google.flatbuffers.Table;

public final class ConfigRoot extends Table {

    public static ConfigRoot getRootAs(ByteBuffer byteBuffer) {
        ConfigRoot configRoot = new ConfigRoot();
        // FlatBuffers data is little-endian; this also changes the byte order of the caller's
        // buffer as a side effect.
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        // The int at the current position is the root table's offset relative to that position;
        // for example, position 0 holding 12 puts the root table at byte 12.
        configRoot.__reset(byteBuffer.getInt(byteBuffer.position()) + byteBuffer.position(), byteBuffer);
        return configRoot;
    }

    public final String getTitle() {
        int __offset = __offset(4);
        if (__offset != 0) {
            return __string(__offset + bb_pos);
        }
        return null;
    }

    public final short getVersion() {
        int __offset = __offset(6);
        if (__offset != 0) {
            // An absent version and a stored version of 0 both return 0 and cannot be told apart.
            return bb.getShort(__offset + bb_pos);
        }
        return 0;
    }

    public final short getCount() {
        int __offset = __offset(8);
        if (__offset != 0) {
            return bb.getShort(__offset + bb_pos);
        }
        return 0;
    }

    public final int getSize() {
        int __offset = __offset(10);
        if (__offset != 0) {
            return bb.getInt(__offset + bb_pos);
        }
        return 0;
    }

    public final String getLabel() {
        int __offset = __offset(12);
        if (__offset != 0) {
            return __string(__offset + bb_pos);
        }
        return null;
    }

    public final ConfigGroup getItems(int i) {
        // The ConfigGroup shares bb with this root and is bound to element i through init.
        ConfigGroup configGroup = new ConfigGroup();
        int __offset = __offset(14);
        if (__offset != 0) {
            // No bounds check is made, so i must be in 0..getItemsLength()-1.
            return configGroup.init(__indirect(__vector(__offset) + (i * 4)), bb);
        }
        return null;
    }

    public final int getItemsLength() {
        int __offset = __offset(14);
        if (__offset != 0) {
            return __vector_len(__offset);
        }
        return 0;
    }

    public final long getTimestamp() {
        int __offset = __offset(16);
        if (__offset != 0) {
            return bb.getLong(__offset + bb_pos);
        }
        return 0;
    }

    public final LogEntryTable getEntries(int i) {
        LogEntryTable logEntryTable = new LogEntryTable();
        int __offset = __offset(18);
        if (__offset != 0) {
            // Works like getItems, but binds a LogEntryTable to the i-th element of the slot-18
            // vector.
            return logEntryTable.init(__indirect(__vector(__offset) + (i * 4)), bb);
        }
        return null;
    }

    public final int getEntriesLength() {
        int __offset = __offset(18);
        if (__offset != 0) {
            return __vector_len(__offset);
        }
        return 0;
    }
}
