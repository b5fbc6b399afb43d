/*
 * Show and dismiss states, each with its in-progress form.
 */
package story.presenter;

/**
 * Description: 显示隐藏的状态
 */
public enum ShowState{
    Show, Showing, Dismiss, Dismissing;
}
