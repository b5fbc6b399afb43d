/*
 * Builds FlatBuffers data through a FlatBufferBuilder. createPair writes a table with two int
 * slots, and createIntVector writes an int array as a vector; each returns the offset the builder
 * gives back when that object ends.
 */
package story.presenter;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

public final class BufferBuilderHelper extends Table {

    public static int createPair(FlatBufferBuilder builder, int first, int second) {
        // Both fields must be added between startTable and endTable. Where each value lands is set
        // by its slot index (0 or 1), not by the order of the add calls.
        builder.startTable(2);
        addSecondField(builder, second);
        addFirstField(builder, first);
        return endTable(builder);
    }

    public static void addFirstField(FlatBufferBuilder builder, int first) {
        // With a default of 0, the builder leaves out a 0 value unless it forces defaults; readers
        // then get 0 back.
        builder.addInt(0, first, 0);
    }

    public static void addSecondField(FlatBufferBuilder builder, int second) {
        builder.addInt(1, second, 0);
    }

    //数组的处理
    public static int createIntVector(FlatBufferBuilder builder, int[] data) {
        // Each element is 4 bytes with 4-byte alignment. The loop adds elements from last to first
        // because the builder fills its buffer from the back, so data[0] ends up first; for {7, 8}
        // it adds 8, then 7.
        builder.startVector(4, data.length, 4);
        for (int i = data.length - 1; i >= 0; i--) {
            builder.addInt(data[i]);
        }
        return builder.endVector();
    }

    public static int endTable(FlatBufferBuilder builder) {
        return builder.endTable();
    }
}
