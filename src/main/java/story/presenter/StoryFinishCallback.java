package story.presenter;

public interface StoryFinishCallback extends ContextProvider {

    void updateStoryState(String id, int state);

    void finishStoryCompile(int state, String id, String errorMsg, long duration, int progress);

    public final static class ViewDefaults {
        public static void finishStoryCompile(StoryFinishCallback view, int state, String id, String errorMsg, long duration, int progress, int mask, Object handler) {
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
}
