package story.presenter;

public final class BufferBuilderHelper extends FlatTable {

    public static int createPair(TableBuilder builder, int first, int second) {
        // Field slots 0 and 1 are fixed by index, so the second field can be added before the
        // first.
        builder.startTable(2);
        addSecondField(builder, second);
        addFirstField(builder, first);
        return endTable(builder);
    }

    public static void addFirstField(TableBuilder builder, int first) {
        builder.addField(0, first, 0);
    }

    public static void addSecondField(TableBuilder builder, int second) {
        builder.addField(1, second, 0);
    }

    //数组的处理
    public static int createIntVector(TableBuilder builder, int[] data) {
        // Four-byte ints at four-byte alignment, added from last to first. An empty array gives an
        // empty vector.
        builder.startVector(4, data.length, 4);
        for (int i = data.length - 1; i >= 0; i--) {
            builder.addInt(data[i]);
        }
        return builder.endVector();
    }

    public static int endTable(TableBuilder builder) {
        return builder.endTable();
    }
}
