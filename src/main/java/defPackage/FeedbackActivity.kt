/*
 * An activity with no layout of its own. onCreate builds the survey page address from the two
 * extras that startActivity passes, opens it in WebViewActivity and finishes at once.
 */
package defPackage

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle

/**
 * Feedback: opens the feedback survey page, telling it where the user came from, and closes.
 */
class FeedbackActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra becomes an empty query value, so both parameters are always present in
        // the address.
        val from = intent.getStringExtra(EXTRA_FROM) ?: ""
        val url = Uri.parse(FEEDBACK_URL).buildUpon()
            .appendQueryParameter("from", from)
            .appendQueryParameter("source_id", intent.getStringExtra(EXTRA_SOURCE_ID) ?: "")
            .build().toString()
        WebViewActivity.startActivity(this, url, "feedback")
        finish()
    }

    companion object {
        private const val FEEDBACK_URL = "https://survey.example/feedback/"
        private const val EXTRA_FROM = "from"
        private const val EXTRA_SOURCE_ID = "source_id"

        @JvmStatic
        fun startActivity(context: Context, from: String, sourceId: String?) {
            val intent = Intent(context, FeedbackActivity::class.java)
                .putExtra(EXTRA_FROM, from)
                .putExtra(EXTRA_SOURCE_ID, sourceId)
            // Android requires the new-task flag when an activity is started from a context that
            // is not an activity.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
