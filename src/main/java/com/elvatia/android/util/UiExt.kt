/*
 * Gives views and fragments short helpers: loadUrl sends an asset address through Glide, using one
 * drawable for empty, pending and failed images, and the toast pair shows brief messages.
 */
package com.elvatia.android.util

import android.content.Context
import android.widget.ImageView
import android.widget.Toast
import androidx.annotation.DrawableRes
import androidx.annotation.Px
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.elvatia.android.Api
import com.elvatia.android.R

/** 通过 Api.asset 加载图片，地址为空时显示占位图；rounded 为圆角像素，大于 0 时生效。 */
fun ImageView.loadUrl(url: String, @DrawableRes placeholder: Int = R.drawable.ic_placeholder, @Px rounded: Int = 0) {
    val src: String? = if (url.isEmpty()) null else Api.asset(url)
    // For an empty url, Glide loads the placeholder resource itself instead of a null source.
    val req = Glide.with(this).load(src ?: placeholder).placeholder(placeholder).error(placeholder)
    if (rounded > 0) req.transform(CenterCrop(), RoundedCorners(rounded)) else req.transform(CenterCrop())
    req.into(this)
}

fun Context.toast(msg: String) = Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
/** A fragment no longer attached (its screen closed while a request ran) shows nothing. */
fun Fragment.toast(msg: String) { context?.toast(msg) }
