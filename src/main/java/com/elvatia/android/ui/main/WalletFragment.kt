/*
 * Shows the signed-in user's coin and point balances, lists recharge orders fetched from Api, and
 * opens RechargeActivity from the recharge button. Balances come from SessionManager.currentUser
 * and are redrawn on view creation and on each resume. Orders load once per view creation into the
 * orders list, and renderOrders then rebuilds orderBox from that list.
 */
package com.elvatia.android.ui.main

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.elvatia.android.Api
import com.elvatia.android.SessionManager
import com.elvatia.android.data.model.Order
import com.elvatia.android.databinding.FragmentWalletBinding
import com.elvatia.android.ui.recharge.RechargeActivity
import com.elvatia.android.util.toast
import kotlinx.coroutines.launch

/** 钱包页：显示金币/积分、充值记录、去充值入口 */
class WalletFragment : Fragment() {

    private var _b: FragmentWalletBinding? = null
    private val b get() = _b!!
    /**
     * Held on the fragment, so it outlives a destroyed view; loadOrders clears it before
     * refilling.
     */
    private val orders = mutableListOf<Order>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _b = FragmentWalletBinding.inflate(inflater, container, false)
        return b.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        b.btnRecharge.setOnClickListener {
            startActivity(Intent(requireContext(), RechargeActivity::class.java))
        }
        refreshUser()
        loadOrders()
    }

    override fun onResume() {
        super.onResume()
        // 返回页面时刷新余额
        refreshUser()
    }

    private fun refreshUser() {
        val u = SessionManager.currentUser
        b.tvCoin.text = u.coin.toString()
        b.tvPoints.text = u.points.toString()
    }

    private fun loadOrders() {
        lifecycleScope.launch {
            try {
                // A failed fetch leaves the list empty and skips renderOrders, so only the toast
                // reports the failure.
                orders.clear()
                orders.addAll(Api.orderList())
                renderOrders()
            } catch (e: Exception) {
                toast(e.message ?: "加载失败")
            }
        }
    }

    private fun renderOrders() {
        // Rows are rebuilt from scratch each time, and an empty list shows a single gray
        // placeholder instead.
        b.orderBox.removeAllViews()
        if (orders.isEmpty()) {
            b.orderBox.addView(TextView(requireContext()).apply {
                text = "暂无充值记录"
                setTextColor(resources.getColor(android.R.color.darker_gray, null))
            })
            return
        }
        for (o in orders) {
            b.orderBox.addView(TextView(requireContext()).apply {
                // For example, amount 6 and gold 60 read as "6元 → 60金币", placed between the date,
                // the channel and the bracketed status.
                text = "${o.createdAt}  ${o.channel}  ${o.amount}元 → ${o.gold}金币  [${o.statusText()}]"
                setPadding(0, 8, 0, 8)
                setTextColor(resources.getColor(android.R.color.black, null))
            })
        }
    }

    override fun onDestroyView() { super.onDestroyView(); _b = null }
}
