/*
 * Checks the transition catalogue in CustomTransitionHelper. It verifies the four categories in
 * order with their item counts, and that every transition has a renderer unless isExtraTransition
 * marks it, in which case it has none. It also checks the total count and the null-category and
 * unknown-name cases.
 */
package com.garrilia.story.transition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.garrilia.story.utils.ResourceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomTransitionHelperTest {

    @Test
    public void categoriesListTheirTransitionsAndEachHasARendererUnlessItsImagesAreMissing() {
        // The filters are registered before any renderer is looked up.
        ResourceHelper.registerFilters();
        CustomTransitionHelper helper = CustomTransitionHelper.INSTANCE;
        List<String> categories = new ArrayList<>();
        List<Integer> sizes = new ArrayList<>();
        for (TransitionCategory category : helper.getCategories()) {
            categories.add(category.getName());
            List<TransitionItem> items = helper.getTransitionsByCategory(category.getName());
            sizes.add(items.size());
            for (TransitionItem item : items) {
                // Extra transitions must return a null renderer, and all others a non-null one.
                // The item name is the failure message, so a failing assert names the transition.
                if (helper.isExtraTransition(item.getName())) {
                    assertNull(item.getName(), helper.getTransitionRenderer(item.getName()));
                } else {
                    assertNotNull(item.getName(), helper.getTransitionRenderer(item.getName()));
                }
            }
        }
        assertEquals(Arrays.asList("basic", "camera", "effect", "mask"), categories);
        assertEquals(Arrays.asList(33, 16, 26, 5), sizes);
        // The category sizes add up to 33 + 16 + 26 + 5 = 80, which must equal the total from
        // getAllTransitions.
        assertEquals(80, helper.getAllTransitions().size());
        // A null category name must yield an empty list rather than an error.
        assertEquals(0, helper.getTransitionsByCategory(null).size());
        assertNull(helper.getTransitionRenderer("noSuchTransition"));
    }
}
