/*
 * Covers ChessActivity and the chess Api calls. Through the screen it plays a quick match against
 * a second account, one move, a draw offer and a resignation. It calls the private applyState
 * through reflection to check board decoding and status text. It also checks that the create,
 * lobby, cancel and join calls return the server's JSON.
 */
package com.elvatia.android.games

import android.graphics.Color
import android.widget.GridLayout
import android.widget.TextView
import com.elvatia.android.Api
import com.elvatia.android.ApiException
import com.elvatia.android.R
import com.elvatia.android.TestSupport
import com.elvatia.android.TestSupport.asUser
import com.elvatia.android.open
import com.elvatia.android.tap
import com.elvatia.android.toastOf
import com.elvatia.android.ui.chess.ChessActivity
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChessTest {
    @Before fun setUp() { TestSupport.useStub(); TestSupport.signIn() }

    /**
     * Cells are the grid's children in row-major order, nine per row, so cell (9, 8) is child 89.
     */
    private fun ChessActivity.cell(r: Int, c: Int) = findViewById<GridLayout>(R.id.board).getChildAt(r * 9 + c) as TextView
    private fun ChessActivity.status() = findViewById<TextView>(R.id.tvStatus).text.toString()

    @Test fun quickMatchMoveDrawResign() {
        val a = open(ChessActivity::class.java)
        // stake is private, so reflection reads it to learn when the preset stake has loaded
        // before matching.
        val stake = ChessActivity::class.java.getDeclaredField("stake").apply { isAccessible = true }
        TestSupport.waitFor { stake.getInt(a) == 1000 }   // the preset stake has come from the server
        a.tap(R.id.btnMatch)
        TestSupport.waitFor { a.status().startsWith("匹配中，押注 1000") }
        // A second account matching at the same stake pairs with the waiting screen.
        asUser("alice", "alice123") { Api.chessMatch(1000) }
        tick { a.status().contains("对手：Alice") }
        assertEquals("状态：playing  轮到：红方  你：红方  对手：Alice  ", a.status())
        // Tapping the source cell and then the target cell moves the bottom-left piece up one row.
        a.cell(9, 0).performClick(); a.cell(8, 0).performClick()
        TestSupport.waitFor { a.cell(8, 0).text == "车" && a.cell(9, 0).text == "" }
        assertTrue(a.status().contains("轮到：黑方"))
        assertEquals("已求和", toastOf { a.tap(R.id.btnDraw) })
        assertEquals("已认输", toastOf { a.tap(R.id.btnResign) })
        assertTrue(a.status().endsWith("结果：你输了（认输）"))
        // A second resignation finds no game in progress, and the server's refusal appears in the
        // toast.
        assertEquals("已认输 失败：当前没有进行中的对局", toastOf { a.tap(R.id.btnResign) })
    }

    @Test fun boardDecodingAndResultText() {
        val a = open(ChessActivity::class.java)
        val apply = ChessActivity::class.java.getDeclaredMethod("applyState", JSONObject::class.java).apply { isAccessible = true }
        // 85 characters of padding plus five more give 90 cells: k at index 0, P at 85 (row 9,
        // column 4) and R at 89 (row 9, column 8), with R drawn in the red colour.
        val board = "k".padEnd(85, '.') + "P...R"
        apply.invoke(a, JSONObject().put("board", board).put("turn", "b").put("my_color", "b").put("winner", "b").put("reason", "将帅被吃"))
        assertEquals(listOf("将", "兵", "车", ""), listOf(a.cell(0, 0), a.cell(9, 4), a.cell(9, 8), a.cell(0, 1)).map { it.text })
        assertEquals(Color.parseColor("#C0392B"), a.cell(9, 8).currentTextColor)
        assertEquals("轮到：黑方  你：黑方  结果：你赢了！（将帅被吃）", a.status())
        // State nested under a table object is read as well, and a draw winner gives the draw text
        // with an empty reason.
        apply.invoke(a, JSONObject().put("table", JSONObject().put("board", "K").put("turn", "r").put("winner", "draw")))
        assertEquals("将", a.cell(0, 0).text)
        assertEquals("轮到：红方  结果：和棋（）", a.status())
        // An idle status replaces the turn and result text with the prompt to match, while the
        // board is still drawn.
        apply.invoke(a, JSONObject().put("status", "idle").put("board", "K".repeat(90)))
        assertEquals("将", a.cell(0, 0).text)
        assertEquals("未开始对局，点击「快速匹配」", a.status())
    }

    @Test fun tableCallsReturnTheServersReply() = runBlocking {
        assertEquals("waiting", Api.chessCreate("X7", 1000, "pw").getJSONObject("table").getString("status"))
        assertTrue(Api.chessLobby().any { it.no == "X7" && it.stake == 1000 && it.players == 1 })
        assertEquals("idle", Api.chessCancel().getString("status"))
        Api.chessCreate("X8", 1000, "pw")
        Api.login("alice", "alice123")
        val t = Api.chessJoin("X8", "pw").getJSONObject("table")
        assertEquals(listOf("playing", "b", "演示用户"), listOf(t["status"], t["my_color"], t["opp_name"]))
        Api.chessResign(); Unit
    }
}
