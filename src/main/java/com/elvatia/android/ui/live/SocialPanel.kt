/*
 * The dialog shows a room's social features in four tabbed pages: public chat, private
 * conversations, horn messages and a list of feature buttons. onCreate inflates the layout, sizes
 * the window, wires the tab buttons to switchTo, builds the feature buttons from GameCatalog and
 * starts the public and horn loads. Each loader fetches from Api in the host activity's
 * lifecycleScope. It falls back to an empty result on any failure and installs a fresh MsgAdapter
 * when the data arrives. Private conversations load only when their tab is chosen, and load again
 * every time it is chosen.
 */
package com.elvatia.android.ui.live

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.elvatia.android.Api
import com.elvatia.android.R
import com.elvatia.android.data.model.ChatMessage
import com.elvatia.android.ui.games.GameCatalog
import com.elvatia.android.ui.webgame.GameWebActivity

import kotlinx.coroutines.launch

import org.json.JSONArray

/**
 * 社交功能面板。
 * 含：公屏聊天 / 私信 / 发喇叭 / 游戏入口。
 */
class SocialPanel(
    context: Context,
    private val roomId: Int,
    private val onSendPublic: (String) -> Unit,
) : Dialog(context, R.style.Theme_Elvatia_Dialog) {

    private lateinit var rvPublic: RecyclerView
    private lateinit var rvPm: RecyclerView
    private lateinit var rvHorn: RecyclerView
    /**
     * loadPublic clears and refills this list, then hands the same list instance to a new adapter.
     */
    private val publicList = mutableListOf<ChatMessage>()
    private val hornList = mutableListOf<ChatMessage>()
    private var currentTab = 0
    // Dialog.context is a theme wrapper, so the loaders take the activity passed in.
    private val activity = context as? FragmentActivity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val v = LayoutInflater.from(context).inflate(R.layout.panel_social, null)
        setContentView(v)
        // The window takes 96% of the screen width and 68% of the height. On a 1080x2400 display
        // that is 1036x1632 pixels, since toInt truncates 1036.8.
        window?.setLayout(
            (context.resources.displayMetrics.widthPixels * 0.96).toInt(),
            (context.resources.displayMetrics.heightPixels * 0.68).toInt(),
        )

        rvPublic = v.findViewById(R.id.rvPublic)
        rvPm = v.findViewById(R.id.rvPm)
        rvHorn = v.findViewById(R.id.rvHorn)
        rvPublic.layoutManager = LinearLayoutManager(context)
        rvPm.layoutManager = LinearLayoutManager(context)
        rvHorn.layoutManager = LinearLayoutManager(context)

        val tabs = listOf<Button>(
            v.findViewById(R.id.tabPublic),
            v.findViewById(R.id.tabPm),
            v.findViewById(R.id.tabHorn),
            v.findViewById(R.id.tabGame),
        )
        val pages = listOf(
            v.findViewById<View>(R.id.pagePublic),
            v.findViewById<View>(R.id.pagePm),
            v.findViewById<View>(R.id.pageHorn),
            v.findViewById<View>(R.id.pageGame),
        )
        val activeBg = R.drawable.pc_btn_blue
        val idleBg = R.drawable.pc_btn_ghost
        // Tab i shows page i, so the tabs and pages lists must stay in the same order.
        tabs.forEachIndexed { i, btn ->
            btn.setOnClickListener { switchTo(i, tabs, pages, activeBg, idleBg) }
        }

        buildGameGrid(v.findViewById(R.id.gameGrid))
        // Public chat and horn lists load at once, while private conversations wait for their tab.
        loadPublic()
        loadHorn()
    }

    private fun switchTo(idx: Int, tabs: List<Button>, pages: List<View>, active: Int, idle: Int) {
        currentTab = idx
        tabs.forEachIndexed { i, b -> b.setBackgroundResource(if (i == idx) active else idle) }
        pages.forEachIndexed { i, p -> p.visibility = if (i == idx) View.VISIBLE else View.GONE }
        // Index 1 is the private-message tab. Its list is fetched again each time the tab is
        // selected, not cached.
        if (idx == 1) loadPm()
    }

    /** 用 GameCatalog 动态生成功能按钮 */
    private fun buildGameGrid(grid: LinearLayout) {
        for (f in GameCatalog.features) {
            val label = context.getString(f.label)
            val btn = TextView(context).apply {
                text = label
                textSize = 14f
                setTextColor(Color.WHITE)
                setBackgroundResource(R.drawable.pc_btn_blue)
                setPadding(16, 24, 16, 24)
                // Padding and margin values are raw pixels.
                layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                    bottomMargin = 8
                }
                setOnClickListener {
                    // 启动对应游戏 / 栏目 Activity
                    val intent = Intent(context, f.target)
                    // Entries with a path open the web game screen, passing the path and the shown
                    // label as the title. The others receive the room id instead.
                    if (f.path != null) {
                        intent.putExtra(GameWebActivity.EXTRA_PATH, f.path)
                        intent.putExtra(GameWebActivity.EXTRA_TITLE, label)
                    } else {
                        intent.putExtra("room_id", roomId)
                    }
                    context.startActivity(intent)
                    // The panel closes after launching, so it is not showing when the user comes
                    // back from the launched screen.
                    dismiss()
                }
            }
            grid.addView(btn)
        }
    }

    // ── 数据加载 ──

    private fun loadPublic() {
        // When the constructor context is not a FragmentActivity, nothing is launched and the list
        // and adapter stay unset.
        activity
            ?.lifecycleScope?.launch {
                // Any exception from the call yields an empty list, so the page shows no rows
                // instead of an error.
                val list = runCatching { Api.danmakuList(roomId, 0) }.getOrDefault(emptyList())
                publicList.clear(); publicList.addAll(list)
                rvPublic.adapter = MsgAdapter(publicList)
            }
    }

    private fun loadHorn() {
        activity
            ?.lifecycleScope?.launch {
                val list = runCatching { Api.hornList(roomId, 0) }.getOrDefault(emptyList())
                hornList.clear(); hornList.addAll(list)
                rvHorn.adapter = MsgAdapter(hornList)
            }
    }

    private fun loadPm() {
        activity
            ?.lifecycleScope?.launch {
                // On failure an empty array is used, so the loop adds nothing and the tab shows no
                // rows.
                val conv = runCatching { Api.pmConversations() }.getOrElse { JSONArray() }
                // 把会话列表当消息列表显示
                val items = mutableListOf<ChatMessage>()
                for (i in 0 until conv.length()) {
                    // Entries that are not JSON objects are skipped.
                    val o = conv.optJSONObject(i) ?: continue
                    // peer_id is preferred, then user_id, then 0. For example, {"user_id":7} with
                    // no name fields gives uid 7 and the name "会话7".
                    val uid = o.optInt("peer_id", o.optInt("user_id", 0))
                    items.add(ChatMessage(
                        uid,
                        uid,
                        o.optString("peer_name", o.optString("nickname", "会话$uid")),
                        o.optString("content", ""),
                        o.optString("time_ago", ""),
                        false,
                    ))
                }
                // A new adapter replaces the old one on every load instead of notifying it of
                // changes.
                rvPm.adapter = MsgAdapter(items)
            }
    }

    private class MsgAdapter(private val items: List<ChatMessage>) :
        RecyclerView.Adapter<MsgAdapter.VH>() {
        override fun onCreateViewHolder(parent: ViewGroup, type: Int): VH {
            val tv = TextView(parent.context).apply {
                textSize = 13f; setTextColor(Color.WHITE)
                setBackgroundResource(R.drawable.pc_chat_bubble)
                setPadding(18, 12, 18, 12)
                layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT).apply { bottomMargin = 6 }
            }
            return VH(tv)
        }
        override fun onBindViewHolder(h: VH, pos: Int) {
            val m = items[pos]
            // Each row is a single line: the nickname, a full-width colon, then the content.
            h.tv.text = "${m.nickname}：${m.content}"
            // The color text is parsed for each row, and any value Color.parseColor rejects falls
            // back to white.
            h.tv.setTextColor(runCatching { Color.parseColor(m.color) }.getOrDefault(Color.WHITE))
        }
        override fun getItemCount() = items.size
        class VH(val tv: TextView) : RecyclerView.ViewHolder(tv)
    }
}
