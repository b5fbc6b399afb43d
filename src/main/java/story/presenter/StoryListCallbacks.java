/*
 * Nests a ContextProvider listener for tab changes, page selection and delivery of a DraftEditData
 * list.
 */
package story.presenter;

import java.util.List;

public interface StoryListCallbacks {

    interface StoryListListener extends ContextProvider {
        void onTabChanged(int index);

        void onDataLoaded(List<? extends DraftEditData> list);

        void onPageSelected(int position);
    }
}
