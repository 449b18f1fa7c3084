/*
 * Serves as the login entry screen. With a stored session it goes straight to MainActivity;
 * otherwise the form sends the credentials through Api.login and then SessionManager.refresh in a
 * lifecycle coroutine. openMain always finishes this activity, so Back does not return to the
 * form. The register and settings screens are started on top of it without finishing it.
 */
package com.elvatia.android.ui.login

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.elvatia.android.Api
import com.elvatia.android.ApiException
import com.elvatia.android.SessionManager
import com.elvatia.android.databinding.ActivityLoginBinding
import com.elvatia.android.ui.main.MainActivity
import com.elvatia.android.ui.register.RegisterActivity
import com.elvatia.android.ui.settings.SettingsActivity
import kotlinx.coroutines.launch

/** 启动页：登录；已登录的用户直接进入主页。 */
class LoginActivity : AppCompatActivity() {

    private lateinit var binding: ActivityLoginBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This path returns before inflating, so binding stays uninitialized and no listeners are
        // set, which means doLogin cannot run.
        if (SessionManager.isLoggedIn) { openMain(); return }
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.btnLogin.setOnClickListener { doLogin() }
        binding.tvRegister.setOnClickListener { startActivity(Intent(this, RegisterActivity::class.java)) }
        binding.btnSettings.setOnClickListener { startActivity(Intent(this, SettingsActivity::class.java)) }
    }

    private fun doLogin() {
        val user = binding.etUser.text.toString().trim()
        val pass = binding.etPass.text.toString().trim()
        if (user.isEmpty() || pass.isEmpty()) { toast("账号和密码必填"); return }
        // The button stays disabled while the request runs, so repeated taps start no second
        // login. The finally block re-enables it after success, an ApiException or any other
        // exception.
        binding.btnLogin.isEnabled = false
        lifecycleScope.launch {
            try {
                Api.login(user, pass)
                SessionManager.refresh()
                toast("登录成功")
                openMain()
            } catch (e: ApiException) {
                toast(e.message ?: "登录失败")
            } catch (e: Exception) {
                toast("连接错误：${e.message}")
            } finally {
                binding.btnLogin.isEnabled = true
            }
        }
    }

    private fun openMain() {
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    private fun toast(msg: String) = Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
}
