/*
 * Checks which StoryActionHelper callback fires when a template is used from the detail page. Each
 * test builds a helper on a fresh FragmentActivity and records the callbacks in order. The stories
 * are parsed from JSON holding only id, isPayed and payType. A free story gives "use id". A paid
 * one gives the "pro_try" offer when the second argument is true and the "templates" offer when it
 * is false.
 */
package com.garrilia.story.utils;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.FragmentActivity;

import com.garrilia.story.bean.Story;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import defPackage.Host;
import kotlin.Unit;

/** The gates of a template's "use", as the detail page reaches them through StoryActionHelper. */
@RunWith(RobolectricTestRunner.class)
public class TemplateUseManagerTest {
    /**
     * JUnit makes a new instance for each test, so every test starts with an empty list.
     */
    private final List<String> seen = new ArrayList<>();

    private StoryActionHelper detailPage() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StoryActionHelper helper = new StoryActionHelper(host, "detail", "detail", host.getSupportFragmentManager());
        helper.setOnUseTemplate(story -> {
            seen.add("use " + story.getId());
            return Unit.INSTANCE;
        });
        helper.setOnOpenSubscribe((action, id, mode) -> {
            seen.add(action + " " + id + " " + mode);
            return Unit.INSTANCE;
        });
        return helper;
    }

    /**
     * Gson fills the fields without setters; for example, story(2, 1, 1) parses
     * {"id":2,"isPayed":1,"payType":1}.
     */
    private static Story story(long id, int isPayed, int payType) {
        return new Gson().fromJson("{\"id\":" + id + ",\"isPayed\":" + isPayed + ",\"payType\":" + payType + "}", Story.class);
    }

    @Test
    public void freeTemplateIsUsedAtOnce() {
        detailPage().useTemplate(story(1, 0, 0), true);
        // The callback can arrive after useTemplate returns, so the test waits before comparing.
        Host.until(() -> !seen.isEmpty());
        assertEquals(Arrays.asList("use 1"), seen);
    }

    @Test
    public void paidTemplateOffersTheTrialFirstThenTheSubscription() {
        StoryActionHelper page = detailPage();
        page.useTemplate(story(2, 1, 1), true);
        // Waiting for the first entry before the second call keeps the two entries in call order.
        Host.until(() -> seen.size() == 1);
        page.useTemplate(story(2, 1, 1), false);
        Host.until(() -> seen.size() == 2);
        assertEquals(Arrays.asList("pro_try 2 USE", "templates 2 USE"), seen);
    }
}
