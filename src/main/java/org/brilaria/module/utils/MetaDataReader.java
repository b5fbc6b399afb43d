package org.brilaria.module.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.google.common.base.Function;
import com.google.common.base.Optional;

/** Reads a value out of the app's manifest meta-data. */
public final class MetaDataReader {
    private MetaDataReader() {
    }

    /** what reader takes from the meta-data; absent when the app has none or the reader finds nothing */
    public static Optional<String> readMetaData(Context context, Function<Bundle, String> reader) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? Optional.absent() : Optional.fromNullable(reader.apply(info.metaData));
        } catch (PackageManager.NameNotFoundException e) {
            return Optional.absent();
        }
    }
}
