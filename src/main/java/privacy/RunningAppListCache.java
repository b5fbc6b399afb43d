/*
 * Parcelable holder for a list of RunningAppProcessInfo and its capture time, which
 * RunningAppListInterceptor stores in MMKV under "appls". writeToParcel writes the count, then the
 * list only when non-empty, then the timestamp, and the Parcel constructor reads them back in that
 * same order.
 */
package privacy;

import android.app.ActivityManager;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class RunningAppListCache implements Parcelable {
    public static final RunningAppListCreator CREATOR = new RunningAppListCreator();

    /**
     * Capture time in epoch milliseconds; stays 0 on a new instance until the interceptor sets it.
     */
    public long timestamp;
    public final ArrayList<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<ActivityManager.RunningAppProcessInfo>();

    public RunningAppListCache() {}

    public static final class RunningAppListCreator implements Parcelable.Creator {
        @Override
        public final RunningAppListCache createFromParcel(Parcel parcel) {
            return new RunningAppListCache(parcel);
        }

        @Override
        public final Object[] newArray(int size) {
            return new RunningAppListCache[size];
        }
    }

    @Override
    public String toString() {
        return super.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        int size = processes.size();
        parcel.writeInt(size);
        if (size > 0) {
            parcel.writeTypedList(processes);
        }
        parcel.writeLong(timestamp);
    }

    public RunningAppListCache(Parcel parcel) {
        this();
        // Mirrors writeToParcel: a zero count means no list data follows, and reading a list
        // anyway would misalign the timestamp.
        if (parcel.readInt() > 0) {
            parcel.readTypedList(processes, ActivityManager.RunningAppProcessInfo.CREATOR);
        }
        timestamp = parcel.readLong();
    }
}
