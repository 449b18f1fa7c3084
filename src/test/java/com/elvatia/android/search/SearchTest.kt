/*
 * One Robolectric test follows a search typed into the home page's box into SearchActivity, then
 * searches again there. It checks the grouped results, a room click and the empty and blank cases.
 */
package com.elvatia.android.search

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.elvatia.android.R
import com.elvatia.android.SessionManager
import com.elvatia.android.TestSupport
import com.elvatia.android.TestSupport.lastToast
import com.elvatia.android.TestSupport.texts
import com.elvatia.android.TestSupport.waitFor
import com.elvatia.android.ui.live.LiveRoomActivity
import com.elvatia.android.ui.main.MainActivity
import com.elvatia.android.ui.search.SearchActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Search from Home's box. */
@RunWith(RobolectricTestRunner::class)
class SearchTest {
    @After fun tearDown() = SessionManager.logout()

    @Test fun searchFromHomeFindsRoomsAndUsersAndOpensARoom() {
        TestSupport.useStub(); TestSupport.signIn()
        val m = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The keyword is padded with spaces; the result below shows it still matches, so it is
        // trimmed somewhere before matching.
        m.findViewById<EditText>(R.id.etSearch).setText(" 午夜 ")
        m.findViewById<View>(R.id.btnSearch).performClick()
        // SearchActivity is built from the intent the home page started, so the keyword reaches it
        // through that intent.
        val s = Robolectric.buildActivity(SearchActivity::class.java, shadowOf(m).nextStartedActivity).setup().get()
        val box = s.findViewById<ViewGroup>(R.id.resultBox)
        // Results are grouped under headers, here one room under 房间 and no user group.
        waitFor { texts(box) == listOf("房间", "午夜电台  主播：Alice") }
        fun search(kw: String, vararg want: String) {
            s.findViewById<EditText>(R.id.etKey).setText(kw)
            s.findViewById<View>(R.id.btnGo).performClick()
            waitFor { texts(box) == want.toList() }
        }
        // "Alice" matches two rooms by their anchor and one user, giving both the 房间 and 用户
        // groups.
        search("Alice", "房间", "欢乐大厅  主播：Alice", "午夜电台  主播：Alice", "用户", "Alice")
        // Child 0 is the 房间 header, so child 1 is the first room, which is 101.
        box.getChildAt(1).performClick()
        val open = shadowOf(s).nextStartedActivity
        assertEquals(LiveRoomActivity::class.java.name to 101, open.component?.className to open.getIntExtra("room_id", 0))
        // A search with no hits shows a single 没有找到结果 line.
        search("没有这个", "没有找到结果")
        s.findViewById<EditText>(R.id.etKey).setText("  ")
        s.findViewById<View>(R.id.btnGo).performClick()
        assertEquals("请输入关键词", lastToast())
    }
}
