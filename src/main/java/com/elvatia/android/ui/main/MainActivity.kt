package com.elvatia.android.ui.main

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.elvatia.android.R
import com.elvatia.android.databinding.ActivityMainBinding

class MainActivity : AppCompatActivity() {
    private lateinit var binding: ActivityMainBinding
    private val home = HomeFragment()
    private val message = MessageFragment()
    private val wallet = WalletFragment()
    private val me = MeFragment()
    private val fragments = listOf(home, message, wallet, me)
    private var current: Fragment = home

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        supportFragmentManager.beginTransaction().apply {
            add(R.id.container, home)
            add(R.id.container, message).hide(message)
            add(R.id.container, wallet).hide(wallet)
            add(R.id.container, me).hide(me)
        }.commit()

        binding.bottomNav.setOnItemSelectedListener { item ->
            when (item.itemId) {
                R.id.nav_home -> { show(home); true }
                R.id.nav_msg -> { show(message); true }
                R.id.nav_wallet -> { show(wallet); true }
                R.id.nav_me -> { show(me); true }
                else -> true
            }
        }
    }

    private fun show(frag: Fragment) {
        if (frag === current) return
        supportFragmentManager.beginTransaction().hide(current).show(frag).commit()
        current = frag
    }
}
