/*
 * Robolectric tests drive three room-game screens for a signed-in user: the Tuanzhan sign-up list,
 * QiangDengZi and TugOfWar. Each test opens an activity, taps its buttons, and compares the text
 * that toastOf returns and the texts on screen with what is expected, using waitFor or tick until
 * polled state shows up. Other players are played by Api calls inside asUser blocks, so the room
 * on the server changes while the activity shows it. The steps inside a test depend on the server
 * state that the earlier steps left behind, so their order matters.
 */
package com.elvatia.android.games

import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.elvatia.android.Api
import com.elvatia.android.R
import com.elvatia.android.TestSupport
import com.elvatia.android.TestSupport.asUser
import com.elvatia.android.TestSupport.texts
import com.elvatia.android.box
import com.elvatia.android.open
import com.elvatia.android.pullDown
import com.elvatia.android.tap
import com.elvatia.android.text
import com.elvatia.android.toastOf
import com.elvatia.android.ui.qiangdengzi.QiangDengZiActivity
import com.elvatia.android.ui.tugofwar.TugOfWarActivity
import com.elvatia.android.ui.tuanzhan.TuanzhanActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RoomGamesTest {
    /**
     * Runs before each test, so every test starts from useStub and a fresh signIn.
     */
    @Before fun setUp() { TestSupport.useStub(); TestSupport.signIn() }

    @Test fun tuanzhanListJoinAndStateLine() {
        // a pull-down while the first load is still on its way (the stand-in, held, answers neither yet)
        val a = synchronized(TestSupport.stub) { open(TuanzhanActivity::class.java).also { pullDown(it.findViewById(R.id.swipe)) } }
        val rv = a.findViewById<RecyclerView>(R.id.rvList)
        // The wait needs both the list text and the spinner off, so the answer to the pull-down
        // has also come in, not only the first load.
        TestSupport.waitFor { "大乱斗" in texts(a) && !a.findViewById<SwipeRefreshLayout>(R.id.swipe).isRefreshing }
        // Two rows after two loads: the second answer replaces the list instead of adding to it.
        assertEquals(2, rv.adapter!!.itemCount)
        assertTrue("报名费 100 金币 · 最少 2 人 · 20:00 ~ 21:00" in texts(a))
        // The first join on row 1 succeeds with one participant.
        assertEquals("报名成功，当前 1 人", toastOf { row(rv, 1).findViewById<View>(R.id.btnJoin).performClick() })
        // The same user joining the same row again is expected to fail.
        assertEquals("报名失败", toastOf { row(rv, 1).findViewById<View>(R.id.btnJoin).performClick() })
        tick { "参与" in a.text(R.id.tvState) }
        val st = a.text(R.id.tvState)
        // The regex checks only the shape, since the countdown and the issue number vary; only the
        // participant count of 1 from the join above is fixed.
        assertTrue(st, st.matches(Regex("当前阶段：报名中  倒计时：\\d+s  参与：1  期号：tz2-\\d+")))
    }

    @Test fun qiangDengZiRoomSizeEnterLeaveGrabReset() {
        val a = open(QiangDengZiActivity::class.java)
        // Before any room is entered, the enter button is refused.
        assertEquals("请先进入房间", toastOf { a.tap(R.id.btnEnter) })
        // Entering a room with an empty room field is refused too.
        assertEquals("请输入房间号", toastOf { a.tap(R.id.btnEnterRoom) })
        a.findViewById<EditText>(R.id.etRoom).setText("102")
        // Room 102 is also the room that the later Api calls made as other users go to.
        a.tap(R.id.btnEnterRoom)
        assertEquals("人数设为 3", toastOf { a.tap(R.id.btnSize3) })
        assertEquals("已参与", toastOf { a.tap(R.id.btnEnter) })
        // After joining, the status reads waiting at 0/0 and the player box lists only the
        // signed-in user.
        tick { a.text(R.id.tvStatus) == "状态：waiting  第 0/0 局" && a.box(R.id.playerBox) == listOf("演示用户") }
        assertEquals("已退出", toastOf { a.tap(R.id.btnLeave) })
        // The room is reset after the user leaves, and then the user joins again.
        assertEquals("已重开", toastOf { a.tap(R.id.btnReset) })
        assertEquals("已参与", toastOf { a.tap(R.id.btnEnter) })
        asUser("alice", "alice123") { Api.qdEnter(102, 9) }
        // Together with the user, Alice and a new player make three, the size set above, so the
        // grab below starts the game at 1/2.
        asUser(newPlayer()) { Api.qdEnter(102, 9) }
        assertEquals("抢座！", toastOf { a.tap(R.id.btnGrab) })
        tick { a.text(R.id.tvStatus) == "状态：playing  第 1/2 局" && "1.演示用户" in texts(a) }
        asUser("alice", "alice123") { Api.qdGrab(102) }
        assertEquals("抢座！", toastOf { a.tap(R.id.btnGrab) })
        // the last grab ends the game in its last round
        tick { a.text(R.id.tvStatus) == "状态：over  第 2/2 局  胜者#1 奖300" }
    }

    @Test fun tugOfWarNeedsARoomThenJoinStartSkillAndLeave() {
        // Without a room_id extra the screen refuses the team tap.
        assertEquals("无房间", toastOf { open(TugOfWarActivity::class.java).tap(R.id.btnLeft) })
        val a = open(TugOfWarActivity::class.java, Intent().putExtra("room_id", 102))
        assertEquals("已加入右队", toastOf { a.tap(R.id.btnRight) })
        assertEquals("已开始", toastOf { a.tap(R.id.btnStart) })
        assertEquals("使用绝技", toastOf { a.tap(R.id.btnSkill) })
        // tick waits until the right team shows 10 with the user's name, and by then the status
        // and the rope are expected to read playing and 55.
        tick { a.text(R.id.tvRight) == "右队 10\n演示用户 " }
        assertEquals("状态：playing", a.text(R.id.tvStatus))
        assertEquals(55, a.findViewById<ProgressBar>(R.id.rope).progress)
        // The value of asUser is the value of its block, here the leave response, which must no
        // longer have a me entry.
        val left = asUser("alice", "alice123") { Api.tugJoin(102, "left"); Api.tugLeave(102) }
        assertFalse(left.has("me"))
    }
}
