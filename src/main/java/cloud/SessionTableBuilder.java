/*
 * Writes the device/session report as one 20-slot FlatBuffers table and returns its offset. Every
 * string-like argument is an offset that must be created in the builder before this call; platform
 * and sdkInt are plain ints.
 */
package cloud;

import com.google.flatbuffers.FlatBufferBuilder;

/**
 * FlatBuffers table of the device/session report, fields in argument order.
 */
public final class SessionTableBuilder {

    private SessionTableBuilder() {
    }

    public static int createSessionTable(FlatBufferBuilder builder, int locale, long time, short zoneOffset,
                                         int appId, int version, int packageName, int platform, int osVersion,
                                         long installTime, long updateTime, int experiments, int carrier,
                                         int sdkInt, byte networkType, int brandKey, int modelKey, int brand,
                                         int manufacturer, int model, int extra) {
        // Fields are added largest first (longs, then offsets and ints, short, byte) to keep
        // padding small; the slot numbers keep the schema order regardless.
        builder.startTable(20);
        // A value equal to its default, zero here, is left out unless the builder forces defaults,
        // so a reader sees zero for it.
        builder.addLong(9, updateTime, 0L);
        builder.addLong(8, installTime, 0L);
        builder.addLong(1, time, 0L);
        builder.addOffset(19, extra, 0);
        builder.addOffset(18, model, 0);
        builder.addOffset(17, manufacturer, 0);
        builder.addOffset(16, brand, 0);
        builder.addOffset(15, modelKey, 0);
        builder.addOffset(14, brandKey, 0);
        builder.addInt(12, sdkInt, 0);
        builder.addOffset(11, carrier, 0);
        builder.addOffset(10, experiments, 0);
        builder.addOffset(7, osVersion, 0);
        builder.addInt(6, platform, 0);
        builder.addOffset(5, packageName, 0);
        builder.addOffset(4, version, 0);
        builder.addOffset(3, appId, 0);
        builder.addOffset(0, locale, 0);
        builder.addShort(2, zoneOffset, 0);
        builder.addByte(13, networkType, 0);
        return builder.endTable();
    }
}
