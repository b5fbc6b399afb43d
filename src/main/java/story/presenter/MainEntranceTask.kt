package story.presenter

import androidx.appcompat.app.AppCompatActivity
import com.garrilia.story.helper.OrderTaskHelper
import defPackage.MainActivity

/**
 * The home screen's entrance step in its task queue: shows the follow or reward entrance icon
 * (a brand-new user sees it from the next start on), then lets the next task run.
 */
class MainEntranceTask(private val isNewUser: Boolean) : OrderTaskHelper.OrderTask(TASK_ID) {

    override fun doTaskWork(activity: AppCompatActivity) {
        if (!isNewUser && activity is MainActivity) {
            activity.updateRewardViews()
        }
        complete()
    }

    companion object {
        const val TASK_ID = 1
    }
}
