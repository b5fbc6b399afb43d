/*
 * Nests a listener interface, extending ContextProvider, that receives tab changes, page
 * selection, load start and finish, and the loaded MyStoryData list.
 */
package story.presenter;

import com.garrilia.story.bean.MyStoryData;

import java.util.List;

public interface MyStoryCallbacks {

    interface MyStoryListener extends ContextProvider {
        void onTabChanged(int index);

        void onDataLoaded(List<MyStoryData> list);

        void onPageSelected(int position);

        void onLoadStart();

        void onLoadFinish();
    }
}
