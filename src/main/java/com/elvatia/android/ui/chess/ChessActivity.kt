/*
 * Runs a Chinese chess table whose moves and results come from a server. onCreate fills the shared
 * 10x9 board array with the opening layout, builds one TextView per point, renders it, wires the
 * buttons, starts polling and loads the stake preset. A tap first selects a piece, and the next
 * tap on a different point submits the move. The board changes only when a state reply reaches
 * applyState, which rewrites the array and the status line and then re-renders.
 */
package com.elvatia.android.ui.chess

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.widget.GridLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.elvatia.android.Api
import com.elvatia.android.databinding.ActivityChessBinding
import com.elvatia.android.util.toast
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.json.JSONObject

// 中国象棋：10x9 棋盘，'.'=空，大写=红方、小写=黑方；座位 'r'=红 'b'=黑
class ChessActivity : AppCompatActivity() {
    private lateinit var binding: ActivityChessBinding
    /**
     * Selected point as (row, col). It is null when nothing is selected, and render highlights it.
     */
    private var sel: Pair<Int, Int>? = null
    /**
     * Indexed [row][col]. Row 0 is black's back rank, row 9 is red's, and null marks an empty
     * point.
     */
    private val board = Array(10) { arrayOfNulls<Piece?>(9) } // Piece(side, kind)
    /**
     * Sent by match(). It is replaced by the first config preset if that arrives before the tap.
     */
    private var stake = 1_000_000
    /**
     * Filled once by buildGrid. render dereferences every entry with !!, so buildGrid must run
     * first.
     */
    private val cells = Array(10) { arrayOfNulls<TextView>(9) }

    /**
     * side is 'r' or 'b'. kind is the uppercase letter that server board strings also use.
     */
    private data class Piece(val side: Char, val kind: Char) {
        fun show(): String = when (kind) {
            'K' -> if (side == 'r') "帅" else "将"
            'A' -> if (side == 'r') "仕" else "士"
            'E' -> if (side == 'r') "相" else "象"
            'H' -> "马"
            'R' -> "车"
            'C' -> "炮"
            'P' -> if (side == 'r') "兵" else "卒"
            else -> "?"
        }
        fun color(): Int = if (side == 'r') Color.parseColor("#C0392B") else Color.parseColor("#2C3E50")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityChessBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.btnBack.setOnClickListener { finish() }
        initBoard()
        buildGrid()
        render()
        binding.btnMatch.setOnClickListener { match() }
        binding.btnResign.setOnClickListener { act({ Api.chessResign() }, "已认输") }
        binding.btnDraw.setOnClickListener { act({ Api.chessDraw() }, "已求和") }
        pollState()
        // Only the first preset is read. Any failure, a missing array or an empty one keeps
        // 1,000,000.
        lifecycleScope.launch { runCatching { val p = Api.chessConfig().optJSONArray("presets"); if (p != null && p.length() > 0) stake = p.optInt(0, 1_000_000) } }
    }

    private fun initBoard() {
        // 黑方底线 row0: 車馬象士將士象馬車；黑炮 1,7；黑卒 3,0/2/4/6/8
        val blackKinds = listOf('R', 'H', 'E', 'A', 'K', 'A', 'E', 'H', 'R')
        // Back rank from column 0 to 8, so the king sits at column 4.
        for (c in 0..8) board[0][c] = Piece('b', blackKinds[c])
        board[2][1] = Piece('b', 'C'); board[2][7] = Piece('b', 'C')
        for (c in intArrayOf(0, 2, 4, 6, 8)) board[3][c] = Piece('b', 'P')
        // 红方底线 row9
        val redKinds = listOf('R', 'H', 'E', 'A', 'K', 'A', 'E', 'H', 'R')
        for (c in 0..8) board[9][c] = Piece('r', redKinds[c])
        board[7][1] = Piece('r', 'C'); board[7][7] = Piece('r', 'C')
        for (c in intArrayOf(0, 2, 4, 6, 8)) board[6][c] = Piece('r', 'P')
    }

    private fun buildGrid() {
        for (r in 0..9) for (c in 0..8) {
            val tv = TextView(this).apply {
                layoutParams = gridLP(c, r); gravity = Gravity.CENTER
                textSize = 18f
                setOnClickListener { onCell(r, c) }
            }
            cells[r][c] = tv; binding.board.addView(tv)
        }
    }
    private fun gridLP(col: Int, row: Int) = GridLayout.LayoutParams().apply {
        // A zero size with weight 1f makes the GridLayout share space evenly over 9 columns and 10
        // rows.
        width = 0; height = 0
        columnSpec = GridLayout.spec(col, 1f); rowSpec = GridLayout.spec(row, 1f)
    }

    private fun render() {
        for (r in 0..9) for (c in 0..8) {
            val tv = cells[r][c]!!; val p = board[r][c]
            tv.text = p?.show() ?: ""; tv.setTextColor(p?.color() ?: Color.BLACK)
            tv.setBackgroundColor(if (sel == Pair(r, c)) Color.parseColor("#FFD54F") else Color.TRANSPARENT)
        }
    }

    private fun onCell(r: Int, c: Int) {
        val s = sel
        // A first tap on an empty point is ignored, and tapping the selected point again deselects
        // it. Any other point submits a move without a local check.
        if (s == null) { if (board[r][c] != null) sel = Pair(r, c) }
        else if (s == Pair(r, c)) sel = null
        else {
            // Selecting (9,1) and then tapping (7,2) sends "9,1" to "7,2". The selection is
            // cleared before the call, so after a failure the player has to select again.
            val from = "${s.first},${s.second}"; val to = "$r,$c"; sel = null
            lifecycleScope.launch { runCatching {
                applyState(Api.chessMove(from, to)); this@ChessActivity.toast("走子已提交")
            }.onFailure { this@ChessActivity.toast("走子失败：${it.message}") } }
        }
        // This render only updates the highlight, because board changes appear once applyState
        // runs.
        render()
    }

    private fun match() {
        lifecycleScope.launch { runCatching { applyState(Api.chessMatch(stake))
            this@ChessActivity.toast("匹配成功，等待对手") }.onFailure { this@ChessActivity.toast("匹配失败：${it.message}") } }
    }

    /**
     * The action's own reply is discarded and the state is fetched afterwards. A failure in either
     * step shows msg followed by 失败.
     */
    private fun act(call: suspend () -> JSONObject, msg: String) {
        lifecycleScope.launch { runCatching { call(); applyState(Api.chessState()); this@ChessActivity.toast(msg) }.onFailure { this@ChessActivity.toast("$msg 失败：${it.message}") } }
    }

    private fun applyState(st: JSONObject) {
        // status 为 'idle' / 'matching' 时只更新提示；否则从 table（没有则取顶层）读取棋盘与对局信息
        val topStatus = st.optString("status", "")
        // The matching and idle states return early and leave the board array as it was.
        if (topStatus == "matching") { runOnUiThread { binding.tvStatus.text = "匹配中，押注 ${st.optInt("stake", 0)}，队列第 ${st.optInt("queue_pos", 0)} 位"; render() }; return }
        if (topStatus == "idle")   { runOnUiThread { binding.tvStatus.text = "未开始对局，点击「快速匹配」"; render() }; return }

        val tbl = st.optJSONObject("table"); val src = tbl ?: st   // table-shaped or flat
        val enc = src.optString("board", "")
        // Only a string of exactly 90 chars is read, in row-major order. Index i maps to (i/9,
        // i%9), so 40 maps to (4,4). Any other length keeps the old board while the text still
        // updates.
        if (enc.length == 90) for (i in 0 until 90) {
            val ch = enc[i]; val row = i / 9; val col = i % 9
            board[row][col] = if (ch == '.') null else Piece(if (ch.isUpperCase()) 'r' else 'b', ch.uppercaseChar())
        }
        val turn = src.optString("turn", ""); val status = src.optString("status", ""); val myColor = src.optString("my_color", ""); val opp = src.optString("opp_name", ""); val winner = src.optString("winner", ""); val reason = src.optString("reason", "")
        runOnUiThread {
            binding.tvStatus.text = buildString {
                if (status.isNotEmpty()) append("状态：$status  ")
                // Any turn other than "r", including an empty one, is shown as black.
                append("轮到：${if (turn == "r") "红方" else "黑方"}  ")
                if (myColor.isNotEmpty()) append("你：${if (myColor == "r") "红方" else "黑方"}  ")
                if (opp.isNotEmpty()) append("对手：$opp  ")
                // "draw" is checked first. Any other winner is compared with my_color.
                if (winner.isNotEmpty()) append("结果：${if (winner == "draw") "和棋" else if (winner == myColor) "你赢了！" else "你输了"}（$reason）")
            }.ifEmpty { "对局进行中" }
            render()
        }
    }

    private fun pollState() {
        // The loop waits 4 s before the first poll and ignores errors. It ends when the lifecycle
        // scope is cancelled.
        lifecycleScope.launch { while (isActive) { delay(4000); runCatching { applyState(Api.chessState()) } } }
    }

}
