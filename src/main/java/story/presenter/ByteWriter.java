/*
 * Writes one FlatBuffers table of five scalar fields, with slots 0 to 4 holding flag, category,
 * score, meta and timestamp. writeRecord opens the table, adds every field and closes it,
 * returning the table's offset within the builder. The single-field helpers are only valid between
 * startTable and endTable.
 */
package story.presenter;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

public final class ByteWriter extends Table {
    public static int writeRecord(FlatBufferBuilder builder,
                            byte flag,
                            byte category,
                            int score,
                            byte meta,
                            int timestamp) {
        builder.startTable(5);
        // Each helper fixes its own slot index, so this add order only affects byte layout, not
        // which field a value lands in.
        ByteWriter.writeCount(builder, timestamp);
        ByteWriter.writeIntField(builder, score);
        ByteWriter.writeTrailingByte(builder, meta);
        ByteWriter.writeByteField(builder, category);
        ByteWriter.writeFlag(builder, flag);
        return ByteWriter.finish(builder);
    }

    public static void writeFlag(FlatBufferBuilder builder, byte flag) {
        // A value equal to the default 0 is left out of the table unless the builder forces
        // defaults, and readers then get 0 back.
        builder.addByte(0, flag, 0);
    }

    public static void writeByteField(FlatBufferBuilder builder, byte category) {
        builder.addByte(1, category, 0);
    }

    public static void writeIntField(FlatBufferBuilder builder, int score) {
        builder.addInt(2, score, 0);
    }

    public static void writeTrailingByte(FlatBufferBuilder builder, byte meta) {
        builder.addByte(3, meta, 0);
    }

    public static void writeCount(FlatBufferBuilder builder, int timestamp) {
        builder.addInt(4, timestamp, 0);
    }

    public static int finish(FlatBufferBuilder builder) {
        int endOffset = builder.endTable();
        return endOffset;
    }
}
