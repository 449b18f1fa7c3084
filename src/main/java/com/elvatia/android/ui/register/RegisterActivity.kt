/*
 * Reads account, nickname and password, then, in a coroutine tied to the activity lifecycle,
 * registers, logs in with the same credentials, refreshes the session and opens LoginActivity. The
 * progress bar shows and the button stays disabled until the finally block restores them.
 */
package com.elvatia.android.ui.register

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.elvatia.android.Api
import com.elvatia.android.ApiException
import com.elvatia.android.SessionManager
import com.elvatia.android.ui.login.LoginActivity
import kotlinx.coroutines.launch

class RegisterActivity : AppCompatActivity() {

    private lateinit var binding: com.elvatia.android.databinding.ActivityRegisterBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = com.elvatia.android.databinding.ActivityRegisterBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.btnRegister.setOnClickListener { doRegister() }
    }

    private fun doRegister() {
        val user  = binding.etUser.text.toString().trim()
        val nick  = binding.etNick.text.toString().trim()
        val pass  = binding.etPass.text.toString().trim()
        // Nickname may stay blank; a whitespace-only account or password counts as empty after
        // trim.
        if (user.isEmpty() || pass.isEmpty()) { toast("账号和密码必填"); return }

        binding.progress.visibility = View.VISIBLE
        // Disabling the button keeps a second tap from starting a parallel registration.
        binding.btnRegister.isEnabled = false

        lifecycleScope.launch {
            try {
                // 注册 + 自动登录
                Api.register(user, pass, nick)
                // Runs only if register returned; any throw skips the remaining steps.
                Api.login(user, pass)
                SessionManager.refresh()
                toast("注册并登录成功")
                startActivity(Intent(this@RegisterActivity, LoginActivity::class.java))
                finish()
            } catch (e: ApiException) {
                toast(e.message ?: "注册失败")
            } catch (e: Exception) {
                toast("连接错误：${e.message}")
            } finally {
                binding.progress.visibility = View.GONE
                binding.btnRegister.isEnabled = true
            }
        }
    }

    private fun toast(msg: String) = Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
}
