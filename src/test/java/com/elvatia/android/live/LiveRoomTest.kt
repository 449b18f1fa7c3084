/*
 * Robolectric tests cover LiveRoomActivity and the dialogs, sheets and chat page it opens: mic
 * tiles, danmaku, public and private chat, the horn, gift sheets, the user panel, mic seats and
 * stream info. Each activity is built through a controller kept in a list, so that tearDown can
 * pause, stop and destroy every one of them. enter waits until the room shows it is waiting for
 * the mic. after moves the main looper ahead by a poll delay, then keeps stepping it 50 ms at a
 * time until a condition holds. The dialog helpers act on the latest dialog. Other users act
 * through Api inside asUser blocks, so the results of the polls change while the room is open.
 */
package com.elvatia.android.live

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.elvatia.android.Api
import com.elvatia.android.R
import com.elvatia.android.SessionManager
import com.elvatia.android.TestSupport
import com.elvatia.android.TestSupport.asUser
import com.elvatia.android.TestSupport.lastToast
import com.elvatia.android.TestSupport.texts
import com.elvatia.android.TestSupport.waitFor
import com.elvatia.android.leaves
import com.elvatia.android.tapLabel
import com.elvatia.android.ui.chat.ChatActivity
import com.elvatia.android.ui.live.GiftBottomSheet
import com.elvatia.android.ui.live.LiveRoomActivity
import com.elvatia.android.ui.shop.ShopActivity
import com.elvatia.android.webrtc.WhepPlayer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LiveRoomTest {
    /**
     * Holds every controller that start creates, so that tearDown can end each one.
     */
    private val controllers = mutableListOf<ActivityController<*>>()
    /**
     * The room under test, set by enter.
     */
    private lateinit var a: LiveRoomActivity

    @Before fun setUp() { TestSupport.useStub(); TestSupport.signIn() }

    // destroying the activities stops their pollers
    @After fun tearDown() = controllers.forEach { it.pause().stop().destroy() }

    /**
     * Starts the room with room_id 101 unless another room is given, and keeps the activity in a.
     */
    private fun enter(room: Int = 101) {
        a = start(LiveRoomActivity::class.java, Intent().putExtra("room_id", room))
        waitFor { a.binding.tvState.text == "等待上麦" }   // entered: the pollers run from here
    }

    /**
     * setup runs create, start, postCreate, resume and visible; the controller is added to the
     * list first, so tearDown reaches it even if a later step fails.
     */
    private fun <T : android.app.Activity> start(c: Class<T>, i: Intent): T =
        Robolectric.buildActivity(c, i).also { controllers += it }.setup().get()

    /** Lets [ms] of clock pass (the pollers' delays), then waits for [cond], the clock running on. */
    private fun after(ms: Long, cond: () -> Boolean) {
        val l = shadowOf(Looper.getMainLooper())
        // Each failed check inside waitFor moves the clock 50 ms ahead, so polls due later than ms
        // still run; false.also gives false after that step.
        l.idleFor(Duration.ofMillis(ms)); waitFor { cond() || false.also { l.idleFor(Duration.ofMillis(50)) } }
    }

    private fun dialog(): Dialog = ShadowDialog.getLatestDialog()
    private fun dialogTexts() = texts(dialog().window!!.decorView)
    /**
     * Clicks item i of the latest AlertDialog's list the way a tap would.
     */
    private fun pick(i: Int) = (dialog() as AlertDialog).listView.performItemClick(null, i, i.toLong())
    private fun <T : View> find(id: Int): T = dialog().findViewById(id)

    /** Clicks the row of [rv] that shows [text]. */
    private fun row(rv: RecyclerView, text: String) {
        // hit searches only the attached child rows, so the wanted row must be laid out.
        fun hit() = (0 until rv.childCount).map(rv::getChildAt).firstOrNull { texts(it).any { t -> t.contains(text) } }
        // hit is called again after the wait, so the click goes to the row found at that moment.
        waitFor { hit() != null }; hit()!!.performClick()
    }

    /**
     * The text of tile i, counted from 0, which starts with "<i+1>号位".
     */
    private fun label(i: Int) = a.tiles[i].label.text.toString()
    /**
     * Reads room 101's messages from the server in the same "nickname：content" form that the
     * public list shows.
     */
    private fun danmaku() = runBlocking { Api.danmakuList(101) }.map { "${it.nickname}：${it.content}" }
    private fun <T> alice(block: suspend () -> T) = asUser("alice", "alice123", block)

    /** Opens UserPanel and picks [action] on Alice's row. */
    private fun onAlice(action: Int) {
        a.binding.btnUsers.performClick()
        // The tests use these menu indices: 0 for the profile, 1 for private chat, 2 for whisper,
        // 3 for a gift and 4 for @.
        row(find(R.id.rvUsers), "Alice"); pick(action)
    }

    @Test fun enterShowsSixTilesMicAndEntryTips() {
        // runCatching lets the test go on even if taking public seat 2 fails.
        alice { Api.enterRoom(101); runCatching { Api.micUpAt(101, "public", 2) } }
        enter()
        // Before any mic poll, the six tiles show only their numbers.
        assertEquals((1..6).map { "${it}号位" }, a.tiles.indices.map(::label))
        // The user's own entry is announced first.
        after(1500) { a.binding.enterTip.visibility == View.VISIBLE }
        assertEquals("演示用户 进入房间", a.binding.tvEnterText.text.toString())
        // the first room poll announces the others, not the user again
        after(4000) { a.binding.tvEnterText.text.toString() == "Alice 进入房间" }
        // the mic list poll puts Alice on tile 2, whose player can only end in its error state here
        after(500) { label(1).startsWith("2号位 Alice ✗") }
    }

    @Test fun danmakuFliesFillsPublicListAndSkipsControlLines() {
        // Lines sent before entering: a full gift line, a gift line with a non-number count, a
        // gift line that is too short, plain text, and lines that start with EP1: and KICK1:.
        for (s in listOf("GIFT|a|3|Rose|b|c|d|2|60", "GIFT|a|x|Kiss", "GIFT|a", "hi", "EP1:secret", "KICK1:3"))
            alice { Api.danmakuSend(101, s) }
        enter()
        val flying = mutableListOf<TextView>()   // what goes across DanmakuView
        a.binding.danmakuView.setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
            // Records every view added to DanmakuView, so each flying line can be checked after it
            // has gone.
            override fun onChildViewAdded(p: View?, c: View?) { flying += c as TextView }
            override fun onChildViewRemoved(p: View?, c: View?) {}
        })
        fun lines() = flying.map { it.text.toString() }
        after(3000) { lines().contains("Alice：hi") }
        // A full gift line shows the count, the name and the return; a non-number count shows as
        // 1; a line too short to parse shows as it was sent.
        assertTrue(lines().containsAll(listOf("Alice 送出 3个 Rose · 中奖 2倍返还 60金币", "Alice 送出 1个 Kiss", "GIFT|a")))
        // Lines that start with EP1: or KICK1: never fly.
        assertFalse(lines().any { it.contains("EP1:") || it.contains("KICK1:") })
        // each line flies at a random height, all of it inside the view once laid out
        assertTrue(flying.map { it.y }.distinct().size > 1)
        val h = a.binding.danmakuView.height
        // For each line, top plus translationY plus height must not pass the view's height.
        assertTrue(flying.all { it.height > 0 && it.top + it.translationY + it.height <= h })
        val list = a.binding.rvPublicChat.adapter!!
        // The row count before the next poll.
        val n = list.itemCount
        assertEquals("Alice：hi", texts(a.binding.rvPublicChat).last())
        // later polls fetch only what is new
        alice { Api.danmakuSend(101, "again") }
        after(3000) { texts(a.binding.rvPublicChat).contains("Alice：again") }
        // Exactly one more row, so nothing already shown was fetched twice.
        assertEquals(n + 1, list.itemCount)
        // the picked chat colour goes with the user's next line
        a.binding.btnFont.performClick(); pick(1)
        a.binding.etInput.setText("in red"); a.binding.btnSend.performClick()
        after(3000) { lines().contains("演示用户：in red") }
        // Colour index 1 of the font picker is expected to be #FF5A5F on the user's next flying
        // line.
        assertEquals(Color.parseColor("#FF5A5F"), flying.last().currentTextColor)
    }

    @Test fun publicListKeepsTheLatest100() {
        alice { repeat(50) { Api.danmakuSend(101, "a$it") } }
        enter()
        val rv = a.binding.rvPublicChat
        after(3000) { texts(rv).contains("Alice：a49") }
        alice { repeat(50) { Api.danmakuSend(101, "b$it") } }
        after(3000) { texts(rv).contains("Alice：b49") }
        alice { Api.danmakuSend(101, "c") }   // the 101st line: the oldest makes room, the rows shown stay the last ones
        after(3000) { texts(rv).contains("Alice：c") }
        assertEquals(listOf("Alice：b49", "Alice：c"), texts(rv).takeLast(2))
        // The list is capped at 100 rows: 50 + 50 + 1 lines leave out the oldest one.
        assertEquals(100, rv.adapter!!.itemCount)
    }

    @Test fun chatSendsDanmakuOrWhisper() {
        alice { Api.enterRoom(101) }
        enter()
        val b = a.binding
        b.chkWhisper.performClick()   // no target picked yet
        assertEquals("请先在「用户」里选择悄悄话对象", lastToast())
        assertFalse(b.chkWhisper.isChecked)
        b.etInput.setText("  "); b.btnSend.performClick()
        // Blank input is not sent and stays in the box.
        assertEquals("  ", b.etInput.text.toString())
        b.etInput.setText("hello room"); b.btnSend.performClick()
        waitFor { danmaku().contains("演示用户：hello room") }
        // Picking whisper on Alice makes her the target and checks the box.
        onAlice(2)
        assertTrue(b.chkWhisper.isChecked)
        assertEquals("发送对象：Alice（悄悄话）", b.tvSendTo.text.toString())
        b.btnUsers.performClick()   // the reopened panel names the target
        assertEquals("悄悄话对象：Alice（输入框发送即为悄悄话）", find<TextView>(R.id.tvWhisperTip).text.toString())
        b.etInput.setText("psst"); b.btnSend.performClick()
        waitFor { texts(b.rvPrivateChat).contains("我 → Alice：psst") }
        // The whisper is stored among the private messages with user 2.
        assertTrue(runBlocking { Api.pmHistory(2) }.any { it.content == "psst" })
        // It does not reach the room's danmaku.
        assertFalse(danmaku().contains("演示用户：psst"))
    }

    /** Types [text] into the latest dialog's input and presses its positive button. */
    private fun confirm(text: String) {
        val d = dialog() as AlertDialog
        // leaves lists the dialog's leaf views, and the first EditText among them is the input.
        leaves(d.window!!.decorView).filterIsInstance<EditText>().first().setText(text)
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()   // the dialog delivers the click through its handler
    }

    @Test fun hornBroadcastsAndSocialPanelListsIt() {
        enter()
        a.binding.btnHorn.performClick(); confirm("  ")
        // A blank horn message is dropped with no toast at all.
        assertEquals(0, ShadowToast.shownToastCount())
        a.binding.btnHorn.performClick(); confirm("big news")
        waitFor { lastToast() == "喇叭已发送" }
        a.binding.btnChat.performClick()
        find<View>(R.id.tabHorn).performClick()
        // The horn tab of the social panel lists the sent message with the sender's nickname.
        waitFor { texts(find<View>(R.id.rvHorn)).contains("演示用户：big news") }
    }

    @Test fun socialPanelTabsAndGameGrid() {
        // User 1 is the signed-in user, whom the seat helper below also looks up.
        alice { Api.danmakuSend(102, "pub line"); Api.pmSend(1, "yo") }
        enter(102)
        a.binding.btnChat.performClick()
        waitFor { texts(find<View>(R.id.rvPublic)).contains("Alice：pub line") }
        find<View>(R.id.tabPm).performClick()
        waitFor { texts(find<View>(R.id.rvPm)).contains("Alice：yo") }
        // After its tab is picked, only the PM page is visible.
        assertEquals(listOf(View.GONE, View.VISIBLE, View.GONE, View.GONE),
            listOf(R.id.pagePublic, R.id.pagePm, R.id.pageHorn, R.id.pageGame).map { find<View>(it).visibility })
        find<View>(R.id.tabGame).performClick()
        tapLabel(find(R.id.gameGrid), "商城")
        val i = shadowOf(a).nextStartedActivity
        assertEquals(ShopActivity::class.java.name, i.component?.className)
        assertEquals(102, i.getIntExtra("room_id", 0))
        // Opening a game from the grid closes the panel.
        assertFalse(dialog().isShowing)
        // the right-hand game panel opens the room games for this room too
        for (game in listOf("拔河", "排行榜")) {
            tapLabel(a.binding.gameList, game)
            assertEquals(102, shadowOf(a).nextStartedActivity.getIntExtra("room_id", 0))
        }
    }

    @Test fun giftSheetListsCategoriesAndSendsToRoomOrUser() {
        alice { Api.enterRoom(101) }
        enter()
        // The session's coin count before the send, to compare with the sheet.
        val gold = SessionManager.currentUser.coin
        a.binding.btnGift.performClick()
        waitFor { a.supportFragmentManager.findFragmentByTag("gift") != null }
        var sheet = a.supportFragmentManager.findFragmentByTag("gift") as GiftBottomSheet
        // The sheet's view exists only once it has been added, so both the fragment and its chips
        // are waited for.
        waitFor { sheet.view != null && texts(sheet.requireView().findViewById(R.id.chipCat)) == listOf("全部", "普通", "豪华") }
        val rv = sheet.requireView().findViewById<RecyclerView>(R.id.rvGifts)
        waitFor { rv.adapter!!.itemCount == 4 }
        sheet.requireView().findViewById<ViewGroup>(R.id.chipCat).getChildAt(2).performClick()
        // The third chip shows only that category's two gifts and their prices.
        waitFor { texts(rv) == listOf("跑车", "1000", "城堡", "5000") }
        val coin = sheet.requireView().findViewById<TextView>(R.id.tvCoin)
        assertEquals("金币 $gold", coin.text.toString())
        row(rv, "跑车")
        waitFor { lastToast() == "已送出 跑车" }
        // The coin line drops by the 1000 price of 跑车.
        assertEquals("金币 ${gold - 1000}", coin.text.toString())
        // to the user picked in UserPanel
        val points = alice { Api.me().points }
        onAlice(3)
        waitFor { a.supportFragmentManager.findFragmentByTag("gift_to")?.view != null }
        sheet = a.supportFragmentManager.findFragmentByTag("gift_to") as GiftBottomSheet
        row(sheet.requireView().findViewById(R.id.rvGifts), "玫瑰")
        waitFor { lastToast() == "已送出 玫瑰 给 Alice" }
        // Sending 玫瑰 to Alice raises her points by 10.
        assertEquals(points + 10, alice { Api.me().points })
    }

    @Test fun userPanelListsFiltersAndOpensPrivateChat() {
        alice { Api.enterRoom(101); Api.pmSend(1, "hello demo") }
        enter()
        a.binding.btnUsers.performClick()
        val rv = find<RecyclerView>(R.id.rvUsers)
        waitFor { texts(rv).containsAll(listOf("Alice", "演示用户")) }
        find<EditText>(R.id.etFindUser).setText("ALI")
        // The filter ALI finds Alice whatever the case and hides the signed-in user.
        waitFor { !texts(rv).contains("演示用户") }
        assertTrue(texts(rv).contains("Alice"))
        row(rv, "Alice"); pick(0)
        // Action 0 opens a profile dialog with Alice's nickname.
        assertTrue(dialogTexts().any { it.contains("昵称：Alice") })
        onAlice(4)   // 在聊天室@TA
        assertEquals("@Alice ", a.binding.etInput.text.toString())
        onAlice(1)
        val i = shadowOf(a).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, i.component?.className)
        // Robolectric only records started activities, so the test builds ChatActivity itself from
        // the recorded intent.
        val chat = start(ChatActivity::class.java, i)
        val box = chat.findViewById<View>(R.id.msgBox)
        waitFor { texts(box).contains("Alice：hello demo") }
        chat.findViewById<EditText>(R.id.etMsg).setText("hi alice")
        chat.findViewById<View>(R.id.btnSend).performClick()
        waitFor { texts(box).contains("演示用户：hi alice") }
        // Private chat does not go to the room's danmaku.
        assertFalse(danmaku().contains("演示用户：hi alice"))
    }

    @Test fun roomChatPageFromLongPress() {
        alice { Api.danmakuSend(101, "room msg") }
        enter()
        // A long press on the chat button starts the room chat page.
        a.binding.btnChat.performLongClick()
        val chat = start(ChatActivity::class.java, shadowOf(a).nextStartedActivity)
        val box = chat.findViewById<View>(R.id.msgBox)
        val et = chat.findViewById<EditText>(R.id.etMsg)
        waitFor { texts(box).contains("Alice：room msg") }
        et.setText(" "); chat.findViewById<View>(R.id.btnSend).performClick()
        // Whitespace-only text is not sent and stays in the field.
        assertEquals(" ", et.text.toString())
        et.setText("from page"); chat.findViewById<View>(R.id.btnSend).performClick()
        waitFor { texts(box).contains("演示用户：from page") }
        // A sent message clears the field.
        assertEquals("", et.text.toString())
    }

    /**
     * Finds user 1, the signed-in user, among those on mic in the room, or gives null when off
     * mic.
     */
    private fun seat(room: Int) = runBlocking { Api.micList(room) }.onMic.find { it.userId == 1 }

    @Suppress("DEPRECATION")
    @Test fun micUpThroughPickerAndDown() {
        alice { runCatching { Api.micUpAt(101, "public", 2) } }
        enter()
        val b = a.binding
        b.btnMic.performClick()   // camera and mic are asked for first; the picker follows the grant
        val perms = shadowOf(a).lastRequestedPermission
        assertEquals(1001, perms.requestCode)
        shadowOf(a.application).grantPermissions(*perms.requestedPermissions)
        // IntArray(2) is two zeros, which is PERMISSION_GRANTED for both permissions, given under
        // the request code 1001 that the activity asked with.
        a.onRequestPermissionsResult(1001, perms.requestedPermissions, IntArray(2))
        // The picker offers eight items, and item 7 asks for a rate.
        assertEquals(8, (dialog() as AlertDialog).listView.adapter.count)
        pick(7); confirm("")
        waitFor { lastToast() == "请填写有效费率" }
        // An empty rate is refused and no seat is taken.
        assertEquals(null, seat(101))
        b.btnMic.performClick()
        // Item 3 is the seat shown on tile 4.
        pick(3)
        // the push stream is granted and the publisher starts in the user's tile
        waitFor { label(3).startsWith("4号位 我 error") }
        assertEquals(b.btnMic.text.toString(), a.getString(R.string.down_mic))
        // Going on mic sets the room's streamStatus to 1.
        assertEquals(1, runBlocking { Api.streamInfo(101) }.streamStatus)
        // A later mic poll relabels the tile with the nickname and (我).
        after(6000) { label(3) == "4号位 演示用户(我)" }
        assertTrue(label(1).startsWith("2号位 Alice ✗"))
        b.btnMic.performClick()
        // Leaving the mic clears the seat at once.
        waitFor { seat(101) == null }
        // The button text only goes back after a poll.
        after(6000) { b.btnMic.text.toString() == a.getString(R.string.up_mic) }
        assertEquals("4号位", label(3))
        b.btnMic.performClick(); pick(7); confirm("5")
        waitFor { seat(101)?.rate == 5 }
        // A rate of 5 gives a paid seat, which then shows on tile 1.
        assertEquals("paid", seat(101)!!.micType)
        waitFor { label(0).startsWith("1号位 我 error") }
    }

    @Test fun tileStateKeepsFinalStates() {
        alice { runCatching { Api.micUpAt(101, "public", 2) } }
        enter()
        after(6000) { label(1).startsWith("2号位 Alice ✗") }
        val f = LiveRoomActivity::class.java.getDeclaredField("tilePlayers").apply { isAccessible = true }
        // tilePlayers is private, and entry 1 is the player of tile 2.
        val player = (f.get(a) as Array<*>)[1] as WhepPlayer
        @Suppress("UNCHECKED_CAST")
        val onState = WhepPlayer::class.java.getDeclaredField("onState").apply { isAccessible = true }.get(player) as (String) -> Unit
        // after a first frame, picture or error only those replace the state
        val err = label(1)
        // Each state goes straight to the player's onState callback, and the label is read after
        // each one.
        val seen = listOf("CONNECTING", "首帧OK", "CONNECTED", "画面640x360", "playing", "error: gone").map { onState(it); label(1) }
        // CONNECTING and everything before the first frame leave the error label as it was;
        // CONNECTED and playing do not replace a frame or picture state, while an error does.
        assertEquals(listOf(err, "2号位 Alice ✓首帧", "2号位 Alice ✓首帧", "2号位 Alice ✓画面640x360",
            "2号位 Alice ✓画面640x360", "2号位 Alice ✗gone"), seen)
    }

    @Test fun streamInfoMicWatchAndGiftFromBag() = runBlocking {
        // The service user takes paid seat 0 at rate 7 in room 102 and starts pushing.
        asUser("service", "service123") { Api.micUpAt(102, "paid", 0, 7); Api.streamPush(102) }
        val s = Api.streamInfo(102)
        // The stream name and WHEP URL come from the room number, room_102 on port 8889, and
        // pushing sets the status to 1.
        assertEquals(listOf("room_102", "http://127.0.0.1:8889/room_102/whep", "1"), listOf(s.stream, s.webrtcUrl, s.streamStatus.toString()))
        // micWatch gives back 7, the rate of the seat taken above.
        assertEquals(7L, Api.micWatch(102, 3))
        Api.shopBuy("rose_10")
        // Sending from the bag to user 2 succeeds after shopBuy has put rose_10 there.
        assertTrue(Api.giftSendFromBag(101, 1, 3, toId = 2))
    }
}
