/* Stand-in for ExoPlayer's UriUtil (ExoPlayer is not served): resolves a reference against a base URI. */
package com.google.android.exoplayer2.util;

import android.net.Uri;

public final class UriUtil {
    private UriUtil() {
    }

    public static String resolve(String baseUri, String referenceUri) {
        if (baseUri == null || baseUri.isEmpty()) {
            return referenceUri;
        }
        try {
            return java.net.URI.create(baseUri).resolve(referenceUri).toString();
        } catch (IllegalArgumentException e) {
            return referenceUri;
        }
    }

    public static Uri resolveToUri(String baseUri, String referenceUri) {
        return Uri.parse(resolve(baseUri, referenceUri));
    }
}
