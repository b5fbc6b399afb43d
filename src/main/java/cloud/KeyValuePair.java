/*
 * Builds one key/value table in a FlatBufferBuilder and returns its offset; both string offsets
 * must be created before this call.
 */
package cloud;

import com.google.flatbuffers.FlatBufferBuilder;

/**
 * FlatBuffers table {key: string, value: string}.
 */
public final class KeyValuePair {

    private KeyValuePair() {
    }

    public static int createKeyValuePair(FlatBufferBuilder builder, int keyOffset, int valueOffset) {
        builder.startTable(2);
        builder.addOffset(1, valueOffset, 0);
        builder.addOffset(0, keyOffset, 0);
        return builder.endTable();
    }
}
