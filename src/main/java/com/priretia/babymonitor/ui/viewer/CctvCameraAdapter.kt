/*
 * Feeds CctvCamera rows into a RecyclerView through ListAdapter, which diffs each submitted list
 * against the previous one with DIFF and rebinds only the rows that changed. Binding reads the
 * screenshot file, icon, name and last-access time straight from the camera.
 */
package com.priretia.babymonitor.ui.viewer

import android.graphics.BitmapFactory
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.priretia.babymonitor.R
import com.priretia.babymonitor.model.CctvCamera
import java.io.File

/**
 * Rows of the saved cameras: the last screenshot when its file exists, icon and name, and when the
 * camera was last viewed. A tap hands the camera to [onCameraClick].
 */
class CctvCameraAdapter(private val onCameraClick: (CctvCamera) -> Unit) :
    ListAdapter<CctvCamera, CctvCameraAdapter.ViewHolder>(DIFF) {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val screenshot: ImageView = view.findViewById(R.id.cctv_camera_screenshot)
        val iconName: TextView = view.findViewById(R.id.cctv_camera_icon_name)
        val lastAccess: TextView = view.findViewById(R.id.cctv_camera_last_access_text)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.list_item_cctv_camera, parent, false)
    )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val camera = getItem(position)
        val file = File(camera.getImageFilePath())
        if (file.exists()) {
            holder.screenshot.setImageBitmap(BitmapFactory.decodeFile(file.path))
        } else {
            // Holders are recycled, so without this a row with no screenshot would keep the bitmap
            // of the camera it showed before.
            holder.screenshot.setImageDrawable(null)
        }
        holder.iconName.text = "${camera.icon} ${camera.name}"
        // The time is shown relative to now, for example "5 minutes ago"; the text changes only
        // when the row is bound again.
        holder.lastAccess.text = DateUtils.getRelativeTimeSpanString(camera.lastAccessAt)
        // Set on every bind so the lambda captures this row's current camera, not the one the
        // holder showed before.
        holder.itemView.setOnClickListener { onCameraClick(camera) }
    }

    private companion object {
        val DIFF = object : DiffUtil.ItemCallback<CctvCamera>() {
            // Rows are matched by passcode, so a camera whose name or time changed is updated in
            // place. areContentsTheSame then uses CctvCamera's equals to decide whether to rebind.
            override fun areItemsTheSame(oldItem: CctvCamera, newItem: CctvCamera) =
                oldItem.cctvPasscode == newItem.cctvPasscode

            override fun areContentsTheSame(oldItem: CctvCamera, newItem: CctvCamera) = oldItem == newItem
        }
    }
}
