package story.presenter;

import android.graphics.Bitmap;

import com.garrilia.story.bean.MyStoryData;
import com.garrilia.story.vieka.widget.StoryExpertView;
import com.meicam.sdk.NvsTimeline;
import com.veltatix.engine.bean.TimelineData;

/**
 * Compiles an edited timeline into a video and records it as a story.
 */
public interface StoryPlayListener<V> extends Presenter2<V> {
    void compileStory(TimelineData timelineData, NvsTimeline timeLine, Bitmap thumbBitmap, StoryExpertView expertView, MyStoryData storyData, int storyDataPosition);
}
