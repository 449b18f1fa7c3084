/*
 * A search screen that reads an optional "keyword" extra, puts it in the input field and searches
 * right away when it is non-empty. The button searches again with the trimmed input. Each search
 * calls Api.search in the activity's lifecycle coroutine scope, and render rebuilds the result
 * list from the returned rooms and users. Failures show a toast. Tapping a room row opens
 * LiveRoomActivity.
 */
package com.elvatia.android.ui.search

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.elvatia.android.Api
import com.elvatia.android.data.model.Room
import com.elvatia.android.data.model.SearchResult
import com.elvatia.android.databinding.ActivitySearchBinding
import com.elvatia.android.ui.live.LiveRoomActivity
import kotlinx.coroutines.launch

class SearchActivity : AppCompatActivity() {
    private lateinit var binding: ActivitySearchBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySearchBinding.inflate(layoutInflater); setContentView(binding.root)
        val kw = intent.getStringExtra("keyword") ?: ""
        binding.etKey.setText(kw)
        binding.btnGo.setOnClickListener { doSearch(binding.etKey.text.toString().trim()) }
        // Searching automatically only for a non-empty keyword means that opening without the
        // extra shows no empty-input toast.
        if (kw.isNotEmpty()) doSearch(kw)
    }
    private fun doSearch(kw: String) {
        if (kw.isEmpty()) { Toast.makeText(this, "请输入关键词", Toast.LENGTH_SHORT).show(); return }
        // Any exception becomes a toast with its message, or a fallback text when the message is
        // null.
        lifecycleScope.launch { try { render(Api.search(kw)) } catch (e: Exception) { Toast.makeText(this@SearchActivity, e.message ?: "搜索失败", Toast.LENGTH_SHORT).show() } }
    }
    private fun render(r: SearchResult) {
        // Clearing first makes each search replace the earlier results rather than add to them.
        binding.resultBox.removeAllViews()
        if (r.rooms.isEmpty() && r.users.isEmpty()) { binding.resultBox.addView(TextView(this).apply { text = "没有找到结果" }); return }
        if (r.rooms.isNotEmpty()) {
            binding.resultBox.addView(TextView(this).apply { text = "房间"; setTypeface(null, Typeface.BOLD) })
            r.rooms.forEach { binding.resultBox.addView(roomView(it)) }
        }
        if (r.users.isNotEmpty()) {
            binding.resultBox.addView(TextView(this).apply { text = "用户"; setTypeface(null, Typeface.BOLD) })
            // User rows fall back to the username when the nickname is empty and, unlike room
            // rows, do nothing when tapped.
            r.users.forEach { binding.resultBox.addView(TextView(this).apply { text = it.nickname.ifEmpty { it.username }; setPadding(0, 8, 0, 8) }) }
        }
    }
    private fun roomView(room: Room) = TextView(this).apply {
        text = room.name + "  主播：" + room.anchorName
        setPadding(0, 8, 0, 8)
        setOnClickListener { startActivity(Intent(this@SearchActivity, LiveRoomActivity::class.java).putExtra("room_id", room.roomId)) }
    }
}
