/*
 * Copies a bundled properties file from the app's assets to the root of external storage when the
 * activity is created, and reports the outcome in a short toast. It then binds four views to
 * handlers. One handler opens AdDemoSplashActivity. The other three pass native, reward and
 * interstitial ad requests to AdUtil.INSTANCE. The copy runs inside onCreate, so it finishes
 * before any listener is attached.
 */
package com.garrilia.story.ad

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import cn.prime.story.android.R

import com.garrilia.story.base.activity.BaseActivity

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

class AdDemoActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.b
    }

    /**
     * Streams the asset in 1024-byte chunks, and the use blocks close both streams even when a
     * read or write throws. Either exception type ends in a failure toast that carries the
     * exception text. An existing file is never overwritten, so edits made on external storage
     * survive later launches.
     */
    fun copyAdConfigToSdcard(context: Context) {
        val sdcardFile = File(Environment.getExternalStorageDirectory(), "hulk_ad_position_id_config.prop")
        if (!sdcardFile.exists()) {//如果sdcard上面没有这个文件，就复制assets里面的到sdcard上
            try {
                assets.open("hulk_ad_position_id_config.prop").use { open ->
                    FileOutputStream(sdcardFile).use {
                        val buff = ByteArray(1024)
                        var len: Int
                        // The also assigns len before the comparison, and read returning -1 at end
                        // of stream stops the loop.
                        while (open.read(buff).also { len = it } > 0) {
                            it.write(buff, 0, len)
                        }
                        it.flush()
                        Toast.makeText(context, "拷贝hulk_ad_position_id_config.prop文件到sdcard成功", Toast.LENGTH_SHORT).show()
                    }
                }
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
                Toast.makeText(context, "拷贝hulk_ad_position_id_config.prop文件到sdcard失败$e", Toast.LENGTH_SHORT).show()
            } catch (e: IOException) {
                e.printStackTrace()
                Toast.makeText(context, "拷贝hulk_ad_position_id_config.prop文件到sdcard失败$e", Toast.LENGTH_SHORT).show()
            }
        } else {
            Toast.makeText(context, "sdcard已存在hulk_ad_position_id_config.prop文件", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        copyAdConfigToSdcard(this)

        // Each lookup uses a safe call, so a layout that lacks one of these ids leaves that
        // control without a handler instead of crashing.
        findViewById<View>(R.id.eb)?.setOnClickListener { view -> openSplashActivity(view) }

        findViewById<View>(R.id.e_)?.setOnClickListener { view -> showBannerAd(view) }

        findViewById<View>(R.id.ea)?.setOnClickListener { view -> showAd(view) }

        findViewById<View>(R.id.e9)?.setOnClickListener { view -> showInteractionAdDialog(view) }
    }

    private fun openSplashActivity(view: View) {
        startActivity(Intent(this, AdDemoSplashActivity::class.java))
    }

    private fun showBannerAd(view: View) {
        // Looks up a container id from the ad module's resources; if the current layout has no
        // such view, the banner request is skipped.
        val layoutAd = findViewById<ViewGroup>(org.brilaria.module.R.id.layout_ad)
        layoutAd?.let {
            org.brilaria.module.utils.AdUtil.INSTANCE.showNativeAd("", "", it, emptyList(), {}, {}, null, null)
        }
    }

    private fun showAd(view: View) {
        org.brilaria.module.utils.AdUtil.INSTANCE.showRewardAd("", "212", { }, { }, { }, { }, { }, {})
    }

    private fun showInteractionAdDialog(view: View) {
        // Inflated without a parent, so the match-parent params are set by hand on the next line.
        // The cast to ViewGroup requires the layout's root to be a ViewGroup.
        val dialog = LayoutInflater.from(this).inflate(org.brilaria.module.R.layout.trade_runtime_layout_interaction_ad_dialog, null)
        dialog.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        org.brilaria.module.utils.AdUtil.INSTANCE.showInterstitialAd("", "207", dialog as ViewGroup, { }, { }, { }, { }, {})
    }
}
