/*
 * Shows a list of team-battle entries with a status line that updates on a timer, and lets the
 * user sign up for an entry. load fetches the list into the shared items list and tells the
 * Adapter to redraw; swipe-to-refresh and onCreate both trigger it. pollState runs in parallel on
 * the same lifecycle scope, building the status text from a JSON state reply. Each row's join
 * button sends its own request and shows the reply as a toast.
 */
package com.elvatia.android.ui.tuanzhan

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elvatia.android.Api
import com.elvatia.android.databinding.ActivityTuanzhanBinding
import com.elvatia.android.databinding.ItemTuanzhanBinding
import com.elvatia.android.util.toast
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class TuanzhanActivity : AppCompatActivity() {
    private lateinit var binding: ActivityTuanzhanBinding
    /**
     * Backing list that the Adapter reads directly; load changes its contents in place and then
     * notifies the adapter.
     */
    private val items = mutableListOf<Api.TuanzhanItem>()
    private lateinit var adapter: Adapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTuanzhanBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.btnBack.setOnClickListener { finish() }
        binding.rvList.layoutManager = LinearLayoutManager(this)
        adapter = Adapter()
        binding.rvList.adapter = adapter
        binding.swipe.setOnRefreshListener { load() }
        load()
        // The status line stays unchanged until the first poll completes, at least 5 seconds in,
        // because the loop waits before its first request.
        pollState()
    }

    private fun load() {
        lifecycleScope.launch {
            binding.swipe.isRefreshing = true
            // The result holds either the fetched list or the thrown exception, so one failed
            // request neither crashes the coroutine nor skips the spinner reset below.
            val result = runCatching { Api.tuanzhanList() }
            // The list is replaced only once the reply is in (a failed request leaves it empty rather
            // than keeping the old rows), so the adapter never binds a list emptied under it and
            // overlapping loads don't add their rows twice.
            items.clear()
            items.addAll(result.getOrDefault(emptyList()))
            adapter.notifyDataSetChanged()
            binding.swipe.isRefreshing = false
            result.exceptionOrNull()?.let { toast("团战列表加载失败：" + it.message) }
        }
    }

    // Refreshes the state line every 5 seconds while the scope is active.
    private fun pollState() {
        lifecycleScope.launch {
            while (isActive) {
                delay(5000)
                // A failed request or parse is swallowed here, so the previous status text stays
                // and the loop tries again on the next tick.
                runCatching {
                    val st = Api.tuanzhanState()
                    val phase = st.optString("phase", "")
                    val countdown = st.optLong("countdown", 0L)
                    val count = st.optInt("count", 0)
                    val bid = st.optString("bid", "")
                    runOnUiThread {
                        binding.tvState.text = buildString {
                            append("当前阶段：" + (phase.ifEmpty { "未开始" }))
                            // Zero or negative countdowns are left out, e.g. phase empty,
                            // countdown 0, count 3 gives "当前阶段：未开始  参与：3".
                            if (countdown > 0) append("  倒计时：${countdown}s")
                            append("  参与：$count")
                            if (bid.isNotEmpty()) append("  期号：$bid")
                        }
                    }
                }
            }
        }
    }

    inner class Adapter : RecyclerView.Adapter<Adapter.VH>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val b = ItemTuanzhanBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return VH(b)
        }

        override fun getItemCount(): Int = items.size
        override fun onBindViewHolder(holder: VH, position: Int) = holder.bind(items[position])

        inner class VH(val b: ItemTuanzhanBinding) : RecyclerView.ViewHolder(b.root) {
            fun bind(item: Api.TuanzhanItem) {
                // An empty mode falls back to the id, e.g. id 7 shows "团战 #7".
                b.tvMode.text = item.mode.ifEmpty { "团战 #" + item.id }
                b.tvMeta.text =
                    "报名费 ${item.fee} 金币 · 最少 ${item.signupMin} 人 · ${item.start} ~ ${item.end}"
                // The listener is reset on every bind, so a recycled row always joins the item it
                // currently shows.
                b.btnJoin.setOnClickListener {
                    lifecycleScope.launch {
                        val data = runCatching { Api.tuanzhanJoin(item.id) }.getOrNull()
                        // A failed request shows "报名失败"; a reply without a msg key shows "报名成功";
                        // otherwise the server's msg is shown.
                        val msg = data?.optString("msg", "报名成功") ?: "报名失败"
                        toast(msg)
                    }
                }
            }
        }
    }
}
