/*
 * Holds the Parcelable container that lets a list of PackageInfo and its capture time be stored in
 * and restored from a Parcel. PackageListInterceptor writes it to MMKV under "pkg" and reads it
 * back through CREATOR and the Parcel constructor, which must read fields in the same order
 * writeToParcel writes them.
 */
package privacy;

import android.content.pm.PackageInfo;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class PackageListHook extends HookBase {
    public static final PackageListHook INSTANCE = new PackageListHook();

    public static final class CachedPackageList implements Parcelable {
        public static final CachedPackageListCreator CREATOR = new CachedPackageListCreator();

        /**
         * Capture time in epoch milliseconds, set by the interceptor when a real result is stored;
         * 0 on a new instance.
         */
        public long timestamp;
        public final ArrayList<PackageInfo> packages = new ArrayList<PackageInfo>();

        public CachedPackageList() {}

        public static final class CachedPackageListCreator implements Parcelable.Creator {
            @Override
            public final CachedPackageList createFromParcel(Parcel parcel) {
                return new CachedPackageList(parcel);
            }

            @Override
            public final Object[] newArray(int size) {
                return new CachedPackageList[size];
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

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            // Layout is the count, then the list only if the count is positive, then the
            // timestamp; the constructor below mirrors this order exactly.
            int size = packages.size();
            parcel.writeInt(size);
            if (size > 0) {
                parcel.writeTypedList(packages);
            }
            parcel.writeLong(timestamp);
        }

        public CachedPackageList(Parcel parcel) {
            this();
            // An empty list was written as just a zero count, so the typed list is read only when
            // the count is positive.
            if (parcel.readInt() > 0) {
                parcel.readTypedList(packages, PackageInfo.CREATOR);
            }
            timestamp = parcel.readLong();
        }
    }

}
