/*
 * Reads a room id from the launching intent, fetches that room's rankings once when the screen is
 * created, and fills three vertical boxes with one numbered text row per entry. load runs the
 * request in the activity's lifecycle coroutine scope, and any exception becomes a short toast.
 * render clears a box before filling it.
 */
package com.elvatia.android.ui.rank

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.elvatia.android.Api
import com.elvatia.android.data.model.RankItem
import com.elvatia.android.databinding.ActivityRankBinding
import kotlinx.coroutines.launch

class RankActivity : AppCompatActivity() {
    private lateinit var binding: ActivityRankBinding
    private var roomId = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRankBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // A missing extra gives 0, which is passed to the request unchanged.
        roomId = intent.getIntExtra("room_id", 0)
        load()
    }

    private fun load() {
        lifecycleScope.launch {
            try {
                val r = Api.roomRank(roomId)
                render(binding.dragonBox, r.dragon, "金币")
                render(binding.phoenixBox, r.phoenix, "积分")
                // An empty unit argument makes render use each item's own unit instead.
                render(binding.groupBox, r.group, "")
            } catch (e: Exception) { Toast.makeText(this@RankActivity, e.message ?: "榜单加载失败", Toast.LENGTH_SHORT).show() }
        }
    }

    private fun render(box: LinearLayout, items: List<RankItem>, unit: String) {
        // Clearing first means a repeated call replaces the rows rather than appending to them.
        box.removeAllViews()
        if (items.isEmpty()) { box.addView(TextView(this).apply { text = "暂无数据"; setTextColor(resources.getColor(android.R.color.darker_gray, null)) }); return }
        items.forEachIndexed { i, item ->
            box.addView(TextView(this).apply {
                // The unit is appended straight after the value with no space, so index 0 with
                // value 120 and unit 金币 reads "1. <nickname>  120金币".
                text = "${i + 1}. ${item.nickname}  ${item.value}" + if (unit.isEmpty()) item.unit else unit
                setPadding(0, 6, 0, 6)
                gravity = android.view.Gravity.START
            })
        }
    }
}
