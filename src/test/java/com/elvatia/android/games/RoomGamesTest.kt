package com.elvatia.android.games

import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elvatia.android.Api
import com.elvatia.android.R
import com.elvatia.android.TestSupport
import com.elvatia.android.TestSupport.texts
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
    @Before fun setUp() { TestSupport.useStub(); TestSupport.signIn() }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test fun tuanzhanListJoinAndStateLine() {
        val a = open(TuanzhanActivity::class.java)
        val rv = a.findViewById<RecyclerView>(R.id.rvList)
        TestSupport.waitFor { "大乱斗" in texts(a) }
        assertTrue("报名费 100 金币 · 最少 2 人 · 20:00 ~ 21:00" in texts(a))
        clickToast(row(rv, 1).findViewById(R.id.btnJoin), "报名成功，当前 1 人")
        clickToast(row(rv, 1).findViewById(R.id.btnJoin), "报名失败")
        tick { "参与" in a.window.decorView.text(R.id.tvState) }
        val st = a.window.decorView.text(R.id.tvState)
        assertTrue(st, st.matches(Regex("当前阶段：报名中  倒计时：\\d+s  参与：1  期号：tz2-\\d+")))
    }

    @Test fun qiangDengZiRoomSizeEnterLeaveGrabReset() {
        val a = open(QiangDengZiActivity::class.java)
        val v = a.window.decorView
        fun btn(id: Int) = a.findViewById<View>(id)
        clickToast(btn(R.id.btnEnter), "请先进入房间")
        clickToast(btn(R.id.btnEnterRoom), "请输入房间号")
        a.findViewById<EditText>(R.id.etRoom).setText("102")
        btn(R.id.btnEnterRoom).performClick()
        clickToast(btn(R.id.btnSize3), "人数设为 3")
        clickToast(btn(R.id.btnEnter), "已参与")
        tick { v.text(R.id.tvStatus) == "状态：waiting  第 0/0 局" && texts(v.findViewById(R.id.playerBox)) == listOf("演示用户") }
        clickToast(btn(R.id.btnLeave), "已退出")
        clickToast(btn(R.id.btnReset), "已重开")
        clickToast(btn(R.id.btnEnter), "已参与")
        asUser("alice", "alice123") { Api.qdEnter(102, 9) }
        asUser(newPlayer()) { Api.qdEnter(102, 9) }
        clickToast(btn(R.id.btnGrab), "抢座！")
        tick { v.text(R.id.tvStatus) == "状态：playing  第 1/2 局" && "1.演示用户" in texts(v) }
        asUser("alice", "alice123") { Api.qdGrab(102) }
        clickToast(btn(R.id.btnLeave), "已退出")
        tick { v.text(R.id.tvStatus).matches(Regex("状态：over  第 2/2 局  胜者#2 奖300")) }
    }

    @Test fun tugOfWarNeedsARoomThenJoinStartSkillAndLeave() {
        clickToast(open(TugOfWarActivity::class.java).findViewById(R.id.btnLeft), "无房间")
        val a = open(TugOfWarActivity::class.java, "room_id" to 102)
        val v = a.window.decorView
        clickToast(a.findViewById(R.id.btnRight), "已加入右队")
        clickToast(a.findViewById(R.id.btnStart), "已开始")
        clickToast(a.findViewById(R.id.btnSkill), "使用绝技")
        tick { v.text(R.id.tvRight) == "右队 10\n演示用户 " }
        assertEquals("状态：playing", v.text(R.id.tvStatus))
        assertEquals(55, a.findViewById<ProgressBar>(R.id.rope).progress)
        val left = asUser("alice", "alice123") { Api.tugJoin(102, "left"); Api.tugLeave(102) }
        assertFalse(left.has("me"))
        assertEquals(1, left.getJSONArray("right").length())
    }
}
