/*
 * Checks three information screens as the default account. Announcements list the pinned item
 * first, and an empty toast appears once the user is signed out. The service chat needs an
 * official chosen before sending. A room's rank boards are filled by a gift and a danmaku.
 */
package com.elvatia.android.games

import android.content.Intent
import android.view.ViewGroup
import android.widget.EditText
import com.elvatia.android.Api
import com.elvatia.android.ApiClient
import com.elvatia.android.R
import com.elvatia.android.SessionManager
import com.elvatia.android.TestSupport
import com.elvatia.android.TestSupport.asUser
import com.elvatia.android.TestSupport.texts
import com.elvatia.android.open
import com.elvatia.android.tap
import com.elvatia.android.toastOf
import com.elvatia.android.ui.announcement.AnnouncementActivity
import com.elvatia.android.ui.rank.RankActivity
import com.elvatia.android.ui.service.ServiceActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InfoScreensTest {
    @Before fun setUp() { TestSupport.useStub(); TestSupport.signIn() }

    @Test fun announcementsListTopFirstAndEmptyToastWhenNoneCome() {
        val a = open(AnnouncementActivity::class.java)
        TestSupport.waitFor { "周末活动" in texts(a) }
        val t = texts(a)
        // The pinned announcement must come before the weekend one in the flattened text order.
        assertTrue(t.indexOf("🔝 欢迎来到大厅") in 0 until t.indexOf("周末活动"))
        assertTrue(t.containsAll(listOf("notice", "event", "文明发言，理性消费。")))
        // Clearing the session and reloading the cookie jar leaves the screen with nothing to
        // list.
        SessionManager.logout(); ApiClient.init(a.application) // signed out, app restarted
        open(AnnouncementActivity::class.java)
        TestSupport.waitFor { TestSupport.lastToast() == a.getString(R.string.empty) }
    }

    @Test fun serviceRefusesSendingBeforeChoosingThenTalksWithTheOfficial() {
        val a = open(ServiceActivity::class.java)
        val chips = a.findViewById<ViewGroup>(R.id.chipOfficials)
        val et = a.findViewById<EditText>(R.id.etMsg)
        // There is one chip per official, and the list has loaded once the single chip appears.
        TestSupport.waitFor { chips.childCount == 1 }
        et.setText("你好")
        assertEquals("请先选择客服", toastOf { a.tap(R.id.btnSend) })
        // The official writes first, so the chat has a message to show once the chip is chosen.
        asUser("service", "service123") { Api.serviceSend("欢迎咨询", 1) }
        chips.getChildAt(0).performClick()
        TestSupport.waitFor { "欢迎咨询" in texts(a) }
        a.findViewById<android.view.View>(R.id.btnSend).performClick()
        TestSupport.waitFor { "你好" in texts(a) && et.text.isEmpty() }
        // Listing as the official confirms that the screen's send reached the server as the latest
        // message.
        val mine = asUser("service", "service123") { Api.serviceList(1) }
        assertEquals("你好", mine.last().content)
    }

    @Test fun rankShowsTheRoomsThreeBoardsAndRefusesNoRoom() {
        // A gift and a danmaku in room 102 give the boards entries before the screen opens.
        runBlocking { Api.giftSend(102, 1, 1); Api.danmakuSend(102, "hi") }
        val a = open(RankActivity::class.java, Intent().putExtra("room_id", 102))
        TestSupport.waitFor { texts(a.findViewById(R.id.groupBox)).isNotEmpty() }
        assertTrue(texts(a.findViewById(R.id.dragonBox)).any { it.matches(Regex("\\d+\\. 演示用户  \\d+金币")) })
        assertTrue(texts(a.findViewById(R.id.phoenixBox)).any { it.matches(Regex("\\d+\\. Alice  \\d+积分")) })
        assertTrue(texts(a.findViewById(R.id.groupBox)).any { it.matches(Regex("\\d+\\. 演示用户  \\d+条")) })
        // Without a room_id extra the server answers that the room does not exist.
        open(RankActivity::class.java)
        TestSupport.waitFor { TestSupport.lastToast() == "房间不存在" }
    }
}
