// Stand-in for Tinker's SharePatchInfo (not served): the recorded old and new patch versions.
package com.tencent.tinker.loader.shareutil;

public class SharePatchInfo {

    public String oldVersion;
    public String newVersion;

    public SharePatchInfo(String oldVersion, String newVersion) {
        this.oldVersion = oldVersion;
        this.newVersion = newVersion;
    }
}
