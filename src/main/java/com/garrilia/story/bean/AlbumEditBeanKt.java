/*
 * Swaps the media held by two album edit beans in place, trading the placeholder flag, URI, item
 * and original path between their MediaResource objects and clearing both crop paths. Nothing
 * changes unless both beans carry a media resource.
 */
package com.garrilia.story.bean;

import android.net.Uri;

import com.garrilia.story.album.loader.Item;

import kotlin.jvm.internal.Intrinsics;

public final class AlbumEditBeanKt {
    public static final void swapAlbumEditBean(AlbumEditBean $this$swapAlbumEditBean, AlbumEditBean destData) {
        Intrinsics.checkNotNullParameter($this$swapAlbumEditBean, "<this>");
        Intrinsics.checkNotNullParameter(destData, "destData");
        MediaResource destMr = destData.getMediaResource();
        if (destMr == null) {
            return;
        }
        MediaResource mediaResource = $this$swapAlbumEditBean.getMediaResource();
        if (mediaResource == null) {
            return;
        }
        // Both crop paths are reset before any field moves, so neither bean keeps a crop made from
        // the media it gives up.
        destData.setCropPath("");
        $this$swapAlbumEditBean.setCropPath("");
        // The destination's values are saved first because they are overwritten before the
        // receiver gets them.
        final boolean tempPlaceHolder = destData.isLostUsePlaceHold();
        final Uri tempUri = destMr.getMediaUri();
        final Item tempItem = destMr.getItem();
        final String tempPath = destMr.getOriginalPath();
        destData.setLostUsePlaceHold($this$swapAlbumEditBean.isLostUsePlaceHold());
        destMr.setMediaUri(mediaResource.getMediaUri());
        // The media path is set from the other resource's original path, so after the swap each
        // side's media path equals its original path.
        destMr.setMediaPath(mediaResource.getOriginalPath());
        destMr.setItem(mediaResource.getItem());
        destMr.setOriginalPath(mediaResource.getOriginalPath());
        $this$swapAlbumEditBean.setLostUsePlaceHold(tempPlaceHolder);
        mediaResource.setMediaUri(tempUri);
        mediaResource.setMediaPath(tempPath);
        mediaResource.setItem(tempItem);
        mediaResource.setOriginalPath(tempPath);
    }
}
