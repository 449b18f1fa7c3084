/*
 * Shows a fixed list of Room items in a RecyclerView, with one ItemRoomBinding row per room, and
 * passes the tapped room to the caller's onClick. Rows read the list by position, and nothing here
 * changes it.
 */
package com.elvatia.android.ui.main

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.elvatia.android.data.model.Room
import com.elvatia.android.databinding.ItemRoomBinding
import com.elvatia.android.util.loadUrl

/** 房间列表 */
class RoomAdapter(private val items: List<Room>, private val onClick: (Room) -> Unit) :
    RecyclerView.Adapter<RoomAdapter.VH>() {

    inner class VH(val b: ItemRoomBinding) : RecyclerView.ViewHolder(b.root) {
        fun bind(r: Room) {
            b.tvName.text = r.name
            b.tvAnchor.text = "主播：${r.anchorName}"
            b.tvOnline.text = "在线 ${r.onlineCount}"
            b.ivThumb.loadUrl(r.thumb, rounded = 10)
            // The listener is set again on every bind, so a recycled row reports its current room
            // and not an earlier one.
            b.root.setOnClickListener { onClick(r) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        VH(ItemRoomBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: VH, position: Int) = holder.bind(items[position])
    override fun getItemCount() = items.size
}
