/*
 * Holds the description of one story asset in mutable fields: a numeric type, path, icon, id,
 * name, version, aspect ratio, download status and source. Callers fill it through setters after
 * construction and read it back through getters. resolveAssetCode turns the stored type into a
 * small integer code, and toString prints every field only in debug builds.
 */
package com.garrilia.story.vieka.util;

import story.presenter.BuildConfig;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class StoryAsset {
    public static final Companion Companion = new Companion(null);
    /**
     * assetType, aspectRatio and downloadStatus start at 0; with assetType left at 0,
     * resolveAssetCode falls through every test and returns 4.
     */
    private int assetType;
    private int aspectRatio;
    private int downloadStatus;
    /**
     * The four string fields start as empty strings, and their setters reject null through
     * checkNotNullParameter, which throws, so the string getters never return null.
     */
    private String assetPath = "";
    private String assetIcon = "";
    private String uuid = "";
    private String name = "";
    /**
     * A fresh asset has version 1, isReserved true and assetFrom 1. Nothing in this class assigns
     * isReserved again, so isReserved() keeps returning true.
     */
    private int version = 1;
    private boolean isReserved = true;
    private int assetFrom = 1;

    public final int getAssetType() {
        return this.assetType;
    }

    public final String getAssetIcon() {
        return this.assetIcon;
    }

    public final int getDownloadStatus() {
        return this.downloadStatus;
    }

    public final void setAssetType(int assetType) {
        this.assetType = assetType;
    }

    public final String getAssetPath() {
        return this.assetPath;
    }

    public final void setAssetPath(String assetPath) {
        Intrinsics.checkNotNullParameter(assetPath, "<set-?>");
        this.assetPath = assetPath;
    }

    public final void setAssetIcon(String assetIcon) {
        Intrinsics.checkNotNullParameter(assetIcon, "<set-?>");
        this.assetIcon = assetIcon;
    }

    public final String getUuid() {
        return this.uuid;
    }

    public final void setUuid(String uuid) {
        Intrinsics.checkNotNullParameter(uuid, "<set-?>");
        this.uuid = uuid;
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(String name) {
        Intrinsics.checkNotNullParameter(name, "<set-?>");
        this.name = name;
    }

    public final void setVersion(int version) {
        this.version = version;
    }

    public final int getVersion() {
        return this.version;
    }

    public final void setAspectRatio(int aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public final int getAspectRatio() {
        return this.aspectRatio;
    }

    public final void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public final boolean isReserved() {
        return this.isReserved;
    }

    public final void setAssetFrom(int assetFrom) {
        this.assetFrom = assetFrom;
    }

    public final int getAssetFrom() {
        return this.assetFrom;
    }

    /**
     * Has no state or methods of its own; the extra constructor only forwards to the private one,
     * so the static field above is its single instance.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    // Maps the asset type to its asset code; unknown types map to 4.
    public final int resolveAssetCode() {
        // The nested tests map 1 to 4, 2 and 9 to 0, 3 to 2, 4 and 12 to 3, 5 to 1, 8 and 10 to 5,
        // 15 to 6 and 16 to 7, so several types share a code. For example, type 12 passes every
        // earlier test and returns 3.
        int i = this.assetType;
        if (i != 1) {
            if (i != 2) {
                if (i == 3) {
                    return 2;
                }
                if (i != 4) {
                    if (i == 5) {
                        return 1;
                    }
                    if (i != 8) {
                        if (i == 9) {
                            return 0;
                        }
                        if (i != 10) {
                            if (i == 12) {
                                return 3;
                            }
                            if (i == 15) {
                                return 6;
                            }
                            if (i == 16) {
                                return 7;
                            }
                            return 4;
                        }
                    }
                    return 5;
                }
                return 3;
            }
            return 0;
        }
        return 4;
    }

    public String toString() {
        // Release builds fall back to Object.toString, which gives the class name and hash, so
        // paths and names are printed only when BuildConfig.DEBUG is true.
        if (BuildConfig.DEBUG) {
            return "StoryAsset(assetType=" + this.assetType + ", assetPath='" + this.assetPath + "', assetIcon='" + this.assetIcon + "', uuid='" + this.uuid + "', name='" + this.name + "', version=" + this.version + ", aspectRatio=" + this.aspectRatio + ", downloadStatus=" + this.downloadStatus + ", isReserved=" + this.isReserved + ", assetFrom=" + this.assetFrom + ')';
        }
        return super.toString();
    }
}
