/*
 * Popup animator whose prepare, show and hide leave the view untouched.
 */
package story.presenter;

public class NoOpAnimator extends PopupAnimator {


    @Override
    public void prepare() {

    }


    @Override
    public void show() {

    }

    @Override
    public void hide() {

    }

}
