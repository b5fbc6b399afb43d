/*
 * Callback that receives the BaseDialog instance when a dialog is shown.
 */
package story.presenter;

import com.vieka.dialog.util.BaseDialog;

public interface DialogShowListener {
    void onShow(BaseDialog dialog);
}
