/*
 * Combines the batch, refresh and tag view contracts for one screen.
 */
package story.presenter;

public interface StoryVipView extends StoryBatchView, StoryRefreshView, StoryTagView {

}
