/*
 * Launches StoryCropActivity on a 400×200 JPEG with ratio 1 and duration 0, clicks its done
 * button, and checks that the saved file is square. The crop helper waits for the activity to
 * finish, because saving happens off the main thread, and requires RESULT_OK before it returns the
 * result intent.
 */
package com.garrilia.story.vieka;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;


import cn.prime.story.android.R;
import defPackage.Host;

@RunWith(RobolectricTestRunner.class)
public class StoryCropActivityTest {

    /** Crop, as a template slot of ratio 1:1 asks: a photo comes back cut to the slot's ratio. */
    @Test
    public void cropsAPhotoToTheSlotRatio() throws Exception {
        ShadowActivity.IntentForResult result = crop(TestMedia.photo("wide.jpg", 400, 200), 0f);
        BitmapFactory.Options size = new BitmapFactory.Options();
        // Only the bounds are decoded, so outWidth and outHeight are filled without loading any
        // pixels.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(result.intent.getStringExtra("path"), size);
        // A 1:1 cut of a 400×200 photo is at most 200×200, but only equal sides are asserted, not
        // that size.
        assertEquals(size.outWidth, size.outHeight);
    }

    private static ShadowActivity.IntentForResult crop(String path, float duration) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoryCropActivity.class)
                .putExtra("path", path).putExtra("duration", duration).putExtra("ratio", 1f);
        StoryCropActivity activity = Host.launch(intent);
        activity.findViewById(R.id.iv_crop_done).performClick();
        Host.until(activity::isFinishing); // the crop is saved off the main thread
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The caller reads only the intent from this wrapper.
        return new ShadowActivity.IntentForResult(shadowOf(activity).getResultIntent(), Activity.RESULT_OK, null);
    }
}
