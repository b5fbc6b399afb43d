package common;

import story.presenter.MyStoryCompileView;

/**
 * A template editor that exports through MakeStoryPresenter.
 */
public interface MakeStoryView extends MyStoryCompileView {
}
