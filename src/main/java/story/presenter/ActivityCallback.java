/*
 * Serializable callback that receives an activity once it is created.
 */
package story.presenter;

import android.app.Activity;

import java.io.Serializable;

public interface ActivityCallback extends Serializable{
   void onActivityCreated(Activity activity);
}
