package com.garrilia.story.share.resolveinfo;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;

import com.bumptech.glide.load.data.DataFetcher;

/**
 * Loads an app icon from the package manager and delivers it synchronously inside loadData.
 */
public class AppIconFetcher implements DataFetcher<Drawable> {

    private final AppResolveInfo resolveInfo;
    private final Context context;

    AppIconFetcher(Context context, AppResolveInfo resolveInfo) {
        this.resolveInfo = resolveInfo;
        this.context = context;
    }

    @Override
    public void loadData(Priority priority,
            DataFetcher.DataCallback<? super Drawable> callback) {
        // A model without a ResolveInfo, such as one from the no-argument constructor, yields null
        // rather than an icon.
        if (resolveInfo.getResolveInfo() != null) {
            callback.onDataReady(resolveInfo.getResolveInfo()
                    .loadIcon(context.getPackageManager()));
        } else {
            callback.onDataReady((Drawable) null);
        }
    }

    /**
     * Empty because loading finishes inside loadData, so there is nothing to release or stop.
     */
    @Override
    public void cleanup() {
    }

    @Override
    public Class<Drawable> getDataClass() {
        return Drawable.class;
    }

    /**
     * Marked LOCAL since the icon is read from the device's PackageManager.
     */
    @Override
    public DataSource getDataSource() {
        return DataSource.LOCAL;
    }

    @Override
    public void cancel() {
    }
}
