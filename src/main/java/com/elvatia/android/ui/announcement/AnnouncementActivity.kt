/*
 * Shows bulletins in a pull-to-refresh list. load fetches them, replaces the shared items list in
 * place and notifies the inner adapter, which reads items directly for its count and rows.
 * onCreate attaches the layout manager and adapter before the first load, so that notification has
 * an adapter to reach. Both a swipe and onCreate trigger the same load.
 */
package com.elvatia.android.ui.announcement

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elvatia.android.Api
import com.elvatia.android.R
import com.elvatia.android.data.model.Bulletin
import com.elvatia.android.databinding.ActivityAnnouncementBinding
import com.elvatia.android.databinding.ItemBulletinBinding
import com.elvatia.android.util.toast
import kotlinx.coroutines.launch

/**
 * 公告列表
 */
class AnnouncementActivity : AppCompatActivity() {
    private lateinit var binding: ActivityAnnouncementBinding
    /**
     * Owned by the activity and changed only in load; the adapter keeps no copy, so it must be
     * notified after every change.
     */
    private val items = mutableListOf<Bulletin>()
    private lateinit var adapter: Adapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAnnouncementBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.btnBack.setOnClickListener { finish() }
        binding.rvList.layoutManager = LinearLayoutManager(this)
        adapter = Adapter(); binding.rvList.adapter = adapter
        binding.swipe.setOnRefreshListener { load() }

        load()
    }

    private fun load() {
        lifecycleScope.launch {
            // Set here so the spinner also shows for the first load from onCreate, which does not
            // start with a swipe.
            binding.swipe.isRefreshing = true
            // The list is replaced once the reply is in; a failed request leaves it empty and shows
            // the empty message. runCatching swallows the failure.
            val list = runCatching { Api.bulletinList() }.getOrDefault(emptyList())
            items.clear(); items.addAll(list)
            // Called even after a failure, which empties the list.
            adapter.notifyDataSetChanged()
            if (items.isEmpty()) this@AnnouncementActivity.toast(getString(R.string.empty))
            // Reached whether the request succeeded or failed, because runCatching keeps a failure
            // from leaving the spinner running.
            binding.swipe.isRefreshing = false
        }
    }

    private inner class Adapter : RecyclerView.Adapter<Adapter.VH>() {
        /**
         * The row is inflated with attachToParent false, because the RecyclerView attaches it
         * itself.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
            VH(ItemBulletinBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        override fun getItemCount() = items.size
        override fun onBindViewHolder(holder: VH, position: Int) { holder.bind(items[position]) }

        inner class VH(val b: ItemBulletinBinding) : RecyclerView.ViewHolder(b.root) {
            fun bind(item: Bulletin) {
                // A pinned bulletin titled Notice shows as 🔝 Notice; others show the bare title.
                b.tvTitle.text = if (item.isTop) "🔝 ${item.title}" else item.title
                // An empty type falls back to the default label 公告.
                b.tvTag.text = item.type.ifEmpty { "公告" }
                b.tvContent.text = item.content
            }
        }
    }
}
