/*
 * Shows the current ApiClient server URL in an editable field and, on save, passes the trimmed
 * text to ApiClient.setServerUrl, shows a toast and closes the screen.
 */
package com.elvatia.android.ui.settings

import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.elvatia.android.ApiClient
import com.elvatia.android.databinding.ActivitySettingsBinding

/** 服务器地址设置 */
class SettingsActivity : AppCompatActivity() {
    private lateinit var binding: ActivitySettingsBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySettingsBinding.inflate(layoutInflater); setContentView(binding.root)
        binding.etServer.setText(ApiClient.serverUrl)
        binding.btnSave.setOnClickListener {
            // Only leading and trailing whitespace is removed; the text is not otherwise checked
            // here before being stored.
            ApiClient.setServerUrl(binding.etServer.text.toString().trim())
            Toast.makeText(this, "已保存，重新登录后生效", Toast.LENGTH_SHORT).show()
            finish()
        }
    }
}
