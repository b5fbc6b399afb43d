/*
 * Hook that receives a dialog and a view and returns a boolean decision.
 */
package story.presenter;

import android.view.View;

import com.vieka.dialog.util.BaseDialog;

/**
 * 自定义视图监听接口
 */
public interface ViewInterceptor {

    boolean onInterceptView(BaseDialog dialog, View receiver);
}
