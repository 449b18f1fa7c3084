/*
 * Inflates the message page layout and does nothing else; the binding exists only between
 * onCreateView and onDestroyView.
 */
package com.elvatia.android.ui.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.elvatia.android.databinding.FragmentMessageBinding

/** 消息页 */
class MessageFragment : Fragment() {
    private var _b: FragmentMessageBinding? = null
    /**
     * Throws if read outside that window, because onDestroyView clears _b to drop view references.
     */
    private val b get() = _b!!
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _b = FragmentMessageBinding.inflate(inflater, container, false)
        return b.root
    }
    override fun onDestroyView() { super.onDestroyView(); _b = null }
}
