package story.presenter;

import com.garrilia.story.bean.MusicTemplate;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface MusicTemplateListView extends PageView {

    void hideEmpty();

    void hideRetry();

    Object loadTemplates(ArrayList<MusicTemplate> data, boolean empty, Continuation<? super Unit> continuation);

    void onLoadFinish();

    void onLoadStart();

    void setRefreshing(boolean loading);
    void showEmpty();

    void showRetry();

    Object appendTemplates(ArrayList<MusicTemplate> data, boolean empty, Continuation<? super Unit> continuation);
}
