/*
 * startActivity packs the export's details into intent extras. onCreate reads the path, ratio, id,
 * entry type and ancestral bean back and hands them to VideoShareFragment inside a container built
 * in code. The companion's getters give fixed source tags.
 */
package com.garrilia.story.share

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import cn.prime.story.android.R
import com.garrilia.story.vieka.util.AncestralBean
import story.presenter.EntryType

/**
 * The page shown after an export: it hosts VideoShareFragment for the exported file.
 */
class VideoShareActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The container is made in code and given R.id.content so the fragment transaction below
        // has a view to place the fragment in.
        val container = FrameLayout(this).apply { id = R.id.content }
        setContentView(container)
        // Only on a first create: after recreation the fragment manager restores the fragment
        // itself, and another replace would build a second one.
        if (savedInstanceState == null) {
            // An absent extra, or one that is not an EntryType, becomes EntryType.NONE; a missing
            // ratio becomes 1f.
            val fromType = intent.getSerializableExtra(EXTRA_FROM_TYPE) as? EntryType ?: EntryType.NONE
            val fragment = VideoShareFragment.newInstance(
                intent.getStringExtra(EXTRA_PATH),
                intent.getFloatExtra(EXTRA_RATIO, 1f),
                intent.getStringExtra(EXTRA_ID),
                fromType,
                intent.getParcelableExtra(EXTRA_ANCESTRAL)
            )
            supportFragmentManager.beginTransaction().replace(R.id.content, fragment).commit()
        }
    }

    companion object {
        private const val EXTRA_PATH = "path"
        private const val EXTRA_ID = "id"
        private const val EXTRA_NAME = "name"
        private const val EXTRA_THUMB = "thumb"
        private const val EXTRA_RATIO = "ratio"
        private const val EXTRA_FROM_TYPE = "from_type"
        private const val EXTRA_ANCESTRAL = "ancestral"

        /**
         * Exposes the companion as a static field so Java can call
         * VideoShareActivity.companion.startActivity.
         */
        @JvmField
        val companion = this

        @JvmStatic
        fun startActivity(
            context: Context,
            path: String?,
            id: String?,
            name: String?,
            thumb: String?,
            ratio: Float,
            fromType: EntryType,
            ancestral: AncestralBean?
        ) {
            val intent = Intent(context, VideoShareActivity::class.java)
                .putExtra(EXTRA_PATH, path)
                .putExtra(EXTRA_ID, id)
                .putExtra(EXTRA_NAME, name)
                .putExtra(EXTRA_THUMB, thumb)
                .putExtra(EXTRA_RATIO, ratio)
                .putExtra(EXTRA_FROM_TYPE, fromType)
                .putExtra(EXTRA_ANCESTRAL, ancestral)
            // Starting an activity from a non-activity context, such as the application, needs a
            // new task.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        /** The source tags that the screens leading here hand to BaseApplication for the share logs. */
        @JvmStatic
        fun getLaunchSource(): String = "search_result"

        /**
         * Like getLaunchSource, each of these returns the same constant on every call, whichever
         * screen asks.
         */
        @JvmStatic
        fun getShareEntrance(): String = "search_main"

        @JvmStatic
        fun shareState(): String = "main"

        @JvmStatic
        fun getDetailSource(): String = "same_type"
    }
}
