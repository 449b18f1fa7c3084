/*
 * Shows the signed-in user's profile tab: its buttons open feature activities, and logout clears
 * the session and starts the login screen in a fresh task. Nickname, level and avatar are read
 * from SessionManager in onResume rather than onViewCreated, so they are set again each time the
 * fragment resumes.
 */
package com.elvatia.android.ui.main

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.elvatia.android.Api
import com.elvatia.android.SessionManager
import com.elvatia.android.databinding.FragmentMeBinding
import com.elvatia.android.ui.agent.AgentOpenActivity
import com.elvatia.android.ui.games.GamesCenterActivity
import com.elvatia.android.ui.login.LoginActivity
import com.elvatia.android.ui.noble.NobleActivity
import com.elvatia.android.ui.pet.PetActivity
import com.elvatia.android.ui.settings.SettingsActivity
import com.elvatia.android.ui.spin.SpinActivity
import com.elvatia.android.ui.wallet.BillActivity
import com.elvatia.android.util.loadUrl

class MeFragment : Fragment() {
    private var _b: FragmentMeBinding? = null
    private val b get() = _b!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _b = FragmentMeBinding.inflate(inflater, container, false)
        return b.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        b.btnSettings.setOnClickListener { startActivity(Intent(requireContext(), SettingsActivity::class.java)) }
        b.btnGames.setOnClickListener { startActivity(Intent(requireContext(), GamesCenterActivity::class.java)) }
        b.btnBill.setOnClickListener { startActivity(Intent(requireContext(), BillActivity::class.java)) }
        b.btnNoble.setOnClickListener { startActivity(Intent(requireContext(), NobleActivity::class.java)) }
        b.btnPet.setOnClickListener { startActivity(Intent(requireContext(), PetActivity::class.java)) }
        b.btnSpin.setOnClickListener { startActivity(Intent(requireContext(), SpinActivity::class.java)) }
        b.btnAgent.setOnClickListener { startActivity(Intent(requireContext(), AgentOpenActivity::class.java)) }
        b.btnLogout.setOnClickListener {
            SessionManager.logout()
            val intent = Intent(requireContext(), LoginActivity::class.java)
            // CLEAR_TASK together with NEW_TASK removes every activity in the task, so Back cannot
            // return to the signed-in screens; finish also ends the hosting activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent); requireActivity().finish()
        }
    }

    override fun onResume() {
        super.onResume()
        val u = SessionManager.currentUser
        // An empty nickname falls back to the username.
        b.tvNick.text = u.nickname.ifEmpty { u.username }
        // Level 12 with vip 3 gives "Lv.12  贵族 3"; vip 0 or below gives just "Lv.12".
        b.tvLevel.text = "Lv.${u.level}" + if (u.vip > 0) "  贵族 ${u.vip}" else ""
        // The raw avatar value goes through Api.asset before it is loaded into the view.
        b.ivAvatar.loadUrl(Api.asset(u.avatar))
    }

    /**
     * Clearing the binding here makes any later use of b throw instead of touching a destroyed
     * view.
     */
    override fun onDestroyView() { super.onDestroyView(); _b = null }
}
