/*
 * Builds the body of a type-7 request as a FlatBuffers session table describing the app and
 * device. It covers locale, time zone, app and OS versions, install and update times, experiment
 * ids, carrier, network type, and the Build brand, manufacturer and model. buildBody creates every
 * string and vector first, because FlatBuffers does not allow a nested object to be started while
 * a table is open. It then hands all offsets to SessionTableBuilder.createSessionTable and
 * serialises the finished buffer to bytes.
 */
package cloud;

import android.content.Context;
import android.os.Build;

import java.io.IOException;

import com.google.flatbuffers.FlatBufferBuilder;
import story.presenter.AppContext;
import story.presenter.BufferBytes;
import story.presenter.InstallTimes;

public final class DeviceInfoRequest extends BaseRequestBody {

    public static final DeviceArgMarker argMarker = new DeviceArgMarker((byte) 0);

    @Override
    public final byte getRequestType() { return 7; }

    @Override
    protected final byte[] buildBody() throws IOException {
        FlatBufferBuilder builder = new FlatBufferBuilder();
        int localeOffset = localeOffset(builder);
        short timezone = undivided();
        int versionOffset = versionOffset(builder);
        int packageNameOffset = packageNameOffset(builder);
        int platform = AppContext.getPlatform();
        int osVersionOffset = osOffset(builder);
        // Install and update times are read from the context supplied to the base class.
        long timestampA = InstallTimes.getInstallTime(getContext());
        long timestampB = InstallTimes.getUpdateTime(getContext());
        int[] experimentIds = experimentOffset(builder);
        // Stays 0 when experimentOffset returns null, so no vector is written in that case.
        int experimentsOffset = 0;
        if (experimentIds != null) {
            // The returned ints are written with addOffset, so they must be offsets created
            // earlier by this same builder.
            experimentsOffset = StatsRecordBuilder.createIdsVector(builder, experimentIds);
        }
        byte networkType = org.obvabex.common.net.NetworkUtils.getNetworkType(getContext());
        int deviceBrandOffset = builder.createString((CharSequence) Build.BRAND);
        int deviceManufacturerOffset = builder.createString((CharSequence) Build.MANUFACTURER);
        int deviceModelOffset = builder.createString((CharSequence) Build.MODEL);
        int extraOffset = builder.createString((CharSequence) "");

        // Java evaluates every argument before createSessionTable runs, so helper calls inside the
        // list, such as appIdOffset and carrierOffset, create their strings before the table is
        // started; System.currentTimeMillis() is read at this point.
        int root = SessionTableBuilder.createSessionTable(
                builder,
                localeOffset,
                System.currentTimeMillis(),
                timezone,
                appIdOffset(builder),
                versionOffset,
                packageNameOffset,
                platform,
                osVersionOffset,
                timestampA,
                timestampB,
                experimentsOffset,
                carrierOffset(builder),
                Build.VERSION.SDK_INT,
                networkType,
                deviceBrandOffset(builder),
                deviceModelOffset(builder),
                deviceBrandOffset,
                deviceManufacturerOffset,
                deviceModelOffset,
                extraOffset
        );
        // finish writes the root offset at the front of the buffer, where readers look to locate
        // the root table.
        builder.finish(root);
        return BufferBytes.toByteArray(builder);
    }

    /**
     * Holds no state, and its byte constructor argument is ignored.
     */
    public static final class DeviceArgMarker {
        private DeviceArgMarker() {}

        public DeviceArgMarker(byte marker) {
            this();
        }
    }

    /**
     * The context passed here is what getContext() returns when buildBody reads install times and
     * network type.
     */
    public DeviceInfoRequest(Context context, org.cloud.library.core.CloudConfig config) {
        super(context, "", config);
    }
}
