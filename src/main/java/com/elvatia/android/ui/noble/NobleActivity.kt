/*
 * Lists noble levels from Api as cards, each with a button that buys that level. load runs once in
 * onCreate, clears levelBox, and adds one card per level, or a placeholder when there are none.
 * buy sends only the level number and shows the returned expiry in a toast. Errors in either
 * coroutine appear as a toast with the exception message.
 */
package com.elvatia.android.ui.noble

import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.elvatia.android.Api
import com.elvatia.android.data.model.NobleLevel
import com.elvatia.android.databinding.ActivityNobleBinding
import kotlinx.coroutines.launch

/** 贵族等级列表与开通 */
class NobleActivity : AppCompatActivity() {
    private lateinit var binding: ActivityNobleBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityNobleBinding.inflate(layoutInflater); setContentView(binding.root)
        load()
    }
    private fun load() {
        lifecycleScope.launch {
            try {
                val list = Api.nobleLevels()
                binding.levelBox.removeAllViews()
                // return@launch exits only the coroutine, which skips the forEach when the list is
                // empty.
                if (list.isEmpty()) { binding.levelBox.addView(TextView(this@NobleActivity).apply { text = "暂无贵族等级" }); return@launch }
                list.forEach { binding.levelBox.addView(card(it)) }
            } catch (e: Exception) { Toast.makeText(this@NobleActivity, e.message ?: "加载失败", Toast.LENGTH_SHORT).show() }
        }
    }
    private fun card(noble: NobleLevel): LinearLayout {
        val box = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL; setPadding(16, 16, 16, 16) }
        box.addView(TextView(this).apply { text = "${noble.name}（Lv.${noble.level}）  ${noble.price} 金币 / ${noble.days} 天"; textSize = 16f })
        // The rights line is added only when its text is non-empty.
        if (noble.rights.isNotEmpty()) box.addView(TextView(this).apply { text = "特权：${noble.rights}" })
        box.addView(Button(this).apply { text = "开通"; setOnClickListener { buy(noble.level) } })
        return box
    }
    private fun buy(level: Int) {
        lifecycleScope.launch {
            // An empty expiry string gives the plain success message; otherwise the date is
            // appended. Nothing on screen is reloaded after buying.
            try { val expireAt = Api.nobleBuy(level); Toast.makeText(this@NobleActivity, if (expireAt.isEmpty()) "开通成功" else "开通成功，到期：$expireAt", Toast.LENGTH_SHORT).show() }
            catch (e: Exception) { Toast.makeText(this@NobleActivity, e.message ?: "开通失败", Toast.LENGTH_SHORT).show() }
        }
    }
}
