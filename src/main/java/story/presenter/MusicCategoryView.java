/*
 * Page view that receives the list of music categories to display.
 */
package story.presenter;

import com.garrilia.story.bean.MusicCategory;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface MusicCategoryView extends PageView {
    void loadCategories(List<MusicCategory> categories);
}
