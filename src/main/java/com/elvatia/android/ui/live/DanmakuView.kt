/*
 * Each call to addDanmaku adds one shadowed TextView to this FrameLayout and starts a
 * TranslateAnimation on it. The animation's end callback removes that view, so only messages still
 * in flight stay attached.
 */
package com.elvatia.android.ui.live

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.TextView
import kotlin.math.max

// 简单的弹幕View：消息随机y，从右向左滑动，跑完销毁
class DanmakuView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    fun addDanmaku(text: String, color: Int = Color.WHITE) {
        if (text.isEmpty()) return
        // Before the first layout pass the width is 0. The message is posted back until the view
        // has a size, because both the start x and the random y depend on it.
        if (width == 0) { post { addDanmaku(text, color) }; return }
        val tv = TextView(context).apply {
            this.text = text
            setTextColor(color)
            textSize = 16f
            setShadowLayer(2f, 0f, 0f, Color.BLACK)
        }
        val lp = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        tv.layoutParams = lp
        // Subtracting 48 keeps the top inside the view: height 300 gives y in 0..251. A view
        // shorter than 48 puts every message at y 0.
        tv.y = (Math.random() * max(0, height - 48)).toInt().toFloat()
        addView(tv)

        val w = width.toFloat()
        // Ending at minus the text width minus 40 moves the whole text past the left edge before
        // it is removed.
        val end = -(tv.paint.measureText(text) + 40f)
        val anim = TranslateAnimation(w, end, 0f, 0f).apply {
            // Longer text gets more time, for example 10 characters gives 5000 + 900 = 5900 ms.
            duration = (5000L + text.length * 90L)
            fillAfter = true
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(a: Animation?) {}
                override fun onAnimationEnd(a: Animation?) { removeView(tv) }
                override fun onAnimationRepeat(a: Animation?) {}
            })
        }
        tv.startAnimation(anim)
    }
}
