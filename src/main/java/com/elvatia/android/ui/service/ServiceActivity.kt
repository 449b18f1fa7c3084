/*
 * Runs a customer-service chat screen: it fetches a list of officials, shows them as chips, and
 * loads the conversation with whichever chip was tapped last. The picked official's uid in peerId
 * drives loading, sending and a background poll that refreshes the open conversation every four
 * seconds. Messages sit in msgs, which the inner adapter reads directly, so each change to that
 * list is followed by a data-set notify. Network calls go through Api inside lifecycleScope
 * coroutines, and runCatching swallows any failure.
 */
package com.elvatia.android.ui.service

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.Chip
import com.elvatia.android.Api
import com.elvatia.android.data.model.ServiceMsg
import com.elvatia.android.data.model.ServiceOfficial
import com.elvatia.android.databinding.ActivityServiceBinding
import com.elvatia.android.databinding.ItemMsgBinding
import com.elvatia.android.util.toast
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class ServiceActivity : AppCompatActivity() {
    private lateinit var binding: ActivityServiceBinding
    private lateinit var adapter: Adapter
    /**
     * Zero means no official is picked yet; loadMsgs, send and poll all check it before calling
     * the server.
     */
    private var peerId = 0
    private val officials = mutableListOf<ServiceOfficial>()
    private val msgs = mutableListOf<ServiceMsg>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityServiceBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.btnBack.setOnClickListener { finish() }
        binding.rvMsgs.layoutManager = LinearLayoutManager(this)
        adapter = Adapter()
        binding.rvMsgs.adapter = adapter
        binding.btnSend.setOnClickListener { send() }

        loadOfficials()
        poll()
    }

    private fun loadOfficials() {
        lifecycleScope.launch {
            runCatching {
                // Clearing comes before the fetch, so a failed fetch leaves the list empty and the
                // chips are not redrawn.
                officials.clear()
                officials.addAll(Api.serviceOfficials())
                renderChips()
            }
        }
    }

    private fun renderChips() {
        binding.chipOfficials.removeAllViews()
        for (official in officials) {
            val chip = Chip(this)
            // Online officials get a green-dot prefix; offline ones show the bare nickname.
            chip.text = if (official.online) "🟢 ${official.nickname}" else official.nickname
            chip.isCheckable = true
            chip.setOnClickListener {
                peerId = official.uid
                // The previous official's messages are cleared at once, so they do not stay on
                // screen while the new list loads.
                msgs.clear()
                adapter.notifyDataSetChanged()
                lifecycleScope.launch {
                    // Marking as read runs in its own coroutine and is not awaited, so it may
                    // finish before or after loadMsgs below.
                    runCatching { Api.serviceRead(official.uid) }
                }
                loadMsgs()
            }
            binding.chipOfficials.addView(chip)
        }
    }

    private fun loadMsgs() {
        if (peerId == 0) return
        lifecycleScope.launch {
            runCatching {
                // The uid is captured before the suspending call, so a chip tap made while the
                // request is in flight can be detected afterwards.
                val peer = peerId
                val list = Api.serviceList(peer)
                // A reply for an official no longer picked is dropped.
                if (peer != peerId) return@runCatching
                msgs.clear()
                msgs.addAll(list)
                adapter.notifyDataSetChanged()
                binding.rvMsgs.scrollToPosition(msgs.size - 1)
            }
        }
    }

    private fun send() {
        val text = binding.etMsg.text.toString().trim()
        if (text.isEmpty()) return
        if (peerId == 0) {
            toast("请先选择客服")
            return
        }
        lifecycleScope.launch {
            // A thrown exception becomes false, so network errors and a false server answer both
            // lead to the failure toast.
            val ok = runCatching { Api.serviceSend(text, peerId) }.getOrDefault(false)
            if (ok) {
                binding.etMsg.text.clear()
                // Reloading right away shows the sent message without waiting for the next poll.
                loadMsgs()
            } else {
                toast("发送失败")
            }
        }
    }

    private fun poll() {
        lifecycleScope.launch {
            // The loop stops when lifecycleScope is cancelled, which happens when the activity is
            // destroyed.
            while (isActive) {
                delay(4000)
                if (peerId > 0) loadMsgs()
            }
        }
    }

    private inner class Adapter : RecyclerView.Adapter<Adapter.VH>() {
        inner class VH(val b: ItemMsgBinding) : RecyclerView.ViewHolder(b.root) {
            fun bind(msg: ServiceMsg) {
                b.tvMsg.text = msg.content
                // The margins below are raw pixels, not dp, so the visible indent changes with
                // screen density.
                val lp = b.tvMsg.layoutParams as ViewGroup.MarginLayoutParams
                if (msg.fromMe) {
                    b.root.gravity = Gravity.END
                    b.tvMsg.setBackgroundColor(0xFFDCF8C6.toInt())
                    // Both margins are set in each branch because recycled holders keep whatever
                    // values the previous message left.
                    lp.marginStart = 60
                    lp.marginEnd = 0
                } else {
                    b.root.gravity = Gravity.START
                    b.tvMsg.setBackgroundColor(0xFFFFFFFF.toInt())
                    lp.marginStart = 0
                    lp.marginEnd = 60
                }
                // The changed params are assigned back so the view takes the new margins.
                b.tvMsg.layoutParams = lp
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            VH(ItemMsgBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        override fun getItemCount() = msgs.size
        override fun onBindViewHolder(holder: VH, position: Int) = holder.bind(msgs[position])
    }
}
