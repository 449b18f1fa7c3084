/*
 * Loads the room's online users once when the dialog is created, fills a list the panel owns, and
 * shows it in a RecyclerView whose adapter applies the search-box filter on every bind and count.
 * The adapter reads that same list by reference, so every change to it must be followed by a
 * notify call. Tapping a row opens an action menu that shows a profile, opens ChatActivity for the
 * chosen peer, or hands the user to the whisper, gift or mention callback supplied by the caller.
 */
package com.elvatia.android.ui.live

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elvatia.android.Api
import com.elvatia.android.R
import com.elvatia.android.ui.chat.ChatActivity
import com.elvatia.android.util.loadUrl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * 用户列表面板：
 *  - 显示房间在线用户 online_users
 *  - 点击用户 → 弹出 查看资料/发私聊/设为悄悄话对象/送礼物/在聊天室@TA
 */
class UserPanel(
    context: Context,
    private val roomId: Int,
    private val onWhisperTarget: (userId: Int, nickname: String) -> Unit,
    private val onGiftTarget: (userId: Int, nickname: String) -> Unit,
    private val onMention: (nickname: String) -> Unit
) : Dialog(context, R.style.Theme_Elvatia_Dialog) {

    /**
     * Work launched here runs on the main thread, so the list and the adapter are only touched
     * from that thread.
     */
    private val scope = CoroutineScope(Dispatchers.Main)
    data class UserItem(val id: Int, val nickname: String, val level: Int, val role: String, val onMic: Boolean, val avatar: String)
    /**
     * The adapter receives this same instance, so clearing and refilling it here changes what the
     * adapter shows once it is notified.
     */
    private val users = mutableListOf<UserItem>()
    private lateinit var rv: RecyclerView
    /**
     * Nullable so that setWhisperTip does nothing if it is called before onCreate has found the
     * view.
     */
    private var tvTip: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val v = LayoutInflater.from(context).inflate(R.layout.panel_users, null)
        setContentView(v)
        // Sizes the dialog from the screen; for example, a 1080x2400 screen gives 993x1680 after
        // truncation.
        window?.setLayout(
            (context.resources.displayMetrics.widthPixels * 0.92).toInt(),
            (context.resources.displayMetrics.heightPixels * 0.7).toInt()
        )
        rv = v.findViewById(R.id.rvUsers)
        tvTip = v.findViewById(R.id.tvWhisperTip)
        rv.layoutManager = LinearLayoutManager(context)
        rv.adapter = UserAdapter(users) { showUserMenu(it) }
        v.findViewById<EditText>(R.id.etFindUser).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                (rv.adapter as? UserAdapter)?.query = s?.toString() ?: ""
                rv.adapter?.notifyDataSetChanged()
            }
        })
        // Called after the adapter is attached so that the notify call in loadUsers reaches it.
        loadUsers()
    }

    // Dismissing ends the pending room-info request with the panel.
    override fun onStop() { super.onStop(); scope.cancel() }

    fun setWhisperTip(name: String) { tvTip?.text = "悄悄话对象：$name（输入框发送即为悄悄话）" }

    private fun loadUsers() {
        scope.launch {
            try {
                // A failed request throws, and the catch below leaves the current list unchanged.
                val o = Api.roomInfo(roomId)
                // A missing array returns before clear, so the previous users stay on screen.
                val arr = o.optJSONArray("online_users") ?: return@launch
                users.clear()
                for (i in 0 until arr.length()) {
                    val u = arr.optJSONObject(i) ?: continue
                    val uid = u.optInt("user_id", 0)
                    // Entries with a missing or non-positive user_id are skipped.
                    if (uid <= 0) continue
                    // Each field falls back in turn: nickname, then username, then "用户" plus the
                    // id; user_role, then role; avatar, then pet_url. The level defaults to 1.
                    users.add(UserItem(
                        uid,
                        u.optString("nickname", u.optString("username", "用户$uid")),
                        u.optInt("level", 1),
                        u.optString("user_role", u.optString("role", "")),
                        u.optInt("on_mic", 0) == 1,
                        u.optString("avatar", u.optString("pet_url", ""))
                    ))
                }
                rv.adapter?.notifyDataSetChanged()
            } catch (e: Exception) {
                // 加载失败时保持当前列表
            }
        }
    }

    private fun showUserMenu(u: UserItem) {
        // The when block below relies on the order of this array.
        val actions = arrayOf("查看资料", "发私聊", "设为悄悄话对象", "送礼物", "在聊天室@TA")
        AlertDialog.Builder(context).setTitle(u.nickname).setItems(actions) { _, which ->
            when (which) {
                0 -> showProfile(u)
                1 -> {
                    context.startActivity(Intent(context, ChatActivity::class.java)
                        .putExtra("room_id", roomId)
                        .putExtra("peer_id", u.id)
                        .putExtra("peer_name", u.nickname))
                    dismiss()
                }
                // Also updates the tip line so the panel shows the current whisper target.
                2 -> { onWhisperTarget(u.id, u.nickname); setWhisperTip(u.nickname); dismiss() }
                3 -> { onGiftTarget(u.id, u.nickname); dismiss() }
                // Puts "@nickname " into the room's chat input.
                4 -> { onMention(u.nickname); dismiss() }
            }
        }.setNegativeButton("取消", null).show()
    }

    private fun showProfile(u: UserItem) {
        AlertDialog.Builder(context).setTitle("用户资料").setMessage(
            "昵称：${u.nickname}\n等级：${u.level}\n身份：${u.role}\n${if (u.onMic) "状态：麦上" else "状态：观众"}"
        ).setPositiveButton("关闭", null).show()
    }

    /**
     * Filtering is recomputed on each bind and count, so both must use the same predicate or
     * positions will not match.
     */
    private class UserAdapter(val items: List<UserItem>, val onClick: (UserItem) -> Unit) :
        RecyclerView.Adapter<UserAdapter.VH>() {
        var query = ""
        override fun onCreateViewHolder(parent: ViewGroup, t: Int) = VH(
            LayoutInflater.from(parent.context).inflate(R.layout.item_user, parent, false))
        override fun onBindViewHolder(holder: VH, position: Int) {
            // The match ignores case; for example, the query "ab" matches "Abby".
            val shown = items.filter { query.isEmpty() || it.nickname.contains(query, true) }
            // Returns if the position falls outside the filtered list.
            val u = shown.getOrNull(position) ?: return
            holder.nick.text = u.nickname
            // For example, level 3 with role "host" gives "等级 3 · host"; an empty role leaves only
            // the level.
            holder.role.text = "等级 ${u.level}" + if (u.role.isNotEmpty()) " · ${u.role}" else ""
            holder.mic.visibility = if (u.onMic) View.VISIBLE else View.GONE
            // An empty avatar loads the placeholder, so a recycled row drops the previous user's image.
            holder.avatar.loadUrl(u.avatar, rounded = 16)
            // The click passes the filtered item, not the item at the same index in the full list.
            holder.itemView.setOnClickListener { onClick(u) }
        }
        override fun getItemCount(): Int = items.count { query.isEmpty() || it.nickname.contains(query, true) }
        class VH(v: View) : RecyclerView.ViewHolder(v) {
            val avatar: ImageView = v.findViewById(R.id.ivAvatar)
            val nick: TextView = v.findViewById(R.id.tvNick)
            val role: TextView = v.findViewById(R.id.tvRole)
            val mic: TextView = v.findViewById(R.id.tvMicTag)
        }
    }
}
