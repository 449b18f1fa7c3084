/*
 * Immutable value for one noble level: its name, icon, price, days count and rights text.
 */
package com.elvatia.android.data.model

data class NobleLevel(val level: Int, val name: String, val icon: String,
                      val price: Int, val days: Int, val rights: String)
