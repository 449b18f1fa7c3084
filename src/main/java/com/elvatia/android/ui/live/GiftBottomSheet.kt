/*
 * Shows a four-column grid of gifts loaded from Api.giftList, narrowed by a row of category chips,
 * and sends the tapped gift with Api.giftSend. The gifts live in all and the selected category in
 * currentCat. The adapter calls getFiltered() on every count and bind, so changing either one only
 * needs notifyDataSetChanged. After a successful send the coin label is updated and the sheet is
 * dismissed.
 */
package com.elvatia.android.ui.live

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.elvatia.android.Api
import com.elvatia.android.R
import com.elvatia.android.SessionManager
import com.elvatia.android.data.model.Gift
import com.elvatia.android.databinding.BottomSheetGiftBinding
import com.elvatia.android.databinding.ItemGiftBinding
import com.elvatia.android.util.loadUrl
import kotlinx.coroutines.launch

/**
 * roomId and toId are passed unchanged to giftSend. toName only affects the confirmation toast.
 */
class GiftBottomSheet(private val roomId: Int, private val toId: Int = 0, private val toName: String = "") : BottomSheetDialogFragment() {

    private lateinit var binding: BottomSheetGiftBinding
    private lateinit var adapter: Adapter

    private val all: MutableList<Gift> = mutableListOf()
    private var categories: List<String> = listOf()
    /**
     * "全部" acts as the show-all value. It must match the entry that load puts first in categories,
     * because renderChips and getFiltered both compare against it.
     */
    private var currentCat: String = "全部"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = BottomSheetGiftBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        adapter = Adapter()
        binding.rvGifts.layoutManager = GridLayoutManager(requireContext(), 4)
        binding.rvGifts.adapter = adapter

        binding.tvCoin.text = "金币 ${SessionManager.currentUser.coin}"

        // adapter must be assigned before this call, because the coroutine in load calls
        // notifyDataSetChanged on it.
        load()
    }

    private fun load() {
        lifecycleScope.launch {
            try {
                // If giftList throws, addAll never runs. all stays empty, the grid shows nothing,
                // and a failure toast appears.
                all.clear()
                all.addAll(Api.giftList())
                // Blank catName values map to "其他" here as well as in getFiltered, so every chip
                // matches its filter. distinct keeps first-seen order: catNames A, "", A, B give
                // 全部, A, 其他, B.
                categories = listOf("全部") + all.map { it.catName.ifEmpty { "其他" } }.distinct()
                renderChips()
                adapter.notifyDataSetChanged()
            } catch (e: Exception) {
                Toast.makeText(requireContext(), "礼物加载失败：${e.message}", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun renderChips() {
        // Every chip is rebuilt on each selection so that only the current one gets the brand
        // style. This includes the chip whose own click triggered the rebuild.
        binding.chipCat.removeAllViews()
        for (cat in categories) {
            val chip = TextView(requireContext()).apply {
                text = cat
                setPadding(dp(14), dp(6), dp(14), dp(6))
                textSize = 13f
                if (cat == currentCat) {
                    setBackgroundResource(R.color.brand)
                    setTextColor(Color.WHITE)
                } else {
                    setBackgroundResource(R.color.chip_bg)
                    setTextColor(Color.parseColor("#22364A"))
                }
                layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT).apply { marginEnd = dp(8) }
                setOnClickListener {
                    currentCat = cat
                    renderChips()
                    adapter.notifyDataSetChanged()
                }
            }
            binding.chipCat.addView(chip)
        }
    }

    /**
     * The filter runs again on every call, so each getItemCount and each bind scans the whole
     * list.
     */
    private fun getFiltered(): List<Gift> =
        if (currentCat == "全部") all
        else all.filter { (it.catName.ifEmpty { "其他" }) == currentCat }

    private fun send(g: Gift) {
        lifecycleScope.launch {
            try {
                // The quantity is always 1. If this call throws, the catch shows the error and the
                // sheet stays open for another try.
                Api.giftSend(roomId, g.id, 1, toId)
                // The balance is reloaded after sending so the coin label shows the amount after
                // the deduction; the gift is sent even if that reload fails.
                runCatching { SessionManager.refresh() }
                // This line runs whether or not the refresh succeeded.
                binding.tvCoin.text = "金币 ${SessionManager.currentUser.coin}"
                Toast.makeText(requireContext(), "已送出 ${g.name}" + if (toName.isNotEmpty()) " 给 $toName" else "", Toast.LENGTH_SHORT).show()
                dismiss()
            } catch (e: Exception) {
                Toast.makeText(requireContext(), "送礼失败：${e.message}", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Converts dp to pixels, truncating: 14 at density 2.0 gives 28.
     */
    private fun dp(v: Int) = (v * resources.displayMetrics.density).toInt()

    private inner class Adapter : RecyclerView.Adapter<Adapter.VH>() {
        inner class VH(val b: ItemGiftBinding) : RecyclerView.ViewHolder(b.root) {
            fun bind(g: Gift) {
                b.tvName.text = g.name
                b.tvPrice.text = g.price.toString()
                b.ivIcon.loadUrl(g.icon)
                // The listener is set again on each bind, so a recycled holder sends the gift now
                // shown at its position.
                b.root.setOnClickListener { send(g) }
            }
        }
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
            VH(ItemGiftBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        override fun onBindViewHolder(holder: VH, position: Int) = holder.bind(getFiltered()[position])
        override fun getItemCount() = getFiltered().size
    }
}
