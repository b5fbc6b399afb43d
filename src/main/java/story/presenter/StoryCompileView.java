package story.presenter;

import com.garrilia.story.bean.MediaResource;
import com.garrilia.story.bean.Story;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface StoryCompileView extends ContextProvider {

    void onCompileStart();

    void onCompileSuccess();

    void onCompileFailed();

    Object compileStories(ArrayList<Story> stories, ArrayList<MediaResource> resources, Continuation<? super Unit> continuation);
}
