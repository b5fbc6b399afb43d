/*
 * Static helpers that write a three-field header table and a vector of plain ints into a
 * FlatBufferBuilder, each returning an offset for an enclosing table to reference.
 */
package cloud;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

public final class IntVectorBuilder extends Table {

    public static int createHeader(FlatBufferBuilder flatBufferBuilder,
            int moduleNameOffset, int packageNameOffset, int versionCode) {
        // The slot numbers, not the call order, fix each field's position; any value equal to its
        // default of 0 is not written.
        flatBufferBuilder.startTable(3);
        flatBufferBuilder.addInt(2, versionCode, 0);
        flatBufferBuilder.addOffset(1, packageNameOffset, 0);
        flatBufferBuilder.addOffset(0, moduleNameOffset, 0);
        return flatBufferBuilder.endTable();
    }

    public static int createIntVector(FlatBufferBuilder flatBufferBuilder,
            int[] iArr) {
        // Vectors are built back to front, so elements are pushed from the last index down to come
        // out in their original order when read.
        flatBufferBuilder.startVector(4, iArr.length, 4);
        for (int i = iArr.length - 1; i >= 0; i--) {
            flatBufferBuilder.addInt(iArr[i]);
        }
        return flatBufferBuilder.endVector();
    }
}
