package com.elvatia.android.data.model

/** 宠物条目 */
data class PetItem(
    val file:     String = "",
    val name:     String = "",
    val catName:  String = "",
    val element:  String = "",
    val price:    Int    = 0,
    val url:      String = "",
    val owned:    Boolean = false
)
