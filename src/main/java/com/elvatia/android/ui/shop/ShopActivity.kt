/*
 * Shows shop goods in a two-column grid, filtered by category chips, with a buy button on each
 * item. onCreate sets up the grid and starts two separate coroutine loads: categories fill cats
 * and then rebuild the chips, and goods for the current catId fill goods. A chip click sets catId
 * and reloads goods. The inner adapter reads goods directly, so goods must be refilled and the
 * adapter notified together. A purchase calls the API and toasts the outcome.
 */
package com.elvatia.android.ui.shop

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.Chip
import com.elvatia.android.Api
import com.elvatia.android.data.model.ShopCategory
import com.elvatia.android.data.model.ShopGoods
import com.elvatia.android.databinding.ActivityShopBinding
import com.elvatia.android.databinding.ItemShopGoodsBinding
import com.elvatia.android.util.toast
import kotlinx.coroutines.launch

class ShopActivity : AppCompatActivity() {
    private lateinit var binding: ActivityShopBinding
    private lateinit var adapter: Adapter
    /**
     * 0 selects every category; the first chip resets to it, and the value is passed to
     * Api.shopList.
     */
    private var catId = 0
    private val goods = mutableListOf<ShopGoods>()
    private val cats = mutableListOf<ShopCategory>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityShopBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.btnBack.setOnClickListener { finish() }
        binding.rvGoods.layoutManager = GridLayoutManager(this, 2)
        adapter = Adapter()
        binding.rvGoods.adapter = adapter
        loadCats()
        loadGoods()
    }

    private fun loadCats() {
        lifecycleScope.launch {
            // cats is cleared before the call, so a failed request leaves it empty and only the
            // first chip appears.
            runCatching { cats.clear(); cats.addAll(Api.shopCategories()) }
            // Runs whether or not the request succeeded, because runCatching holds the error.
            renderChips()
        }
    }
    private fun renderChips() {
        // Clearing first keeps chips from doubling if this runs again.
        binding.chipCats.removeAllViews()
        val all = Chip(this).apply { text = "全部"; isCheckable = true; isChecked = true; setOnClickListener { catId = 0; loadGoods() } }
        binding.chipCats.addView(all)
        cats.forEach { c ->
            val chip = Chip(this).apply { text = c.name; isCheckable = true; setOnClickListener { catId = c.id; loadGoods() } }
            binding.chipCats.addView(chip)
        }
    }
    private fun loadGoods() {
        lifecycleScope.launch {
            // goods is replaced once the reply is in, so a failed call leaves the grid empty, the
            // adapter never binds a list emptied under it, and overlapping loads don't mix. The
            // refresh below runs either way because runCatching swallows the error.
            val list = runCatching { Api.shopList(catId) }.getOrDefault(emptyList())
            goods.clear(); goods.addAll(list)
            // The whole list may change, so the full refresh is used rather than item-level
            // updates.
            adapter.notifyDataSetChanged()
        }
    }

    inner class Adapter : RecyclerView.Adapter<Adapter.VH>() {
        inner class VH(val b: ItemShopGoodsBinding) : RecyclerView.ViewHolder(b.root) {
            fun bind(g: ShopGoods) {
                b.tvName.text = g.name
                b.tvDesc.text = g.description
                // Only the currency value "points" gets the points suffix; every other value,
                // including an empty one, is labelled as coins.
                b.tvPrice.text = "${g.price}" + (if (g.currency=="points") " 积分" else " 金币")
                b.btnBuy.setOnClickListener {
                    // Runs in the activity's lifecycle scope, so an unfinished purchase call is
                    // cancelled when the activity is destroyed.
                    this@ShopActivity.lifecycleScope.launch {
                        // A thrown error is reported as a failure, the same as a false reply.
                        val ok = runCatching { Api.shopBuy(g.goodsId) }.getOrDefault(false)
                        this@ShopActivity.toast(if (ok) "购买成功" else "购买失败")
                    }
                }
            }
        }
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            VH(ItemShopGoodsBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        /**
         * Counts the outer goods list, which loadGoods refills.
         */
        override fun getItemCount() = goods.size
        override fun onBindViewHolder(holder: VH, position: Int) = holder.bind(goods[position])
    }
}
