package story.presenter;

import com.garrilia.story.bean.MyStoryData;

public interface MyStoryCompileView extends ContextProvider {

    void finishStoryCompile(int state, String id, String errorMsg, long duration, int progress);

    void bindStoryData(MyStoryData story);

    public final static class MyStoryCompileDefaults {
        public static void finishStoryCompile(MyStoryCompileView view, int state, String id, String errorMsg, long duration, int progress, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: finishStoryCompile");
            } else {
                if ((mask & 1) != 0) {
                    state = 2;
                }
                if ((mask & 2) != 0) {
                    id = "";
                }
                if ((mask & 4) != 0) {
                    errorMsg = "";
                }
                if ((mask & 8) != 0) {
                    duration = 0;
                }
                view.finishStoryCompile(state, id, errorMsg, duration, progress);
            }
        }
    }

    void updateStoryState(String storyId, int state);

}
