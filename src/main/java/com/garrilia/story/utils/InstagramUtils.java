/*
 * Opens an Instagram profile and reads the username back out of a profile link. openProfile tries
 * the Instagram app first, then any handler of a web link, then shows a toast. extractUsername
 * accepts only URLs that start with one of the fixed prefixes, and the match is case-sensitive.
 */
package com.garrilia.story.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import cn.prime.story.android.R;

import story.presenter.BuildConfig;
import story.presenter.ToastUtils;

public class InstagramUtils {
    private static final String[] INSTAGRAM_PREFIXES;
    private static final String TAG;
    private static final boolean debug;

    static {
        debug = BuildConfig.DEBUG;
        String tag = debug ? "SocialUtils" : "";
        TAG = tag;
        INSTAGRAM_PREFIXES = new String[]{"https://instagram.com/_u/", "https://www.instagram.com/_u/", "https://instagram.com/", "https://www.instagram.com/"};
    }

    public static void openProfile(Context context, String username) {
        Uri appUri = Uri.parse("https://instagram.com/_u/" + username);
        try {
            Intent appIntent = new Intent("android.intent.action.VIEW", appUri);
            // Pinning the package makes startActivity throw when no matching activity exists,
            // which sends control to the web fallback.
            appIntent.setPackage("com.instagram.android");
            context.startActivity(appIntent);
        }
        catch(Exception appError) {
            try {
                Intent webIntent = new Intent("android.intent.action.VIEW", Uri.parse("https://instagram.com/" + username));
                context.startActivity(webIntent);
            }
            catch(Exception webError) {
                // Reached only when the plain web link cannot be opened either.
                ToastUtils.showToast(context, R.string.t2, 0);
            }
        }
    }

    public static String extractUsername(String url) {
        String result;
        String none = null;
        if(TextUtils.isEmpty(url)) {
            result = none;
        }
        else {
            Uri uri = Uri.parse(url);
            if(uri == null) {
                result = none;
            }
            else {
                String[] prefixes = InstagramUtils.INSTAGRAM_PREFIXES;
                int count = prefixes.length;
                int i;
                for(i = 0; i < count; ++i) {
                    if(!url.startsWith(prefixes[i])) {
                        continue;
                    }

                    result = uri.getLastPathSegment();
                    return result;
                }

                result = none;
            }
        }

        return result;
    }
}
