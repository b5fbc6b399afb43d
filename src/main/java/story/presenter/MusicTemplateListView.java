/*
 * Page view contract for a music template list: it loads or appends templates with an empty flag
 * and switches the loading, refresh, empty and retry states.
 */
package story.presenter;

import com.garrilia.story.bean.MusicTemplate;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface MusicTemplateListView extends PageView {

    void hideEmpty();

    void hideRetry();

    void loadTemplates(ArrayList<MusicTemplate> data, boolean empty);

    void onLoadFinish();

    void onLoadStart();

    void setRefreshing(boolean loading);
    void showEmpty();

    void showRetry();

    void appendTemplates(ArrayList<MusicTemplate> data, boolean empty);
}
