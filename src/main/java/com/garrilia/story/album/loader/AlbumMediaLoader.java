/*
 * Builds a MediaStore Files query from an album and a minimum duration, then wraps the result in
 * synthetic rows. create picks the selection shape from the album type: 1 is video, 2 and 3 are
 * image, and every other type mixes video and image. Each shape comes with or without a bucket
 * filter, and each has an argument array whose order follows its placeholders. loadInBackground
 * runs the query, newest first by date taken, and places a header row in front, plus one row per
 * built-in file path when that is enabled. Reloading on content change is switched off.
 */
package com.garrilia.story.album.loader;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import androidx.loader.content.CursorLoader;

import com.garrilia.story.vieka.util.StoryUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import story.presenter.BuildConfig;

/**
 * 专辑视频/图片加载器
 */

public class AlbumMediaLoader extends CursorLoader {

    /**
     * One collection covers images, video and audio on external storage; media_type in the
     * selection narrows it.
     */
    private static final Uri FILES_URI = MediaStore.Files.getContentUri("external");
    /**
     * Exclusive upper duration bound of 600000 ms, which is ten minutes.
     */
    public static final Long MAX_DURATION_MS = 600000L;
    public static final Long MIN_DURATION_MS = 0L;
    /**
     * Shared by the query and the synthetic MatrixCursor rows, so every row of the merged cursor
     * has the same columns and Item can read them all by name.
     */
    private static final String[] PROJECTION = {MediaStore.Files.FileColumns._ID, MediaStore.MediaColumns
            .DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.SIZE, MediaStore
            .MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT, MediaStore.MediaColumns.DATE_ADDED, MediaStore
            .MediaColumns.DURATION};
    public static String[] IMAGE_MIME_TYPES = new String[]{"image/png", "image/jpeg", "image/webp",
            "image/x-ms-bmp"};
    private boolean builtInImage = false;

    public static CursorLoader create(Context context, Album album, float minDuration, String
            extraSelection, String[] extraSelectionArgs, boolean builtInImage) {

        String selection;
        String[] selectionArgs;
        String minDurationS = MIN_DURATION_MS.toString();
        // Converts seconds to milliseconds as text: 3.0f gives "3000.0", while zero or a negative
        // value keeps "0". Durations must lie strictly between this value and MAX_DURATION_MS.
        if (minDuration > 0) {
            minDurationS = String.valueOf((minDuration * 1000));
        }

        if (extraSelectionArgs == null) {
            // An empty array stands in for null so that Arrays.asList below always gets an array.
            extraSelectionArgs = new String[0];
        }

        if (BuildConfig.DEBUG) {
            Log.d("AlbumMediaLoader", "durationMiniSec:" + minDuration);
            Log.d("AlbumMediaLoader", "extraSelection:" + extraSelection);
            Log.d("AlbumMediaLoader", "extraSelectionArgs:" + extraSelectionArgs);
        }

        // builtInImage survives only for the all-items album of type 2 or type 0; every other
        // branch forces it to false.
        if (album.getType() == 1) {
            builtInImage = false;
            if (album.isAll()) {
                // all video
                selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=?" +
                        " AND " + MediaStore.MediaColumns.DURATION + " < ? AND "
                        + MediaStore.MediaColumns.DURATION + " > ? AND "
                        + MediaStore.MediaColumns.SIZE + ">0";
                // Three args fill the three placeholders: video type, upper bound, lower bound.
                // Video selections do not append extraSelection, so the extra args are left out as
                // well.
                selectionArgs = videoAllArgs(minDurationS);
            } else {
                // bucket 下的video
                selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=?" +
                        " AND " + MediaStore.MediaColumns.DURATION + " < ? AND "
                        + MediaStore.MediaColumns.DURATION + " > ? AND "
                        + MediaStore.MediaColumns.BUCKET_ID + "=? AND "
                        + MediaStore.MediaColumns.SIZE + ">0";
                // The bucket id comes fourth, matching the BUCKET_ID placeholder after the two
                // duration bounds.
                selectionArgs = videoBucketArgs(album.getBucketId(), minDurationS);
            }
        } else if (album.getType() == 2) {
            // image
            if (album.isAll()) {
                //all image
                selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=?" +
                        " AND "
                        + MediaStore.MediaColumns.SIZE + ">0" + extraSelection;
                // extraSelection is appended right after SIZE>0 with no separator, so it must
                // begin with its own connector such as " AND ...". Its placeholders are bound
                // after the image type, in the order given.
                selectionArgs = imageAllArgs(Arrays.asList(extraSelectionArgs));
            } else {
                // bucket 下的图片
                selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=?" +
                        " AND " + MediaStore.MediaColumns.BUCKET_ID + "=? AND "
                        + MediaStore.MediaColumns.SIZE + ">0" + extraSelection;
                // Image type, then bucket id, then the extra args, matching the placeholder order
                // of the selection above.
                selectionArgs = imageBucketArgs(album.getBucketId(), Arrays.asList(extraSelectionArgs));

                builtInImage = false;
            }
        } else if (album.getType() == 3) {
            // image
            if (album.isAll()) {
                //all image
                selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=?" +
                        " AND "
                        + MediaStore.MediaColumns.SIZE + ">0" + extraSelection;
                selectionArgs = imageAllArgs(Arrays.asList(extraSelectionArgs));
            } else {
                // bucket 下的图片
                selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=?" +
                        " AND " + MediaStore.MediaColumns.BUCKET_ID + "=? AND "
                        + MediaStore.MediaColumns.SIZE + ">0" + extraSelection;
                selectionArgs = imageBucketArgs(album.getBucketId(), Arrays.asList(extraSelectionArgs));
            }

            builtInImage = false;
        } else {
            // both video and image
            if (album.getType() == 0) {
                if (album.isAll()) {
                    // Videos must fall within the duration bounds, while images are taken whatever
                    // their duration; the size filter and the extra selection apply to both. The
                    // args are video type, upper bound, lower bound, image type, then the extras.
                    selection = "((" + MediaStore.Files.FileColumns.MEDIA_TYPE
                            + "=?  AND " + MediaStore.MediaColumns.DURATION + " < ? AND "
                            + MediaStore.MediaColumns.DURATION + " > ?) OR "
                            + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?) AND "
                            + MediaStore.MediaColumns.SIZE + ">0" + extraSelection;
                    selectionArgs = videoDurationArgs(minDurationS, Arrays.asList(extraSelectionArgs));
                } else {
                    selection = "((" + MediaStore.Files.FileColumns.MEDIA_TYPE
                            + "=?  AND " + MediaStore.MediaColumns.DURATION + " < ? AND "
                            + MediaStore.MediaColumns.DURATION + " > ?) OR "
                            + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?) AND "
                            + " " + MediaStore.MediaColumns.BUCKET_ID + "=? AND "
                            + MediaStore.MediaColumns.SIZE + ">0" + extraSelection;
                    // The bucket id comes fifth, after the image type, because BUCKET_ID follows
                    // the OR group.
                    selectionArgs = mixedBucketArgs(album.getBucketId(), minDurationS, Arrays.asList(extraSelectionArgs));

                    builtInImage = false;
                }
            } else {
                // Any type other than 0 to 3 builds the same mixed queries as type 0, but never
                // with built-in rows.
                if (album.isAll()) {
                    selection = "((" + MediaStore.Files.FileColumns.MEDIA_TYPE
                            + "=?  AND " + MediaStore.MediaColumns.DURATION + " < ? AND "
                            + MediaStore.MediaColumns.DURATION + " > ?) OR "
                            + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?) AND "
                            + MediaStore.MediaColumns.SIZE + ">0" + extraSelection;
                    selectionArgs = videoDurationArgs(minDurationS, Arrays.asList(extraSelectionArgs));

                } else {
                    selection = "((" + MediaStore.Files.FileColumns.MEDIA_TYPE
                            + "=?  AND " + MediaStore.MediaColumns.DURATION + " < ? AND "
                            + MediaStore.MediaColumns.DURATION + " > ?) OR "
                            + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?) AND "
                            + " " + MediaStore.MediaColumns.BUCKET_ID + "=? AND "
                            + MediaStore.MediaColumns.SIZE + ">0" + extraSelection;
                    selectionArgs = mixedBucketArgs(album.getBucketId(), minDurationS, Arrays.asList(extraSelectionArgs));
                }

                builtInImage = false;
            }

        }


        if (BuildConfig.DEBUG) {
            Log.i("AlbumMediaLoader", "update selection");
            Log.d("AlbumMediaLoader", "selection: " + selection);
            for (String arg : selectionArgs) {
                Log.d("AlbumMediaLoader", "selectionArgs: " + arg);
            }
        }

        // builtInImage, as adjusted above, decides whether loadInBackground adds built-in rows.
        return new AlbumMediaLoader(context, selection, selectionArgs, builtInImage);
    }

    /**
     * Four fixed args for the mixed all-items selection, followed by any extras in their given
     * order.
     */
    private static String[] videoDurationArgs(String minDurationS, List<String> extraSelectionArgs) {
        List<String> allArgs = new ArrayList<>();
        allArgs.add(String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO));

        allArgs.add(MAX_DURATION_MS.toString());
        allArgs.add(minDurationS);
        allArgs.add(String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE));
        if (!extraSelectionArgs.isEmpty()) {
            allArgs.addAll(extraSelectionArgs);
        }
        return allArgs.toArray(new String[allArgs.size()]);
    }

    /**
     * Same as videoDurationArgs, with the bucket id inserted before the extras.
     */
    private static String[] mixedBucketArgs(String bucketId, String minDurationS, List<String> extraSelectionArgs) {
        List<String> bucketArgs = new ArrayList<>();
        bucketArgs.add(String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO));
        bucketArgs.add(MAX_DURATION_MS.toString());
        bucketArgs.add(minDurationS);

        bucketArgs.add(String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE));
        bucketArgs.add(bucketId);
        if (!extraSelectionArgs.isEmpty()) {
            bucketArgs.addAll(extraSelectionArgs);
        }
        return bucketArgs.toArray(new String[bucketArgs.size()]);
    }

    private static String[] videoBucketArgs(String bucketId, String minDurationS) {
        return new String[]{String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO), MAX_DURATION_MS
                .toString(), minDurationS, bucketId};
    }

    private static String[] imageBucketArgs(String bucketId, List<String> extraSelectionArgs) {
        List<String> bucketArgs = new ArrayList<>();
        bucketArgs.add(String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE));
        bucketArgs.add(bucketId);
        if (!extraSelectionArgs.isEmpty()) {
            bucketArgs.addAll(extraSelectionArgs);
        }
        return bucketArgs.toArray(new String[bucketArgs.size()]);
    }

    private static String[] videoAllArgs(String minDurationS) {
        String videoArg = String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);

        return new String[]{videoArg, MAX_DURATION_MS.toString(), String
                .valueOf(minDurationS)};
    }

    private static String[] imageAllArgs(List<String> extraSelectionArgs) {
        List<String> allArgs = new ArrayList<>();
        allArgs.add(String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE));
        if (!extraSelectionArgs.isEmpty()) {
            allArgs.addAll(extraSelectionArgs);
        }
        return allArgs.toArray(new String[allArgs.size()]);
    }

    /**
     * Results are sorted by date taken, newest first.
     */
    private AlbumMediaLoader(Context context, String selection, String[] selectionArgs, boolean b) {
        super(context, FILES_URI, PROJECTION, selection, selectionArgs,
                MediaStore.MediaColumns.DATE_TAKEN + " DESC");
        builtInImage = b;
    }

    @Override
    public Cursor loadInBackground() {
        // Runs the MediaStore query on the loader's background thread; the synthetic rows below
        // are wrapped around its result.
        Cursor normalImages = super.loadInBackground();

        // Row 0 is always this header, with id -2, which Item.isHeader recognises and
        // AlbumMediaCollection skips when it builds lists.
        final MatrixCursor headHeader = new MatrixCursor(PROJECTION);
        headHeader.addRow(new Object[]{-2L, "Header", "", 0, 0, 1, 1, 0});

        if (builtInImage) {
            MatrixCursor mergeCursor = new MatrixCursor(PROJECTION);
            ArrayList<String> storyDatas = StoryUtil.INSTANCE.listSdFiles();
            if (storyDatas != null && !storyDatas.isEmpty()) {
                for (int i = 0; i < storyDatas.size(); i++) {
                    String data = storyDatas.get(i);
                    // Each built-in row gets id -3 and carries its file path in the display-name
                    // column, which Item turns into a file Uri.
                    mergeCursor.addRow(new Object[]{-3L, data, "", 0, 0, 1, 1, 0});
                }
            }
            // The order is header, built-in files, then query rows; with two built-in paths, the
            // first query row sits at position 3.
            return new MergeCursor(new Cursor[]{headHeader, mergeCursor, normalImages});
        } else {
            return new MergeCursor(new Cursor[]{headHeader, normalImages});
        }
    }

    /**
     * Left empty, so MediaStore changes do not trigger a reload, and the cursor stays as first
     * loaded until the loader is created again.
     */
    @Override
    public void onContentChanged() {
    }
}
