/*
 * Stand-in for ExoPlayer 2.11's HlsPlaylistParser (ExoPlayer is not served): reads the master
 * playlist variants and the media playlist tags the preloader needs (EXTINF, EXT-X-BYTERANGE,
 * EXT-X-KEY, EXT-X-MAP, EXT-X-START-less timing).
 */
package com.google.android.exoplayer2.source.hls.playlist;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.ParsingLoadable;
import com.google.android.exoplayer2.util.UriUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class HlsPlaylistParser implements ParsingLoadable.Parser<HlsPlaylist> {
    private static final Pattern URI_ATTR = Pattern.compile("URI=\"([^\"]*)\"");
    private static final Pattern BYTERANGE_ATTR = Pattern.compile("BYTERANGE=\"(\\d+)(?:@(\\d+))?\"");

    @Override
    public HlsPlaylist parse(Uri uri, InputStream inputStream) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
        List<String> lines = new ArrayList<>();
        String line;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            if (!line.isEmpty()) {
                lines.add(line);
            }
        }
        if (lines.isEmpty() || !lines.get(0).startsWith("#EXTM3U")) {
            throw new IOException("Input does not start with the #EXTM3U header.");
        }
        String baseUri = uri.toString();
        for (String l : lines) {
            if (l.startsWith("#EXT-X-STREAM-INF")) {
                return parseMaster(baseUri, lines);
            }
        }
        return parseMedia(baseUri, lines);
    }

    private static HlsMasterPlaylist parseMaster(String baseUri, List<String> lines) {
        List<Uri> urls = new ArrayList<>();
        boolean variantNext = false;
        for (String l : lines) {
            if (l.startsWith("#EXT-X-STREAM-INF")) {
                variantNext = true;
            } else if (variantNext && !l.startsWith("#")) {
                // Only EXT-X-STREAM-INF variants are collected; EXT-X-MEDIA rendition URIs, which
                // ExoPlayer also lists in mediaPlaylistUrls, are dropped.
                urls.add(UriUtil.resolveToUri(baseUri, l));
                variantNext = false;
            }
        }
        return new HlsMasterPlaylist(baseUri, urls);
    }

    private static HlsMediaPlaylist parseMedia(String baseUri, List<String> lines) {
        List<HlsMediaPlaylist.Segment> segments = new ArrayList<>();
        HlsMediaPlaylist.Segment initSegment = null;
        String keyUri = null;
        long durationUs = 0;
        long startUs = 0;
        long rangeLength = C.LENGTH_UNSET;
        long rangeOffset = 0;
        long nextOffset = 0;
        for (String l : lines) {
            if (l.startsWith("#EXTINF:")) {
                String value = l.substring(8);
                int comma = value.indexOf(',');
                durationUs = (long) (Double.parseDouble(comma >= 0 ? value.substring(0, comma) : value) * 1_000_000);
            } else if (l.startsWith("#EXT-X-BYTERANGE:")) {
                String[] parts = l.substring(17).split("@");
                rangeLength = Long.parseLong(parts[0]);
                rangeOffset = parts.length > 1 ? Long.parseLong(parts[1]) : nextOffset;
            } else if (l.startsWith("#EXT-X-KEY:")) {
                Matcher m = URI_ATTR.matcher(l);
                // Any method but NONE sets the key here; ExoPlayer sets the full segment key only
                // for AES-128.
                keyUri = l.contains("METHOD=NONE") || !m.find() ? null : m.group(1);
            } else if (l.startsWith("#EXT-X-MAP:")) {
                Matcher m = URI_ATTR.matcher(l);
                if (m.find()) {
                    Matcher r = BYTERANGE_ATTR.matcher(l);
                    long length = C.LENGTH_UNSET;
                    long offset = 0;
                    if (r.find()) {
                        length = Long.parseLong(r.group(1));
                        offset = r.group(2) == null ? 0 : Long.parseLong(r.group(2));
                    }
                    initSegment = new HlsMediaPlaylist.Segment(m.group(1), null, 0, 0, keyUri, offset, length);
                }
            } else if (!l.startsWith("#")) {
                segments.add(new HlsMediaPlaylist.Segment(l, initSegment, durationUs, startUs, keyUri,
                        rangeLength == C.LENGTH_UNSET ? 0 : rangeOffset, rangeLength));
                if (rangeLength != C.LENGTH_UNSET) {
                    nextOffset = rangeOffset + rangeLength;
                }
                startUs += durationUs;
                durationUs = 0;
                rangeLength = C.LENGTH_UNSET;
            }
        }
        // ExoPlayer fills the start time from EXT-X-PROGRAM-DATE-TIME when present; this stub
        // always passes 0.
        return new HlsMediaPlaylist(baseUri, 0, segments);
    }
}
