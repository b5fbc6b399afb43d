/*
 * Opens StoryDatabase through getDatabase and checks each DAO with inserts and reads run through
 * io, because Room refuses queries on the main thread. story builds MyStoryData rows that getById
 * finds by their time. One test hands in a hand-made version 1 file and a story folder to check
 * the upgrade. The last test closes the database and reads again to check that unlocks and drafts
 * persist.
 */
package com.garrilia.story.database;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.garrilia.story.bean.MarkStoryData;
import com.garrilia.story.bean.MemoryRecord;
import com.garrilia.story.bean.MyStoryData;
import com.garrilia.story.bean.PromotionInfo;
import com.garrilia.story.bean.ResourceData;
import com.garrilia.story.bean.StoryRecord;
import com.garrilia.story.bean.StoryScan;
import com.garrilia.story.bean.Story;
import com.garrilia.story.bean.StoryJsonDeserializer;
import com.garrilia.story.utils.ViekaUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import story.presenter.VideoPathsKt;

@RunWith(RobolectricTestRunner.class)
public class StoryDatabaseTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Room refuses queries on the main thread: the app's callers run them in the background */
    static <T> T io(Callable<T> work) {
        // Each call makes a new single-thread executor and blocks on its result. Any exception,
        // including an assertion failure inside work, comes back wrapped and is rethrown as an
        // AssertionError, so the test still fails.
        try {
            return Executors.newSingleThreadExecutor().submit(work).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Builds a row with id 0 and a name and paths derived from the time; for time 100 the name is
     * s100 and the config path /stories/100/config.json. The category argument decides whether the
     * row is a work or a draft.
     */
    static MyStoryData story(long time, int category) {
        return new MyStoryData(0, "s" + time, "thumb.png", time, "/stories/" + time, "/stories/" + time + "/config.json",
                0, 1f, false, null, 0, category, 7, 0, 0, null);
    }

    @Test
    public void freshInstallHasEveryTableTheDaosUse() {
        StoryDatabase db = StoryDatabase.getDatabase(app);
        io(() -> {
            // Each DAO gets one insert and one read-back, so a table or column absent in a fresh
            // install fails here. The memory record insert must return 1.
            db.getMyStoryDao().insert(story(100, MyStoryData.CATEGORY_WORK));
            assertEquals("s100", db.getMyStoryDao().getById(100).getName());
            db.getStoryRecordDao().insert(new MarkStoryData(5, "t", null, null, null, null, null, 1, 4, 1f, 9));
            assertEquals(4, db.getStoryRecordDao().getById(5).getPayType());
            db.getStoryDao().insert(new ResourceData(0, 3, "font", 2, "u", "/p", "1"));
            assertEquals("/p", db.getStoryDao().getByNameAndType("font", 2).getPath());
            db.getRecordDao().insert(new StoryRecord(0, 5, 1, null, null, null, null, null, null, 2, 50));
            assertEquals(5, db.getRecordDao().getLatest().getTemplateId());
            db.getStoryScanDao().insert(new StoryScan(0, 5, 50));
            assertEquals(50, db.getStoryScanDao().getByTemplateId(5).getTime());
            db.getPromotionDao().insert(new PromotionInfo(0, 11, "p", null, null, null, 3, 0, null, null, null,
                    0, 0, 1f, 0, 0, 0, 0));
            assertEquals(11, db.getPromotionDao().findByType(3)[0].getBannerActivityId());
            assertEquals(1, db.getMemoryRecordDao().insert(new MemoryRecord(0, 1, "warm", 60)));
            return null;
        });
    }

    @Test
    public void storiesSplitIntoWorksAndDraftsNewestFirstAndAreFoundByTime() {
        MyStoryDao dao = StoryDatabase.getDatabase(app).getMyStoryDao();
        io(() -> {
            dao.insert(story(1, MyStoryData.CATEGORY_WORK));
            dao.insert(story(3, MyStoryData.CATEGORY_WORK));
            dao.insert(story(2, MyStoryData.CATEGORY_DRAFT));
            // With works at times 1 and 3 and a draft at time 2, getAll returns the two works with
            // time 3 first, and getAllSorted returns only the draft.
            assertEquals(3, dao.getAll()[0].getTime());
            assertEquals(2, dao.getAll().length);
            assertEquals(1, dao.getAllSorted().length);
            // updateIntField(3, 42) must set the duration of the story at time 3. After
            // getIntById(3), the test expects getById(3) to find nothing.
            dao.updateIntField(3, 42);
            assertEquals(42, dao.getById(3).getDuration());
            dao.getIntById(3);
            assertNull(dao.getById(3));
            return null;
        });
    }

    @Test
    public void recordsAndScansAreReadByTypeAndStrictTimeBounds() {
        StoryDatabase db = StoryDatabase.getDatabase(app);
        io(() -> {
            for (long t = 10; t <= 30; t += 10) db.getRecordDao().insert(new StoryRecord(0, t, 1, null, null, null, null, null, null, 1, t));
            db.getRecordDao().insert(new StoryRecord(0, 99, 1, null, null, null, null, null, null, 2, 20));
            // Records of type 1 sit at times 10, 20 and 30, plus one of type 2 at time 20. The
            // range 10 to 30 for type 1 yields only the record at 20, so both bounds are exclusive
            // and the other type is left out.
            StoryRecord[] inRange = db.getRecordDao().getByTimeRange(10, 30, 1);
            assertEquals(1, inRange.length);
            assertEquals(20, inRange[0].getTemplateId());
            assertEquals(10, db.getRecordDao().getFirstByType(1).getTemplateId());
            assertEquals(99, db.getRecordDao().getByTimeAndType(99, 2).getTemplateId());
            for (long t = 1; t <= 3; t++) db.getStoryScanDao().insert(new StoryScan(0, 100 + t, t));
            // Scans sit at times 1, 2 and 3, and deleteBefore(2) removes only the one at time 1.
            // The remaining template ids come back as 103, then 102.
            assertEquals(1, db.getStoryScanDao().deleteBefore(2));
            assertArrayEquals(new Long[]{103L, 102L}, db.getStoryScanDao().getAllTemplateIds());
            return null;
        });
    }

    /** a database of version 1 (resource_data only) and a story folder on disk, as an old install left them (the
     * folder's name holds an underscore, which the story keeps whole) */
    @Test
    public void upgradeFromVersionOneKeepsDataAndSeedsStoriesFromDisk() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File folder = new File(VideoPathsKt.getMyStoryDirectory(), "1600000000000_road_trip");
        folder.mkdirs();
        new File(folder, "config.json").createNewFile();
        File file = app.getDatabasePath("vieka_android");
        file.getParentFile().mkdirs();
        // The old file holds only resource_data, with one font row, at version 1, so getDatabase
        // must upgrade it from version 1.
        try (SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null)) {
            old.execSQL("CREATE TABLE resource_data (autoId INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, id INTEGER NOT NULL,"
                    + " name TEXT, type INTEGER NOT NULL, resourceUrl TEXT, path TEXT, fileSize TEXT)");
            old.execSQL("INSERT INTO resource_data (id, name, type, path) VALUES (1, 'font', 2, '/old')");
            old.setVersion(1);
        }
        StoryDatabase db = StoryDatabase.getDatabase(app);
        io(() -> {
            assertEquals("/old", db.getStoryDao().getByNameAndType("font", 2).getPath());
            // The part of the folder name before the first underscore becomes the id, the rest
            // (road_trip) becomes the name, and the seeded story is a work.
            MyStoryData seeded = db.getMyStoryDao().getById(1600000000000L);
            assertEquals("road_trip", seeded.getName());
            assertEquals(MyStoryData.CATEGORY_WORK, seeded.getCategory());
            // Inserting a record with stylesTags shows that the upgraded records table has that
            // column.
            db.getRecordDao().insert(new StoryRecord(0, 1, 1, null, null, "calm", null, null, null, 0, 1));
            assertEquals("calm", db.getRecordDao().getLatest().getStylesTags());
            return null;
        });
    }

    /** a template unlocked by an ad and a saved draft, then the process ends and the app starts again */
    @Test
    public void unlocksAndDraftsOutliveARestart() {
        Story unlocked = new Gson().fromJson("{\"id\":5,\"isPayed\":1,\"payType\":4}", Story.class);
        io(() -> {
            ViekaUtil.markStory(app, unlocked);
            StoryDatabase.getDatabase(app).getMyStoryDao().insert(story(100, MyStoryData.CATEGORY_DRAFT));
            return null;
        });
        // After the close, the next getDatabase call and every read after it go through a freshly
        // opened database.
        StoryDatabase.getDatabase(app).close();
        Gson list = new GsonBuilder().registerTypeAdapter(Story.class, new StoryJsonDeserializer(app)).create();
        // The deserializer is given the app and runs inside io. Story 5, unlocked before the
        // close, must come back with isPayed 0, while story 6 keeps isPayed 1.
        Story[] stories = io(() -> list.fromJson("[{\"id\":5,\"isPayed\":1,\"payType\":4},"
                + "{\"id\":6,\"isPayed\":1,\"payType\":4}]", Story[].class));
        assertEquals(0, stories[0].isPayed());
        assertEquals(1, stories[1].isPayed());
        assertEquals("s100", io(() -> StoryDatabase.getDatabase(app).getMyStoryDao().getAllSorted()[0].getName()));
    }
}
