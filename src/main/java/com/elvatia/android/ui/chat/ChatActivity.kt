/*
 * Shows one conversation and sends new messages to it: either a room's messages or, when a
 * positive peer_id extra is present, the private chat with that user. onCreate reads both ids,
 * wires the send button, then makes the first load. Each successful send clears the input and
 * reloads the whole list. The same peerId > 0 test picks the API calls in both sending and
 * loading, so both always use the same conversation.
 */
package com.elvatia.android.ui.chat

import android.os.Bundle
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.elvatia.android.Api
import com.elvatia.android.databinding.ActivityChatBinding
import kotlinx.coroutines.launch

class ChatActivity : AppCompatActivity() {
    private lateinit var binding: ActivityChatBinding
    /**
     * Defaults to 0 when the extra is missing, and is read only when peerId is not positive.
     */
    private var roomId: Int = 0
    private var peerId: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityChatBinding.inflate(layoutInflater)
        setContentView(binding.root)
        roomId = intent.getIntExtra("room_id", 0)
        // With a peer (UserPanel's private chat) the page is the private chat with that user.
        peerId = intent.getIntExtra("peer_id", 0)
        binding.btnSend.setOnClickListener {
            val txt = binding.etMsg.text.toString().trim()
            // Blank or whitespace-only input sends nothing.
            if (txt.isEmpty()) return@setOnClickListener
            lifecycleScope.launch {
                val ok = if (peerId > 0) Api.pmSend(peerId, txt) else Api.danmakuSend(roomId, txt)
                // On a failed send the text stays in the field.
                if (ok) {
                    binding.etMsg.setText("")
                    loadMessages()
                }
            }
        }
        loadMessages()
    }

    private fun loadMessages() {
        lifecycleScope.launch {
            try {
                val list = if (peerId > 0) Api.pmHistory(peerId) else Api.danmakuList(roomId)
                // Clearing happens only after the fetch returns, so a fetch that throws leaves the
                // old rows on screen.
                binding.msgBox.removeAllViews()
                for (m in list) {
                    val tv = TextView(this@ChatActivity)
                    tv.text = "${m.nickname}：${m.content}"
                    tv.setPadding(0, 6, 0, 6)
                    val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                    // Own messages are right-aligned by both the text gravity and the layout
                    // gravity, and colored; other messages keep the defaults.
                    if (m.isSelf) {
                        tv.gravity = Gravity.END
                        lp.gravity = Gravity.END
                        tv.setTextColor(0xFFFF2D55.toInt())
                    }
                    tv.layoutParams = lp
                    binding.msgBox.addView(tv)
                }
            } catch (e: Exception) {
                // ignore
            }
        }
    }
}
