/*
 * Writes each string into a FlatBufferBuilder and returns their offsets in input order, ready for
 * a vector of strings.
 */
package story.presenter;

import com.google.flatbuffers.FlatBufferBuilder;

public final class OffsetHelper {

    private OffsetHelper() {
    }

    public static int[] createStringOffsets(FlatBufferBuilder builder, String[] values) {
        int[] offsets = new int[values.length];
        for (int i = 0; i < values.length; i++) {
            // A null element is written as an empty string, so there is still one offset per
            // input.
            offsets[i] = builder.createString(values[i] == null ? "" : values[i]);
        }
        return offsets;
    }
}
