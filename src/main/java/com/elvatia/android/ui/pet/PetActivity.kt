/*
 * Shows the user's own pets and a pet shop, and lets the user train, buy or recruit pets through
 * Api calls. onCreate builds the view binding, wires the two buttons, then calls load, which
 * fetches both lists in one coroutine and passes them to renderMine and renderShop. Train, buy and
 * recruit each run in lifecycleScope and report through a Toast. On success, train redraws only
 * the owned list, while buy and recruit call load again to refresh both lists.
 */
package com.elvatia.android.ui.pet

import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.elvatia.android.Api
import com.elvatia.android.data.model.PetItem
import com.elvatia.android.data.model.UserPet
import com.elvatia.android.databinding.ActivityPetBinding
import com.elvatia.android.util.loadUrl
import kotlinx.coroutines.launch

/**
 * 宠物系统：我的宠物 / 训练 / 商城购买 / 招募
 */
class PetActivity : AppCompatActivity() {
    /**
     * Assigned in onCreate; reading it before then throws because it is lateinit.
     */
    private lateinit var binding: ActivityPetBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPetBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.btnBack.setOnClickListener { finish() }
        binding.btnRecruit.setOnClickListener { recruit() }
        // Runs after setContentView, so the render methods can find their containers.
        load()
    }

    internal fun load() {
        lifecycleScope.launch {
            // Each request has its own try, so if the owned-pets fetch fails the shop is still
            // fetched afterwards in the same coroutine.
            try {
                renderMine(Api.petMine())
            } catch (e: Exception) {
                android.widget.Toast.makeText(this@PetActivity, "我的宠物加载失败："+e.message, android.widget.Toast.LENGTH_LONG).show()
            }
            try {
                renderShop(Api.petList())
            } catch (e: Exception) {
                android.widget.Toast.makeText(this@PetActivity, "宠物商城加载失败："+e.message, android.widget.Toast.LENGTH_LONG).show()
            }
        }
    }

    internal fun renderMine(list: List<UserPet>) {
        // Clearing first means each call replaces the list, so refreshes after training don't
        // stack duplicate entries.
        binding.myPetBox.removeAllViews()
        if (list.isEmpty()) {
            binding.myPetBox.addView(TextView(this).apply { text = "还没有宠物，去招募或商城购买" })
            return
        }
        list.forEach { p ->
            val box = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL; setPadding(0, 8, 0, 8) }
            val iv = ImageView(this).apply {
                // The 120 values are raw pixels, since LayoutParams takes pixels, not dp.
                layoutParams = LinearLayout.LayoutParams(120, 120); scaleType = ImageView.ScaleType.CENTER_CROP
            }
            iv.loadUrl(p.url)
            box.addView(iv)
            box.addView(TextView(this).apply {
                // An empty nickname falls back to name; e.g. nickname "", name "Cat", level 3, exp
                // 40 gives "Cat  Lv.3  Exp 40".
                text = "${p.nickname.ifEmpty { p.name }}  Lv.${p.level}  Exp ${p.exp}"
            })
            box.addView(Button(this).apply {
                text = "训练"
                // Captures this pet's uid, so each button trains its own pet.
                setOnClickListener { train(p.uid) }
            })
            binding.myPetBox.addView(box)
        }
    }

    private fun renderShop(list: List<PetItem>) {
        binding.shopBox.removeAllViews()
        if (list.isEmpty()) {
            binding.shopBox.addView(TextView(this).apply { text = "商城暂无宠物" })
            return
        }
        list.forEach { p ->
            val box = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL; setPadding(0, 8, 0, 8) }
            val iv = ImageView(this).apply {
                layoutParams = LinearLayout.LayoutParams(120, 120); scaleType = ImageView.ScaleType.CENTER_CROP
            }
            iv.loadUrl(p.url)
            box.addView(iv)
            box.addView(TextView(this).apply { text = "${p.name}  ${p.price} 金币${if (p.owned) "（已拥有）" else ""}" })
            // Owned items get no buy button; only the label suffix marks them.
            if (!p.owned) {
                box.addView(Button(this).apply {
                    text = "购买"
                    // The purchase is keyed by the item's file value, not its name.
                    setOnClickListener { buy(p.file) }
                })
            }
            binding.shopBox.addView(box)
        }
    }

    private fun train(uid: String) {
        lifecycleScope.launch {
            try {
                Api.petTrain(uid, 100, 0L)
                android.widget.Toast.makeText(this@PetActivity, "训练完成", android.widget.Toast.LENGTH_SHORT).show()
                // Redraws only the owned list; the shop is left as it was.
                renderMine(Api.petMine())
            } catch (e: Exception) {
                android.widget.Toast.makeText(this@PetActivity, e.message ?: "训练失败", android.widget.Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun buy(file: String) {
        lifecycleScope.launch {
            try {
                // A false result ends the coroutine through return@launch, so nothing is reloaded.
                if (!Api.petBuy(file)) { android.widget.Toast.makeText(this@PetActivity, "购买失败", android.widget.Toast.LENGTH_SHORT).show(); return@launch }
                android.widget.Toast.makeText(this@PetActivity, "购买成功", android.widget.Toast.LENGTH_SHORT).show()
                // Reloads both lists, so the bought item shows as owned and loses its buy button.
                load()
            } catch (e: Exception) {
                android.widget.Toast.makeText(this@PetActivity, e.message ?: "购买失败", android.widget.Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun recruit() {
        lifecycleScope.launch {
            try {
                val pets = Api.petRecruit(1000L, 1)
                // An empty result still reports completion; otherwise names are joined with the
                // default ", ", e.g. "获得：A, B".
                val msg = if (pets.isEmpty()) "招募完成" else "获得：" + pets.joinToString { it.name }
                android.widget.Toast.makeText(this@PetActivity, msg, android.widget.Toast.LENGTH_SHORT).show()
                load()
            } catch (e: Exception) {
                // Uses the default text when the exception has no message.
                android.widget.Toast.makeText(this@PetActivity, e.message ?: "招募失败", android.widget.Toast.LENGTH_SHORT).show()
            }
        }
    }
}
