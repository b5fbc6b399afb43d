package com.garrilia.story.vieka;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Environment;

import com.garrilia.story.bean.Story;
import com.garrilia.story.bean.StoryTemplate;
import com.garrilia.story.vieka.util.StoryEditorBase;
import com.veltatix.base.bean.MediaData;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import story.presenter.ResourceDecodeHelperKtKt;
import story.server.StoryServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.ArrayList;

/** Small media files of a test's own, in the app's files folder (on mounted storage, as a phone has), and the picks the album hands on. */
public final class TestMedia {
    private TestMedia() {
    }

    /** A short video file of the given length (ms) and size, as the platform's retriever reports it. */
    public static String video(String name, long durationMs, int width, int height) throws IOException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[256]);
        }
        String path = file.getPath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(width));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(height));
        return path;
    }

    /** A JPEG photo of the given size. */
    public static String photo(String name, int width, int height) throws IOException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }

    /** The picks as AlbumSelectActivity hands them to the editors (type 1 video, 2 photo). */
    public static ArrayList<MediaData> picks(String... paths) {
        ArrayList<MediaData> list = new ArrayList<>();
        for (String path : paths) {
            MediaData data = new MediaData();
            boolean video = path.endsWith(".mp4");
            data.setPath(path);
            data.setType(video ? 1 : 2);
            data.setDuration(video ? 6000 : 0);
            data.setId(path.hashCode());
            list.add(data);
        }
        return list;
    }

    /** The server's template for the story, downloaded and unzipped, read as the template download reads it. */
    public static StoryTemplate template(Story story) throws IOException {
        long id = story.getId();
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "template" + id);
        dir.mkdirs();
        try (InputStream in = new URL(System.getProperty(StoryServer.BASE_PROPERTY) + "template/" + id + ".zip").openStream();
             ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                try (FileOutputStream out = new FileOutputStream(new File(dir, entry.getName()))) {
                    zip.transferTo(out);
                }
            }
        }
        return ResourceDecodeHelperKtKt.loadStoryTemplate(new File(dir, "config.json"), dir.getPath(), story);
    }

    /** The template's slots filled with the user's photos (pick0.jpg, ...), as the presenters fill them. */
    public static StoryEditorBase fill(StoryEditorBase container) throws IOException {
        container.initClipsAndEditAlbumsAndSelectAlbums(false);
        for (int i = 0; i < container.getClipInfos().size(); i++) {
            container.getClipInfos().get(i).setFilePath(photo("pick" + i + ".jpg", 720, 1280));
        }
        return container;
    }
}
