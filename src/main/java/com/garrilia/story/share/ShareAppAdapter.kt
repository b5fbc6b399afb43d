/*
 * Lists AppResolveInfo entries in item_share_video tiles and reports taps through one listener. An
 * entry without resolveInfo uses its systemIcon and systemName resources. Glide loads any other
 * entry with the entry itself as the image model, which needs the icon loader that
 * onCreateViewHolder registers once per process.
 */
package com.garrilia.story.share

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import cn.prime.story.android.R
import com.garrilia.story.share.resolveinfo.AppResolveInfo
import com.garrilia.story.share.resolveinfo.AppResolveInfoGlideModule

/**
 * One page of the More sheet: the apps' icons and labels; the More tile shows its own art.
 */
class ShareAppAdapter(private val apps: List<AppResolveInfo>) : RecyclerView.Adapter<ShareAppAdapter.AppHolder>() {

    private var onItemClick: ((AppResolveInfo) -> Unit)? = null

    fun setOnItemClick(listener: (AppResolveInfo) -> Unit) {
        onItemClick = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppHolder {
        // Runs before any bind, because binding an entry with resolveInfo hands Glide an
        // AppResolveInfo it can only load after registration.
        registerIconLoader(parent)
        return AppHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_share_video, parent, false))
    }

    override fun onBindViewHolder(holder: AppHolder, position: Int) {
        val info = apps[position]
        if (info.resolveInfo == null) {
            holder.icon.setImageResource(info.systemIcon)
            holder.name.setText(info.systemName)
        } else {
            Glide.with(holder.icon).load(info).into(holder.icon)
            holder.name.text = info.labelName
        }
        // The listener is read at tap time, so one set after binding still applies to rows already
        // shown.
        holder.itemView.setOnClickListener { onItemClick?.invoke(info) }
    }

    override fun getItemCount(): Int = apps.size

    class AppHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.img_icon)
        val name: TextView = view.findViewById(R.id.tv_title)
    }

    companion object {
        private var iconLoaderRegistered = false

        /** The app's Glide module is not generated here, so its icon loader is added on first use. */
        private fun registerIconLoader(view: View) {
            if (iconLoaderRegistered) return
            // Set before registering, so a registerComponents call that throws is not tried again.
            iconLoaderRegistered = true
            // The application context keeps the Glide instance and its registry tied to the app
            // rather than to the activity hosting the list.
            val context = view.context.applicationContext
            val glide = Glide.get(context)
            AppResolveInfoGlideModule().registerComponents(context, glide, glide.registry)
        }
    }
}
