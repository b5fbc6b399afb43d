/*
 * Downloads an HLS stream into the ExoPlayer cache while limiting how many media segments of each
 * media playlist are fetched. The base SegmentDownloader calls getManifest and then getSegments.
 * getSegments turns a master playlist into its media playlist URIs, or reloads a media playlist
 * from its own base URI. It then parses each playlist and turns its segments into download
 * Segments through addSegment. The limit set in the constructor applies to every media playlist,
 * and a seenUris set shared across playlists keeps any encryption key URI from being queued twice.
 */
package story.presenter;

import android.net.Uri;
import android.util.Log;

import com.google.android.exoplayer2.offline.DownloaderConstructorHelper;
import com.google.android.exoplayer2.offline.FilterableManifest;
import com.google.android.exoplayer2.offline.SegmentDownloader;
import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.source.hls.playlist.HlsMasterPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistParser;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.ParsingLoadable;
import com.google.android.exoplayer2.util.UriUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;


public final class PreloadSegmentDownloader extends SegmentDownloader {

    // Index of the last segment to download, or -1 to download every segment.
    private int maxSegmentIndex;

    /**
     * @param manifestUri       The {@link Uri} of the manifest to be downloaded.
     * @param streamKeys        Keys defining which streams in the manifest should be selected for download.
     * @param constructorHelper a {@link DownloaderConstructorHelper} for the content to be downloaded.
     * @param preloadIndex      number of segments to download, or a value below 1 for all segments.
     */
    public PreloadSegmentDownloader(Uri manifestUri, List<StreamKey> streamKeys,
            DownloaderConstructorHelper constructorHelper, int preloadIndex) {
        super(manifestUri, streamKeys, constructorHelper);
        // Converts a count to the last index to fetch: preloadIndex 3 gives 2, so segments 0 to 2
        // are fetched, while 0 or a negative value gives -1, meaning no limit.
        this.maxSegmentIndex = preloadIndex > 0 ? (preloadIndex - 1) : -1;
    }

    @Override
    protected FilterableManifest getManifest(DataSource dataSource, DataSpec dataSpec) throws IOException {
        // Parsing goes through loadManifest and fetchManifest, so the manifest is always read with
        // HlsPlaylistParser.
        return loadManifest(dataSource, dataSpec);
    }

    @Override
    protected List getSegments(DataSource dataSource, FilterableManifest manifest, boolean allowIncompleteList) throws InterruptedException,
            IOException {
        // Only HlsPlaylist instances are accepted; any other manifest type fails the cast.
        return getSegments(dataSource, (HlsPlaylist) manifest, allowIncompleteList);
    }

    protected HlsPlaylist loadManifest(DataSource dataSource, DataSpec dataSpec) throws IOException {
        return fetchManifest(dataSource, dataSpec);
    }

    protected List<Segment> getSegments(DataSource dataSource, HlsPlaylist manifest, boolean allowIncompleteList) throws IOException {
        final List<DataSpec> dataSpecs = new ArrayList<>();
        // A master playlist contributes one request per media playlist URL it lists, in list
        // order.
        if (manifest instanceof HlsMasterPlaylist) {
            HlsMasterPlaylist multiSegmentManifest = (HlsMasterPlaylist) manifest;
            addUriSpecs(multiSegmentManifest.mediaPlaylistUrls, dataSpecs);
        } else {
            // Here the manifest is already a media playlist, so its base URI is fetched again and
            // parsed in the loop below like any variant.
            dataSpecs.add(SegmentDownloader.getCompressibleDataSpec(Uri.parse(manifest.baseUri)));
        }

        final ArrayList<Segment> segments = new ArrayList<>();
        // seenUris lives across all playlists, so a key URI shared by several playlists is queued
        // once; segment URIs themselves are not deduplicated.
        final HashSet<Uri> seenUris = new HashSet<>();
        for (DataSpec dataSpec : dataSpecs) {
            // The playlist file itself is queued with start time 0 before its media segments and
            // before it is fetched, so it stays in the list even when its load fails below.
            segments.add(new Segment(0, dataSpec));
            HlsMediaPlaylist mediaPlaylist;
            try {
                // Each fetched URI is cast to a media playlist. A load failure is rethrown unless
                // allowIncompleteList is set, in which case that playlist contributes only its own
                // entry.
                mediaPlaylist = (HlsMediaPlaylist) fetchManifest(dataSource, dataSpec);
            } catch (IOException e) {
                if (!allowIncompleteList) throw e;
                continue;
            }

            HlsMediaPlaylist.Segment initSegment = null;
            final List<HlsMediaPlaylist.Segment> mediaSegments = mediaPlaylist.segments;

            // A limit past the playlist end switches to all segments, so limit index 5 on 3
            // segments becomes -1. The field keeps its value for every later playlist.
            int limitIndex = maxSegmentIndex;
            if (limitIndex != -1 && limitIndex >= mediaSegments.size()) {
                limitIndex = -1;
            }

            if (BuildConfig.DEBUG) {
                Log.d("ExoSourcePreload", "getSegments -- " + maxSegmentIndex);
            }

            // With limitIndex 2 the loop adds segments 0, 1 and 2 and breaks at i = 3; with -1 it
            // runs over every segment.
            for (int i = 0; i < mediaSegments.size(); i++) {
                if (limitIndex != -1 && i > limitIndex)
                    break;

                HlsMediaPlaylist.Segment mediaSegment = mediaSegments.get(i);
                if (BuildConfig.DEBUG) {
                    Log.d("ExoSourcePreload", "getSegments -- " + mediaSegment.url + " , " + mediaSegment.durationUs);
                }

                // initSegment is reset for each playlist, and an initialization segment is queued
                // only when it differs by reference from the last one. Consecutive segments that
                // share one init segment therefore add it once, just before the first of them.
                if (mediaSegment.initializationSegment != null) {
                    HlsMediaPlaylist.Segment newInitSegment = mediaSegment.initializationSegment;
                    if (newInitSegment != initSegment) {
                        initSegment = newInitSegment;
                        addSegment(mediaPlaylist, initSegment, seenUris, segments);
                    }
                }
                addSegment(mediaPlaylist, mediaSegment, seenUris, segments);
            }
        }

        return segments;
    }

    /**
     * Wraps each media playlist URI in a compressible DataSpec, keeping the playlist order.
     */
    private void addUriSpecs(List<Uri> uris, List<DataSpec> dataSpecs) {
        for (int i = 0; i < uris.size(); i++) {
            dataSpecs.add(SegmentDownloader.getCompressibleDataSpec(uris.get(i)));
        }
    }

    /**
     * Loads and parses a playlist synchronously through ParsingLoadable with HlsPlaylistParser,
     * passing the last argument as the loadable's type.
     */
    private static HlsPlaylist fetchManifest(DataSource dataSource, DataSpec uriDataSpec) throws IOException {
        return ParsingLoadable.load(dataSource, new HlsPlaylistParser(), uriDataSpec, 4);
    }

    /**
     * Resolves a segment against its playlist's base URI and appends it, preceded by its
     * full-segment encryption key when that key URI has not been queued before.
     */
    private void addSegment(HlsMediaPlaylist mediaPlaylist, HlsMediaPlaylist.Segment mediaSegment, HashSet<Uri> seenUris,
                            ArrayList<Segment> out) {
        String baseUri = mediaPlaylist.baseUri;
        String segmentUri = mediaSegment.url;
        // The start time is absolute: a playlist start of 10,000,000 us plus a relative start of
        // 4,000,000 us gives 14,000,000 us, and the key entry reuses this time.
        long startTimeUs = mediaPlaylist.startTimeUs + mediaSegment.relativeStartTimeUs;
        if (mediaSegment.fullSegmentEncryptionKeyUri != null) {
            Uri keyUri = UriUtil.resolveToUri(baseUri, mediaSegment.fullSegmentEncryptionKeyUri);
            // HashSet.add returns false for a URI already present, so a key used by many segments
            // is downloaded once.
            if (seenUris.add(keyUri)) {
                out.add(new SegmentDownloader.Segment(startTimeUs, SegmentDownloader.getCompressibleDataSpec(keyUri)));
            }
        }
        Uri uri = UriUtil.resolveToUri(baseUri, segmentUri);
        // The segment's byte range offset and length carry over, so sub-ranges of one file become
        // separate requests on the same URI.
        DataSpec dataSpec = new DataSpec(uri, mediaSegment.byteRangeOffset, mediaSegment.byteRangeLength, null);
        out.add(new Segment(startTimeUs, dataSpec));
    }

}
