/*
 * Hosts four tab pages in one container and switches between them by hiding and showing, not by
 * replacing, so each page keeps its view and state. The pages are added once on first creation.
 * current tracks the visible page, and show swaps it when the bottom navigation changes.
 */
package com.elvatia.android.ui.main

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.elvatia.android.R
import com.elvatia.android.databinding.ActivityMainBinding

class MainActivity : AppCompatActivity() {
    private lateinit var binding: ActivityMainBinding
    // After a recreation (e.g. a rotation) the fragment manager already holds the pages it restored; they are reused.
    private val home by lazy { supportFragmentManager.findFragmentByTag("home") ?: HomeFragment() }
    private val message by lazy { supportFragmentManager.findFragmentByTag("message") ?: MessageFragment() }
    private val wallet by lazy { supportFragmentManager.findFragmentByTag("wallet") ?: WalletFragment() }
    private val me by lazy { supportFragmentManager.findFragmentByTag("me") ?: MeFragment() }
    private val fragments by lazy { listOf(home, message, wallet, me) }
    private lateinit var current: Fragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Runs only on first creation; after recreation the fragment manager re-adds the restored
        // pages itself, and adding them again would duplicate them.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction().apply {
            add(R.id.container, home, "home")
            add(R.id.container, message, "message").hide(message)
            add(R.id.container, wallet, "wallet").hide(wallet)
            add(R.id.container, me, "me").hide(me)
        }.commit()
        // After a rotation with the wallet tab showing, wallet is the only page not hidden, so it
        // becomes current. On first creation the commit has not run yet, no page reports hidden,
        // and home, listed first, is picked.
        current = fragments.firstOrNull { !it.isHidden } ?: home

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
        // Reselecting the shown tab does nothing.
        if (frag === current) return
        // commit is asynchronous, but current is updated at once, so the next tap already hides
        // the right page.
        supportFragmentManager.beginTransaction().hide(current).show(frag).commit()
        current = frag
    }
}
