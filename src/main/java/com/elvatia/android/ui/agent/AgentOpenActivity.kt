/*
 * Lets an agent create a sub-account from three text fields and shows the current sub-accounts as
 * rows in a container. onCreate wires the open button and loads the team once. A successful open
 * clears the fields and loads the team again, so the new account appears. Both network calls run
 * in lifecycleScope and are cancelled when the activity is destroyed.
 */
package com.elvatia.android.ui.agent

import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.elvatia.android.Api
import com.elvatia.android.databinding.ActivityAgentBinding
import kotlinx.coroutines.launch

/**
 * 开号功能及下级列表
 */
class AgentOpenActivity : AppCompatActivity() {
    private lateinit var binding: ActivityAgentBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAgentBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.btnOpen.setOnClickListener { open() }
        loadTeam()
    }

    /**
     * Only username and password are required; an empty nick is passed on as an empty string.
     */
    private fun open() {
        val user = binding.etUser.text.toString().trim()
        val pass = binding.etPwd.text.toString().trim()
        val nick = binding.etNick.text.toString().trim()
        if (user.isEmpty() || pass.isEmpty()) {
            Toast.makeText(this, "账号和密码不能为空", Toast.LENGTH_SHORT).show()
            return
        }
        lifecycleScope.launch {
            try {
                // A false result shows no message and keeps the fields filled; only an exception
                // produces the error toast.
                if (Api.agentOpen(user, pass, nick)) {
                    Toast.makeText(this@AgentOpenActivity, "开号成功", Toast.LENGTH_SHORT).show()
                    binding.etUser.setText(""); binding.etPwd.setText(""); binding.etNick.setText("")
                    loadTeam()
                }
            } catch (e: Exception) {
                // Falls back to the fixed failure text when the exception carries no message.
                Toast.makeText(this@AgentOpenActivity, e.message ?: "开号失败", Toast.LENGTH_SHORT).show()
            }
        }
    }

    fun loadTeam() {
        lifecycleScope.launch {
            try {
                val list = Api.agentTeam()
                // Views are cleared only after the request returns, so a failed load keeps the
                // rows already shown.
                binding.teamBox.removeAllViews()
                if (list.isEmpty()) {
                    val tv = android.widget.TextView(this@AgentOpenActivity).apply { text = "暂无下级" }
                    binding.teamBox.addView(tv)
                    return@launch
                }
                list.forEach { m ->
                    val tv = android.widget.TextView(this@AgentOpenActivity).apply {
                        // With nickname Amy and username a01 the row reads Amy（a01） followed by
                        // two spaces and createdAt.
                        text = "${m.nickname}（${m.username}）  ${m.createdAt}"
                        setPadding(0, 8, 0, 8)
                    }
                    binding.teamBox.addView(tv)
                }
            } catch (e: Exception) {
                // 加载失败时静默忽略
            }
        }
    }
}
