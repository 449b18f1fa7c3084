/*
 * Shows the user's bag as a scrolling list. onCreate wires the back button and the RecyclerView,
 * then calls load, which fetches items from Api.bagList into the shared items list. The inner
 * Adapter reads that same list for its row count and contents, so load must refill the list before
 * it calls notifyDataSetChanged.
 */
package com.elvatia.android.ui.bag

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elvatia.android.Api
import com.elvatia.android.R
import com.elvatia.android.data.model.BagItem
import com.elvatia.android.databinding.ActivityBagBinding
import com.elvatia.android.databinding.ItemBagBinding
import com.elvatia.android.util.toast
import kotlinx.coroutines.launch

class BagActivity : AppCompatActivity() {
    private lateinit var binding: ActivityBagBinding
    private lateinit var adapter: Adapter
    /**
     * Backing list owned by the activity and read directly by Adapter; only load changes it.
     */
    private val items = ArrayList<BagItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBagBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.btnBack.setOnClickListener { finish() }
        binding.rvBag.layoutManager = LinearLayoutManager(this)
        adapter = Adapter()
        binding.rvBag.adapter = adapter
        load()
    }

    private fun load() {
        lifecycleScope.launch {
            runCatching {
                // Clearing happens before the fetch, so if bagList throws, the list stays empty.
                // runCatching swallows that error, and the code below still refreshes the view and
                // shows the empty toast.
                items.clear()
                items.addAll(Api.bagList())
            }
            adapter.notifyDataSetChanged()
            if (items.isEmpty()) toast(getString(R.string.empty))
        }
    }

    private inner class Adapter : RecyclerView.Adapter<Adapter.VH>() {
        inner class VH(val b: ItemBagBinding) : RecyclerView.ViewHolder(b.root) {
            fun bind(item: BagItem) {
                b.tvName.text = item.name
                // The expiry part is added only when expireAt is non-empty; a num of 3 renders as
                // x3.
                b.tvMeta.text = "类型：${item.goodsType}" +
                    if (item.expireAt.isNotEmpty()) "  到期：${item.expireAt}" else ""
                b.tvNum.text = "x${item.num}"
            }
        }
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
            VH(ItemBagBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        override fun getItemCount() = items.size
        override fun onBindViewHolder(holder: VH, position: Int) = holder.bind(items[position])
    }
}
