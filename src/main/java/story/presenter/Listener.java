/*
 * Marker view contract that adds no methods beyond BaseView.
 */
package story.presenter;

import com.veltatix.base.model.BaseView;

public interface Listener extends BaseView {

}
