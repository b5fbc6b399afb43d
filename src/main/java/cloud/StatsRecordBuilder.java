/*
 * Static FlatBuffers writers for a 28-slot record table and for vectors of offsets, each returning
 * the offset of the object just built. Strings and vectors must be created before createRecord,
 * because a table cannot be started while another object is open in the same builder.
 */
package cloud;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

public final class StatsRecordBuilder extends Table {

    public static int createRecord(FlatBufferBuilder flatBufferBuilder, int i, long j, short s, int i2,
                                   int i3, int i4, int i5, int i6, int i7, long j2, long j3, int i8, int i9, int i10, int i11, int i12,
                                   int i13, int i14, int i15, int i16, int i17, int i18, byte b, int i19, int i20, int i21, int i22) {
        // Fields are added 8-byte longs first, then 4-byte offsets and ints, then the short and
        // the byte, which keeps padding small; the slot numbers, not the add order, fix each
        // field's place in the vtable.
        flatBufferBuilder.startTable(28);
        flatBufferBuilder.addLong(11, j3, 0L);
        flatBufferBuilder.addLong(10, j2, 0L);
        flatBufferBuilder.addLong(2, j, 0L);
        flatBufferBuilder.addOffset(27, i22, 0);
        flatBufferBuilder.addOffset(26, i21, 0);
        flatBufferBuilder.addOffset(25, i20, 0);
        flatBufferBuilder.addOffset(24, i19, 0);
        flatBufferBuilder.addOffset(22, i18, 0);
        flatBufferBuilder.addOffset(21, i17, 0);
        flatBufferBuilder.addOffset(20, i16, 0);
        flatBufferBuilder.addOffset(19, i15, 0);
        flatBufferBuilder.addOffset(18, i14, 0);
        flatBufferBuilder.addInt(17, i13, 0);
        flatBufferBuilder.addOffset(16, i12, 0);
        flatBufferBuilder.addOffset(15, i11, 0);
        flatBufferBuilder.addInt(14, i10, 0);
        flatBufferBuilder.addOffset(13, i9, 0);
        flatBufferBuilder.addOffset(12, i8, 0);
        flatBufferBuilder.addOffset(9, i7, 0);
        flatBufferBuilder.addInt(8, i6, 0);
        flatBufferBuilder.addOffset(7, i5, 0);
        flatBufferBuilder.addOffset(6, i4, 0);
        flatBufferBuilder.addOffset(5, i3, 0);
        flatBufferBuilder.addOffset(4, i2, 0);
        // The value 0 equals the default, so the builder writes nothing for slot 1 and a reader
        // sees that field as absent.
        flatBufferBuilder.addOffset(1, 0, 0);
        flatBufferBuilder.addOffset(0, i, 0);
        flatBufferBuilder.addShort(3, s, 0);
        flatBufferBuilder.addByte(23, b, 0);
        return flatBufferBuilder.endTable();
    }

    /**
     * addOffset turns each value into an offset relative to its own position, so the elements must
     * be offsets returned earlier by this builder. The loop runs backwards because vectors are
     * written back to front.
     */
    public static int createIdsVector(FlatBufferBuilder flatBufferBuilder, int[] iArr) {
        flatBufferBuilder.startVector(4, iArr.length, 4);
        for (int i = iArr.length - 1; i >= 0; i--) {
            flatBufferBuilder.addOffset(iArr[i]);
        }
        return flatBufferBuilder.endVector();
    }

    /**
     * Same layout as createIdsVector: a vector of offsets, pushed from the last element down.
     */
    public static int createCountsVector(FlatBufferBuilder flatBufferBuilder, int[] iArr) {
        flatBufferBuilder.startVector(4, iArr.length, 4);
        for (int i = iArr.length - 1; i >= 0; i--) {
            flatBufferBuilder.addOffset(iArr[i]);
        }
        return flatBufferBuilder.endVector();
    }

    /**
     * Also identical to createIdsVector, so its elements must likewise be offsets already in this
     * builder.
     */
    public static int createOffsetsVector(FlatBufferBuilder flatBufferBuilder, int[] iArr) {
        flatBufferBuilder.startVector(4, iArr.length, 4);
        for (int i = iArr.length - 1; i >= 0; i--) {
            flatBufferBuilder.addOffset(iArr[i]);
        }
        return flatBufferBuilder.endVector();
    }
}
