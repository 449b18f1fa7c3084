/*
 * Drives a six-seat live room screen: video tiles laid out as a two-over-four grid or, for room
 * 1000, inside the wedding poster's mirrors, plus danmaku, public and private chat, and going on
 * or off mic. onCreate enters the room, drops any seat this user still holds, then starts separate
 * polling loops on lifecycleScope for danmaku, mic seats, arrivals and private conversations. Each
 * mic poll goes through renderMic, which sets onMic and lets syncMicTiles start or stop one
 * WhepPlayer per remote seat and show the local preview on this user's own seat.
 */
package com.elvatia.android.ui.live

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elvatia.android.Api
import com.elvatia.android.ApiClient
import com.elvatia.android.R
import com.elvatia.android.SessionManager
import com.elvatia.android.data.model.ChatMessage
import com.elvatia.android.databinding.ActivityLiveBinding
import com.elvatia.android.ui.boss.BossActivity
import com.elvatia.android.ui.chat.ChatActivity
import com.elvatia.android.ui.games.GameCatalog
import com.elvatia.android.ui.pet.PetActivity
import com.elvatia.android.ui.rank.RankActivity
import com.elvatia.android.ui.recharge.RechargeActivity
import com.elvatia.android.ui.webgame.GameWebActivity
import com.elvatia.android.util.loadUrl
import com.elvatia.android.webrtc.WhepPlayer
import com.elvatia.android.webrtc.WhipPublisher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import org.webrtc.RendererCommon
import org.webrtc.SurfaceViewRenderer

/**
 * 直播间主页面：6 个麦位视频格、弹幕、公聊/私聊、上下麦推流。
 */
class LiveRoomActivity : AppCompatActivity() {

    /**
     * Number of video tiles; every per-seat array and seat loop is sized from it, and server mic
     * indexes 1..6 map to tiles 0..5.
     */
    private val seatCount = 6

    lateinit var binding: ActivityLiveBinding
    /**
     * Read from the room_id extra in onCreate, 0 when absent; the value 1000 switches applyLayout
     * to the wedding layout.
     */
    internal var roomId = 0
    /**
     * Highest danmaku id seen so far; passed as the starting id of each danmakuList call and
     * raised as messages arrive.
     */
    private var lastDanmakuId = 0
    /**
     * Whether the server's mic list has this user on any seat; set only by renderMic, and read by
     * toggleMic, doMic and onDestroy to choose between going up and going down.
     */
    private var onMic = false
    /**
     * Last users panel opened from btnUsers; replaced on each open.
     */
    private var userPanel: UserPanel? = null

    // ===== WebRTC =====
    private val tilePlayers = arrayOfNulls<WhepPlayer>(seatCount)
    /**
     * Per-tile playback bookkeeping: tilePlayers holds the running WhepPlayer and tileUids the
     * user it plays, with 0 meaning no player. stopTilePlayer clears both together, and a matching
     * uid lets syncMicTiles skip restarting the stream.
     */
    private val tileUids = IntArray(seatCount)
    // 每格当前播放状态提示（已接收首帧/error 等），供麦位 label 显示
    private val tileState = Array(seatCount) { "" }
    /**
     * btnFlipCam switches the camera only when publishing is true and this is non-null;
     * stopPublish and onDestroy stop it.
     */
    internal var publisher: WhipPublisher? = null
    internal var publishing = false
    private val perms = arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
    /**
     * Set when toggleMic has to ask for permissions, so the permission result reopens the seat
     * picker only for a request that came from going on mic.
     */
    private var pendingMicUp = false   // 权限弹窗返回后继续上麦
    /**
     * -1 means no seat is being published; stopPublish resets it.
     */
    internal var publishingSlot = -1

    // ===== 格子 =====
    inner class Tile(val index: Int, labelText: String) {
        /**
         * A tile stacks three children in one frame: the remote renderer, the hidden local preview
         * and a bottom-left label; labelText keeps the last label text.
         */
        var labelText: String = labelText
        val frame = FrameLayout(this@LiveRoomActivity)
        val renderer = SurfaceViewRenderer(this@LiveRoomActivity)
        val localRenderer = SurfaceViewRenderer(this@LiveRoomActivity)
        val label = TextView(this@LiveRoomActivity)
        init {
            frame.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            renderer.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            // The dark backdrop is the tile's: a background on a SurfaceView below the window would
            // be drawn over its picture.
            frame.setBackgroundColor(0xFF111111.toInt())
            // SCALE_ASPECT_FILL 按比例填满视频区（不拉伸，只裁边）
            runCatching { renderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL) }
            runCatching { renderer.setMirror(false) }
            // The video SurfaceView is a media overlay: under the window, so the tile's label and the
            // views over the video area stay visible. runCatching keeps a renderer that rejects the
            // call from stopping tile creation.
            runCatching { renderer.setZOrderMediaOverlay(true) }
            // Added before the local renderer, which therefore sits above it in the frame.
            frame.addView(renderer)
            // 本地预览（平时隐藏，自己在这格上麦时切到前面）
            localRenderer.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            runCatching { localRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL) }
            runCatching { localRenderer.setMirror(true) }   // 前摄镜像，像照镜子
            runCatching { localRenderer.setZOrderMediaOverlay(true) }
            // Hidden until this user's own seat is shown; syncMicTiles and showLocalIn swap it
            // with renderer.
            localRenderer.visibility = View.GONE
            frame.addView(localRenderer)
            label.text = this.labelText
            label.setTextColor(Color.WHITE)
            label.setShadowLayer(4f, 0f, 1f, Color.BLACK)
            label.textSize = 12f
            // The label sits 4dp from the bottom-left corner and is added last, so it draws above
            // both renderers.
            val llp = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
            llp.gravity = Gravity.START or Gravity.BOTTOM
            llp.leftMargin = dp(4)
            llp.bottomMargin = dp(4)
            frame.addView(label, llp)
            // Clicking a tile only records it through setFocus; the layout functions place tiles
            // by index.
            frame.setOnClickListener { setFocus(index) }
            // Each tile attaches itself to videoContainer on construction, so creating a Tile also
            // puts it on screen.
            binding.videoContainer.addView(frame)
        }
        /**
         * Keeps labelText and the visible text in step.
         */
        fun updateLabel(text: String) { labelText = text; label.text = text }
    }

    /**
     * Tiles in seat order, so tiles[i].index equals i; filled once by buildTiles.
     */
    internal val tiles = mutableListOf<Tile>()
    private var focusedIndex = 0

    /**
     * One shared Runnable, so showEnterTip can cancel a pending hide and restart the 3 second
     * timer.
     */
    private val hideEnterTip = Runnable { binding.enterTip.visibility = View.GONE }

    // ===== 聊天列表 =====
    private val publicMsgs = mutableListOf<ChatMessage>()
    /**
     * These lists back the adapters below; each change has to be followed by the matching notify
     * call.
     */
    private val privateMsgs = mutableListOf<ChatMessage>()
    private lateinit var publicAdapter: ChatMsgAdapter
    private lateinit var privateAdapter: ChatMsgAdapter
    /**
     * 0 means no whisper target; the whisper box is unticked again if checked while this is 0.
     */
    private var whisperTargetId = 0
    private var whisperTargetName = ""
    /**
     * Colour string sent with each danmaku; changed by showFontDialog.
     */
    private var chatColor = "#FFFFFF"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLiveBinding.inflate(layoutInflater)
        setContentView(binding.root)
        roomId = intent.getIntExtra("room_id", 0)

        // Tiles are built before the game panel and chat lists; their layout is posted so it runs
        // after the container is measured.
        buildTiles()
        buildGamePanel()
        // 游戏面板初始收起：把右侧面板滑到屏幕外
        binding.rightPanel.translationX = dp(172).toFloat()

        // 公聊/私聊列表
        setupChatLists()

        binding.btnBack.setOnClickListener { finish() }
        binding.btnGames.setOnClickListener { toggleGamePanel(true) }
        binding.btnClosePanel.setOnClickListener { toggleGamePanel(false) }
        // The social panel gets sendChatText, so text sent from it takes the same
        // whisper-or-danmaku path.
        binding.btnChat.setOnClickListener { SocialPanel(this, roomId, ::sendChatText).show() }
        // 长按打开聊天页
        binding.btnChat.setOnLongClickListener {
            startActivity(Intent(this, ChatActivity::class.java).putExtra("room_id", roomId))
            true
        }
        binding.btnRank.setOnClickListener { startActivity(Intent(this, RankActivity::class.java).putExtra("room_id", roomId)) }
        binding.btnBoss.setOnClickListener { startActivity(Intent(this, BossActivity::class.java).putExtra("room_id", roomId)) }
        binding.btnGift.setOnClickListener { GiftBottomSheet(roomId).show(supportFragmentManager, "gift") }
        // Panel callbacks: pick a whisper target, send a gift to the chosen user, or insert an
        // @mention into the input.
        binding.btnUsers.setOnClickListener { val panel = UserPanel(this, roomId,
            { uid, name -> setWhisperTarget(uid, name) },
            { uid, name -> GiftBottomSheet(roomId, uid, name).show(supportFragmentManager, "gift_to") },
            { name -> binding.etInput.append("@$name ") })
        // The panel shows the current whisper target, or 未选择 when none is set.
        panel.show(); panel.setWhisperTip(if (whisperTargetName.isEmpty()) "未选择" else whisperTargetName)
        userPanel = panel }
        binding.btnHorn.setOnClickListener { showHornDialog() }
        binding.btnFlipCam.setOnClickListener {
            val pub = publisher
            // Flipping the camera needs a live publisher; otherwise the user is told to go on mic
            // first.
            if (publishing && pub != null) { pub.switchCamera(); Toast.makeText(this, "已翻转摄像头", Toast.LENGTH_SHORT).show() }
            else Toast.makeText(this, "请先上麦开播", Toast.LENGTH_SHORT).show()
        }
        binding.btnFont.setOnClickListener { showFontDialog() }
        binding.btnEmoji.setOnClickListener { showEmojiDialog() }
        // Three chained 60 ms moves, 6px right, 6px left, then back to 0, each started from the
        // previous one's end action.
        binding.btnShake.setOnClickListener {
            // 抖屏动画
            binding.root.animate().translationX(6f).setDuration(60).withEndAction {
                binding.root.animate().translationX(-6f).setDuration(60).withEndAction {
                    binding.root.animate().translationX(0f).setDuration(60).start()
                }.start()
            }.start()
        }
        binding.btnRed.setOnClickListener { startActivity(Intent(this, RechargeActivity::class.java)) }
        binding.btnPet.setOnClickListener { startActivity(Intent(this, PetActivity::class.java)) }
        binding.btnGame.setOnClickListener { toggleGamePanel(true) }
        // Ticking without a target is undone at once; that isChecked = false fires this listener
        // again with checked false, which refreshes the label.
        binding.chkWhisper.setOnCheckedChangeListener { _, checked ->
            if (checked && whisperTargetId == 0) {
                Toast.makeText(this, "请先在「用户」里选择悄悄话对象", Toast.LENGTH_SHORT).show()
                binding.chkWhisper.isChecked = false
            } else updateSendToLabel()
        }
        binding.btnMic.setOnClickListener { toggleMic() }
        binding.btnSend.setOnClickListener { sendChat() }
        binding.etInput.setOnEditorActionListener { _, _, _ -> sendChat(); true }

        // Startup order: enter the room, then drop any seat the server still lists for this user,
        // so the screen starts off mic. Each call is wrapped so a failure does not stop the polls,
        // which launch their own coroutines and return at once.
        lifecycleScope.launch {
            runCatching { Api.enterRoom(roomId) }
            runCatching {
                val me = SessionManager.currentUser.id
                val m = Api.micList(roomId)
                if (m.onMic.any { it.userId == me }) Api.micDown(roomId)
            }
            startPlay()
            pollDanmaku()
            pollMic()
            pollEnter()
        }
    }

    // ===== 格子构建/布局 =====
    private fun buildTiles() {
        // Labels use 1-based seat numbers, e.g. tile 0 shows 1号位.
        for (i in 0 until seatCount) tiles.add(Tile(i, "${i + 1}号位"))
        // Posted because the container has no size before its first layout; applyLayout still
        // falls back to screen size when width or height is 0.
        binding.videoContainer.post { applyLayout() }
    }
    /**
     * Repeats of the focused tile are ignored; a new one records the index and reapplies the
     * layout.
     */
    private fun setFocus(i: Int) { if (i == focusedIndex) return; focusedIndex = i; applyLayout() }
    private fun applyLayout() {
        if (roomId == 1000) { applyWeddingLayout(); return }
        // 恢复普通房：去掉封面，隐藏新人/背景
        binding.videoContainer.setBackgroundResource(0)
        weddingCoupleView?.visibility = View.GONE
        weddingBgView?.visibility = View.GONE
        // Worked example for a 1080x600 container: topH 330, botH 270, bigW 539, smallW 268; tile
        // 1 starts at 541, and tile 5 (column 3) starts at 810 and ends at 1078.
        val w = binding.videoContainer.width.takeIf { it > 0 } ?: resources.displayMetrics.widthPixels
        val h = binding.videoContainer.height.takeIf { it > 0 } ?: resources.displayMetrics.heightPixels
        val gap = 2
        val topH = (h * 0.55f).toInt()
        val botH = h - topH
        val bigW = (w - gap) / 2
        val smallW = (w - gap * 3) / 4
        for (t in tiles) {
            val p = t.frame.layoutParams as FrameLayout.LayoutParams
            p.gravity = Gravity.START or Gravity.TOP   // 按 px 坐标定位
            when (t.index) {
                0, 1 -> { // 上排两个大格
                    p.width = bigW; p.height = topH
                    p.leftMargin = t.index * (bigW + gap); p.topMargin = 0
                }
                else -> { // 下排小格（2..5）
                    val col = t.index - 2
                    p.width = smallW; p.height = botH
                    p.leftMargin = col * (smallW + gap); p.topMargin = topH
                }
            }
            t.frame.visibility = View.VISIBLE
            t.frame.layoutParams = p
        }
    }

    // 结婚房(id=1000)：把 2048x1136 海报作为背景按 cover 缩放，把 6 个视频格摆到屏上六个镜框
    private val weddingImgW = 2048f
    private val weddingImgH = 1136f
    /**
     * Created on the first wedding layout and reused; the plain layout hides them rather than
     * removing them.
     */
    private var weddingBgView: ImageView? = null
    private var weddingCoupleView: ImageView? = null
    // 6 个镜框内沿坐标（原图像素：left, top, right, bottom）
    private val weddingMirrors = arrayOf(
        intArrayOf(290, 353, 491, 642),
        intArrayOf(551, 353, 739, 642),
        intArrayOf(798, 353, 1032, 642),
        intArrayOf(1053, 353, 1245, 642),
        intArrayOf(1303, 353, 1480, 642),
        intArrayOf(1539, 353, 1743, 642)
    )
    /**
     * Scales the poster like CENTER_CROP: scale is the larger of the two ratios, so the image
     * covers the container and the overflow is centred, giving a zero or negative ox or oy. Each
     * mirror rectangle is mapped with the same scale and offset, so the tiles land on the frames
     * drawn in the cropped background.
     */
    private fun applyWeddingLayout() {
        val container = binding.videoContainer
        val w = container.width.takeIf { it > 0 } ?: resources.displayMetrics.widthPixels
        val h = container.height.takeIf { it > 0 } ?: resources.displayMetrics.heightPixels
        // Skips layout until the container has a usable size.
        if (w <= 1 || h <= 1) return
        // Inserted at child index 0, behind the tiles already in the container.
        val bgView = weddingBgView ?: ImageView(this).also {
            it.scaleType = ImageView.ScaleType.CENTER_CROP
            it.setImageResource(R.drawable.wedding_bg)
            weddingBgView = it
            container.addView(it, 0, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        }
        bgView.visibility = View.VISIBLE
        // Example: a 1024x568 container gives scale max(0.5, 0.5) = 0.5, dw 1024, dh 568, ox = oy
        // = 0; mirror 0 maps to left 145, top 176.5, right 245.5, bottom 321, so tile 0 becomes
        // 100x144 at (145, 176).
        val scale = maxOf(w / weddingImgW, h / weddingImgH)
        val dw = weddingImgW * scale
        val dh = weddingImgH * scale
        val ox = (w - dw) / 2f
        val oy = (h - dh) / 2f
        // 先把 6 个视频格放进镜框内
        var wallBottom = 0f
        for (t in tiles) {
            val p = t.frame.layoutParams as FrameLayout.LayoutParams
            p.gravity = Gravity.START or Gravity.TOP
            if (t.index !in 0 until seatCount) {
                p.width = 1; p.height = 1; p.leftMargin = 0; p.topMargin = 0
                t.frame.visibility = View.GONE
            } else {
                val mr = weddingMirrors[t.index]
                val left = mr[0] / weddingImgW * dw + ox
                val top = mr[1] / weddingImgH * dh + oy
                val right = mr[2] / weddingImgW * dw + ox
                val bottom = mr[3] / weddingImgH * dh + oy
                // Sizes and margins are truncated to whole pixels.
                p.width = (right - left).toInt(); p.height = (bottom - top).toInt()
                p.leftMargin = left.toInt(); p.topMargin = top.toInt()
                if (t.index == 5) wallBottom = bottom   // 第 6 个镜框底边
                t.frame.visibility = View.VISIBLE
            }
            t.frame.layoutParams = p
        }
        // 新人图：宽 42%，水平居中放在镜框下方
        val couple = weddingCoupleView ?: ImageView(this).also {
            it.setImageResource(R.drawable.wedding_couple)
            it.scaleType = ImageView.ScaleType.FIT_CENTER
            it.alpha = 0.92f
            weddingCoupleView = it
        }
        // The couple image is 42% of the container width and 0.92 of that in height; for a 1024
        // wide container that is 430x395.
        val cw = (w * 0.42f).toInt()
        val ch = (cw * 0.92f).toInt()
        // Added only once; later calls only update its layout params.
        if (couple.parent == null) container.addView(couple, FrameLayout.LayoutParams(cw, ch))
        val lp = couple.layoutParams as FrameLayout.LayoutParams
        lp.width = cw; lp.height = ch
        lp.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
        // wallBottom is the sixth mirror's bottom edge in container pixels, 321 in the example
        // above.
        lp.topMargin = (dp(6) + wallBottom).toInt()   // 镜框底边 + 间隙
        couple.visibility = View.VISIBLE
        // Raised above the tiles and the background.
        container.bringChildToFront(couple)
    }

    // ===== 直播流（WebRTC，WHEP 地址交给 WhepPlayer）=====
    private fun startPlay() {
        // 隐藏无信号提示，状态改为等待上麦
        binding.tvNoSignal.visibility = View.GONE
        // Only resets the no-signal view and status text; remote streams are started in
        // syncMicTiles.
        binding.tvState.text = "等待上麦"
    }
    /**
     * Runs on the main thread from renderMic. For each seat 1..6 it finds the public occupant: an
     * empty seat stops playback and resets the label, this user's seat shows the local preview,
     * and any other user gets a WhepPlayer on room_<room>_mic<uid>, kept while the same uid stays
     * seated.
     */
    private fun syncMicTiles(m: Api.MicList) {
        val me = SessionManager.currentUser.id
        // 只按公共麦 (mic_type 空/public) 摆进 6 个镜框；独立位(private)不占公共镜框
        val byIndex = m.onMic.filter { it.micType.isEmpty() || it.micType == "public" }.associateBy { it.micIndex }
        for (i in 0 until seatCount) {
            val slot = i + 1   // 服务端 micIndex 是 1..6
            val seat = byIndex[slot]
            val uid = seat?.userId ?: 0
            if (uid == 0) { stopTilePlayer(i); tiles[i].localRenderer.visibility = View.GONE; tiles[i].renderer.visibility = View.VISIBLE; tiles[i].updateLabel("${slot}号位") }
            else {
                if (uid == me) {
                    // 自己在这格：不拉流，改用本地预览画面
                    stopTilePlayer(i); tiles[i].renderer.visibility = View.GONE; tiles[i].localRenderer.visibility = View.VISIBLE
                    val n = seat?.nickname ?: ""; tiles[i].updateLabel("${slot}号位 ${n}(我)")
                    continue
                }
                tiles[i].localRenderer.visibility = View.GONE; tiles[i].renderer.visibility = View.VISIBLE
                val n = seat?.nickname ?: ""; tiles[i].updateLabel("${slot}号位 ${n}${tileState[i]}")
                // 同一个人没变就不重复起流
                if (tileUids[i] == uid) { continue }
                stopTilePlayer(i); tileState[i] = ""
                // mic 流名：room_<房号>_mic<用户ID>，与 myMicStream 一致
                val url = "http://${ApiClient.serverHost()}:8889/room_${roomId}_mic${uid}/whep"
                // The callback posts to the UI thread before touching tileState and the label. n
                // is captured here, so labels from this player keep this nickname.
                val player = WhepPlayer(this, tiles[i].renderer, { s -> runOnUiThread {
                    // 已有首帧/画面/错误提示时，只让首帧、画面、error 状态覆盖
                    val isFinal = s == "首帧OK" || s.startsWith("画面") || s.startsWith("error")
                    // Once the tile shows first frame, picture or error, only those states replace
                    // it. Example: playing shows ▶, then 首帧OK gives ✓首帧; a later playing is
                    // ignored, while an error still shows ✗ with its text.
                    if ((!tileState[i].contains("首帧") && !tileState[i].contains("画面") && !tileState[i].startsWith(" ✗")) || isFinal) {
                        tileState[i] = when {
                            s == "首帧OK" -> " ✓首帧"
                            s.startsWith("画面") -> " ✓$s"
                            s.startsWith("error") -> " ✗${s.removePrefix("error: ")}"
                            s == "playing" || s == "CONNECTED" -> " ▶"
                            else -> " ·$s"
                        }
                        tiles[i].updateLabel("${slot}号位 ${n}${tileState[i]}")
                    } } })
                tilePlayers[i] = player; tileUids[i] = uid; player.start(url)
            }
        }
    }
    /**
     * Stop is wrapped so a failing stop still clears the slot; tileUids 0 makes the next sync
     * start a fresh player.
     */
    private fun stopTilePlayer(i: Int) {
        runCatching { tilePlayers[i]?.stop() }
        tilePlayers[i] = null; tileUids[i] = 0
    }

    // ===== 弹幕 =====
    private fun pollDanmaku() {
        // Every 3 seconds fetches danmaku after lastDanmakuId and shows each on the overlay and in
        // the public list; any failure skips that round and the loop tries again.
        lifecycleScope.launch {
            while (isActive) {
                delay(3000)
                try {
                    val list = Api.danmakuList(roomId, lastDanmakuId)
                    for (m in list) {
                        // The id advances even for skipped control messages, so the next request
                        // starts after them as well.
                        if (m.id > lastDanmakuId) lastDanmakuId = m.id
                        // EP1: and KICK1: messages are never displayed.
                        if (m.content.startsWith("EP1:") || m.content.startsWith("KICK1:")) continue
                        // GIFT| messages become a gift line; anything else shows as
                        // nickname：content.
                        val text = if (m.content.startsWith("GIFT|")) formatGiftDanmaku(m.content, m.nickname) else "${m.nickname}：${m.content}"
                        // An unparseable colour falls back to white.
                        val color = runCatching { Color.parseColor(m.color) }.getOrDefault(Color.WHITE)
                        binding.danmakuView.addDanmaku(text, color)
                        // 同时显示到公聊列表
                        runOnUiThread {
                            publicMsgs.add(m)
                            // Keeps at most 100 messages: the 101st add drops index 0 and notifies
                            // that removal before the insert.
                            if (publicMsgs.size > 100) { publicMsgs.removeAt(0); publicAdapter.notifyItemRemoved(0) }
                            publicAdapter.notifyItemInserted(publicMsgs.size - 1)
                            binding.rvPublicChat.scrollToPosition(publicMsgs.size - 1)
                        }
                    }
                } catch (_: Exception) {}
            }
        }
    }
    /**
     * Blank input is ignored and left in place; otherwise the field is cleared before sending, so
     * a failed send loses the text.
     */
    private fun sendChat() {
        val text = binding.etInput.text.toString().trim()
        if (text.isEmpty()) return
        binding.etInput.setText("")
        sendChatText(text)
    }

    /** 发送一段文字：勾选悄悄话且已选对象时发私信，否则发弹幕 */
    fun sendChatText(text: String) {
        if (text.isEmpty()) return
        lifecycleScope.launch {
            try {
                // Both conditions are checked, so a ticked box without a target still sends
                // danmaku.
                if (binding.chkWhisper.isChecked && whisperTargetId > 0) {
                    Api.pmSend(whisperTargetId, text)
                    runOnUiThread {
                        // Local echo only; pollPrivateChat replaces privateMsgs on its next round,
                        // so this row is overwritten.
                        privateMsgs.add(ChatMessage(0, whisperTargetId, "我 → ${whisperTargetName}", text, "", true))
                        privateAdapter.notifyItemInserted(privateMsgs.size - 1)
                        binding.rvPrivateChat.scrollToPosition(privateMsgs.size - 1)
                    }
                } else {
                    Api.danmakuSend(roomId, text, chatColor)
                }
            } catch (e: Exception) { runOnUiThread { Toast.makeText(this@LiveRoomActivity, "发送失败：${e.message}", Toast.LENGTH_SHORT).show() } }
        }
    }
    /** 把目标设成悄悄话发送对象（保存 id+名字，发送时按 id 私信） */
    internal fun setWhisperTarget(id: Int, name: String) {
        // Ticking the box here runs its listener, which refreshes the label; the explicit call
        // below refreshes it again.
        whisperTargetId = id; whisperTargetName = name
        binding.chkWhisper.isChecked = true
        updateSendToLabel()
        Toast.makeText(this, "已设为悄悄话对象：$name", Toast.LENGTH_SHORT).show()
    }

    private fun updateSendToLabel() {
        binding.tvSendTo.text = if (binding.chkWhisper.isChecked && whisperTargetId > 0) "发送对象：$whisperTargetName（悄悄话）" else "发送对象：对所有人"
    }

    private fun showHornDialog() {
        val input = EditText(this)
        input.hint = "输入喇叭内容（全房间广播，消耗金币）"
        input.setSingleLine()
        AlertDialog.Builder(this)
            .setTitle("喇叭公告")
            .setView(input)
            .setPositiveButton("发送") { _, _ ->
                val text = input.text.toString().trim()
                // Empty text closes the dialog without sending.
                if (text.isEmpty()) return@setPositiveButton
                lifecycleScope.launch { sendHornBroadcast(this@LiveRoomActivity, text) }
            }
            .setNegativeButton("取消", null)
            .show()
    }
    private fun showFontDialog() {
        // Each entry pairs a display name with the colour string stored in chatColor; the input's
        // hint takes the colour as a preview.
        val colors = arrayOf("白色" to "#FFFFFF", "红色" to "#FF5A5F", "金色" to "#FFC83D",
            "蓝色" to "#7FA8FF", "绿色" to "#3DC66D", "紫色" to "#B57EDC")
        AlertDialog.Builder(this).setTitle("聊天字体颜色")
            .setItems(colors.map { it.first }.toTypedArray()) { _, which ->
                val c = runCatching { Color.parseColor(colors[which].second) }.getOrDefault(Color.WHITE)
                binding.etInput.setHintTextColor(c); chatColor = colors[which].second
                Toast.makeText(this, "字体色：${colors[which].first}", Toast.LENGTH_SHORT).show()
            }.setNegativeButton("取消", null).show()
    }
    private fun showEmojiDialog() {
        val emojis = arrayOf("😀","😂","😍","😎","🥰","😭","😡","👍","👏","🙏","💪","🎉","❤️","💕","🌟","🔥","💰","🎁","🌹","👑","🐶","🐱","🍎","☕")
        AlertDialog.Builder(this).setTitle("插入表情")
            .setItems(emojis) { _, which ->
                val cur = binding.etInput.text.toString()
                // Appends the emoji to the end of the text whatever the cursor position, then
                // moves the cursor to the end.
                binding.etInput.setText(cur + emojis[which])
                binding.etInput.setSelection(binding.etInput.text.length)
            }
            .setNegativeButton("关闭", null).show()
    }

    // ===== 麦位 =====
    private fun pollMic() {
        // Every 6 seconds fetches the mic list and renders it; errors skip the round.
        lifecycleScope.launch {
            while (isActive) {
                delay(6000)
                try { renderMic(Api.micList(roomId)) } catch (_: Throwable) {}
            }
        }
    }

    /** 进入检测：轮询房间在线用户，新用户显示「用户名 头像/皮肤 进入房间」3秒 */
    private fun pollEnter() {
        // Waits 1.5 seconds, announces this user, then every 4 seconds announces each online user
        // not yet in seenUsers, so each id is announced once per activity instance.
        lifecycleScope.launch {
            delay(1500)
            // 自己进房：先显示自己的「进入房间」提醒
            showSelfEnter()
            while (isActive) {
                delay(4000)
                try {
                    val room: JSONObject = Api.roomInfo(roomId)
                    // A reply without online_users skips straight to the next round.
                    val arr = room.optJSONArray("online_users") ?: continue
                    for (i in 0 until arr.length()) {
                        val u = arr.optJSONObject(i) ?: continue
                        val uid = u.optInt("user_id", 0)
                        if (uid <= 0 || seenUsers.contains(uid)) continue
                        seenUsers.add(uid)
                        // The name falls back from nickname to username to 有人, and the image from
                        // pet_url to avatar.
                        val nick = u.optString("nickname", u.optString("username", "有人"))
                        val img = u.optString("pet_url", "").ifEmpty { u.optString("avatar", "") }
                        // Several new users in one round each replace the tip, so the last one
                        // stays visible.
                        showEnterTip("$nick 进入房间", img)
                    }
                } catch (_: Exception) {}
            }
        }
    }
    /** 自己进入房间：显示「头像 用户名 进入房间」 */
    private fun showSelfEnter() {
        val me = SessionManager.currentUser
        // The room poll then announces only the others.
        seenUsers.add(me.id)
        lifecycleScope.launch {
            val img = me.petUrl.ifEmpty { me.avatar }
            showEnterTip("${me.nickname.ifEmpty { me.username }} 进入房间", img)
        }
    }
    /**
     * Ids already announced; seeded with this user's id by showSelfEnter.
     */
    private val seenUsers = mutableSetOf<Int>()

    /**
     * Every call restarts the 3 second hide timer, so a new arrival keeps the tip up for a full 3
     * seconds.
     */
    internal fun showEnterTip(text: String, imgUrl: String) {
        runOnUiThread {
            binding.tvEnterText.text = text
            // Without an image the placeholder replaces any previous avatar.
            if (imgUrl.isNotEmpty()) binding.ivEnterAvatar.loadUrl(imgUrl, rounded = 14)
            else binding.ivEnterAvatar.setImageResource(R.drawable.ic_placeholder)
            binding.enterTip.visibility = View.VISIBLE
            binding.enterTip.removeCallbacks(hideEnterTip)
            binding.enterTip.postDelayed(hideEnterTip, 3000)
        }
    }

    // GIFT|…|数量|礼物名|…|…|…|倍数|返还金币
    private fun formatGiftDanmaku(content: String, nickname: String): String {
        // Example: GIFT|x|3|Rose|a|b|c|5|200 from Amy gives Amy 送出 3个 Rose · 中奖 5倍返还 200金币; with
        // field 7 missing or 0 only the first part remains. A non-numeric count becomes 1, and
        // fewer than four fields or another prefix returns the content unchanged.
        val fields = content.split("|")
        if (fields.size >= 4 && fields[0] == "GIFT") {
            val count = fields[2].toIntOrNull() ?: 1
            val name = fields[3]
            val multi = fields.getOrNull(7)?.toIntOrNull() ?: 0
            val reward = fields.getOrNull(8)?.toIntOrNull() ?: 0
            val base = "$nickname 送出 ${count}个 $name"
            return if (multi > 0) "$base · 中奖 ${multi}倍返还 ${reward}金币" else base
        }
        return content
    }

    private fun toggleMic() {
        // Going down needs no permission; doMic sees onMic and takes the mic-down branch.
        if (onMic) { doMic(null, 0, 0); return }
        // 上麦前确保相机/麦克风权限，没有就申请，要到了再选麦位上麦
        val cam = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
        val mic = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
        if (cam && mic) showMicPicker()
        else { pendingMicUp = true; ActivityCompat.requestPermissions(this, perms, 1001) }
    }

    /** 上麦位置选择：公共麦 / 私麦 / 收费麦 */
    private fun showMicPicker() {
        // Choices 0..5 map to public seats 1..6; 6 is a private seat with no index and 7 asks for
        // a rate first.
        val options = arrayOf("一麦","二麦","三麦","四麦","五麦","六麦","私麦（独立）","收费麦（设费率）")
        AlertDialog.Builder(this)
            .setTitle("选择上麦位置")
            .setItems(options) { _, which ->
                when (which) {
                    in 0..5 -> doMic("public", which + 1, 0)
                    6 -> doMic("private", 0, 0)
                    7 -> showPaidRateDialog()
                }
            }
            .setNegativeButton("取消", null)
            .show()
    }

    /** 收费麦设费率输入框 */
    private fun showPaidRateDialog() {
        val input = EditText(this)
        input.hint = "每分钟收费金币数"
        input.inputType = android.text.InputType.TYPE_CLASS_NUMBER
        AlertDialog.Builder(this)
            .setTitle("收费麦").setView(input)
            .setPositiveButton("上麦") { _, _ ->
                val rate = input.text.toString().toIntOrNull() ?: 0
                // Empty or non-numeric input becomes 0 and, like any rate of 0 or less, is
                // rejected.
                if (rate <= 0) { Toast.makeText(this, "请填写有效费率", Toast.LENGTH_SHORT).show(); return@setPositiveButton }
                doMic("paid", 0, rate)
            }
            .setNegativeButton("取消", null).show()
    }

    /** 执行上麦/下麦：micType=null 走默认公共麦（一键上麦），否则按类型、麦位、费率上麦 */
    private fun doMic(micType: String?, micIndex: Int, rate: Int) {
        // Mic-down releases the seat, stops publishing and re-renders. Mic-up asks the server for
        // a seat, then looks up where it actually placed this user: a server seat of 3 publishes
        // into tile 2; if this user is not listed the requested index is used, and an index of 0
        // is clamped to tile 0.
        lifecycleScope.launch {
            try {
                if (onMic) { Api.micDown(roomId); stopPublish(); renderMic(Api.micList(roomId)) }
                else {
                    if (micType != null) Api.micUpAt(roomId, micType, micIndex, rate) else Api.micUp(roomId)
                    val m = Api.micList(roomId)
                    val me = SessionManager.currentUser.id
                    val myIdx = (m.onMic.find { it.userId == me }?.micIndex ?: micIndex)
                    startPublish((myIdx - 1).coerceIn(0, seatCount - 1), myMicStream())
                    renderMic(m)
                }
            } catch (e: Exception) { runOnUiThread { Toast.makeText(this@LiveRoomActivity, "上麦失败：${e.message}", Toast.LENGTH_LONG).show() } }
        }
    }
    private fun startPublish(slot: Int, streamName: String? = null) {
        lifecycleScope.launch {
            // An empty stream name counts as failure and ends the launch after a toast.
            val info = try { Api.streamPush(roomId, streamName).also { if (it.stream.isEmpty()) throw Exception("未获取到推流地址") } }
                catch (e: Exception) { runOnUiThread { Toast.makeText(this@LiveRoomActivity, "上麦失败：${e.message}", Toast.LENGTH_LONG).show() }; return@launch }
            // publishOnMain is called on the main thread with the tile index and the push info.
            withContext(Dispatchers.Main) { publishOnMain(this@LiveRoomActivity, slot, info) }
        }
    }
    /**
     * Shows the local preview only in slot, hiding every other tile's preview and this tile's
     * remote renderer.
     */
    internal fun showLocalIn(slot: Int) {
        for (i in tiles.indices) {
            tiles[i].localRenderer.visibility = if (i == slot) View.VISIBLE else View.GONE
            if (i == slot) {
                // 把自己这格的远端流渲染器藏掉，且把本地渲染器抬到最上层
                tiles[i].renderer.visibility = View.GONE
                // Both renderers in a tile are media-overlay SurfaceViews. The remote one is hidden
                // here and the local one is re-raised so the preview is visible.
                runCatching { tiles[i].localRenderer.setZOrderMediaOverlay(true) }
            }
        }
    }
    /**
     * Same name syncMicTiles builds into its WHEP URL for this user's seat.
     */
    private fun myMicStream(): String {
        return "room_${roomId}_mic${SessionManager.currentUser.id}"
    }
    private fun stopPublish() {
        runCatching { publisher?.stop() }; publisher = null; publishing = false; publishingSlot = -1
        // The tile changes go through runOnUiThread before the status text is reset.
        runOnUiThread { for (t in tiles) t.localRenderer.visibility = View.GONE }
        startPlay()
    }
    /**
     * onMic is computed first, then the button label and tiles are updated on the main thread.
     */
    private suspend fun renderMic(m: Api.MicList) {
        val me = SessionManager.currentUser.id
        onMic = m.onMic.any { it.userId == me }
        withContext(Dispatchers.Main) {
            binding.btnMic.setText(if (onMic) R.string.down_mic else R.string.up_mic)
            syncMicTiles(m)
        }
    }

    @Deprecated("requestPermissions 回调")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 1001 is the request code used in toggleMic.
        if (requestCode != 1001) return
        // An interrupted request returns no results, which is no grant.
        val granted = grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
        if (!granted) { Toast.makeText(this, "需要摄像头/麦克风权限才能上麦", Toast.LENGTH_SHORT).show(); return }
        if (pendingMicUp) { pendingMicUp = false; showMicPicker() }
    }

    /**
     * 构建右侧游戏面板：每个功能一个按钮，点击打开对应页面（有 path 时带上 game_path/game_title）。
     */
    private fun buildGamePanel() {
        // One button per catalog feature, in catalog order; f.label is a string resource used both
        // as button text and as the web page title.
        for (f in GameCatalog.features) {
            val btn = Button(this)
            btn.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).also { it.bottomMargin = dp(8) }
            btn.setBackgroundResource(R.color.brand)
            btn.setTextColor(Color.WHITE)
            btn.setText(f.label)
            btn.setOnClickListener {
                val i = Intent(this, f.target)
                // Entries with a path get game_path/game_title; the others get this room.
                if (f.path != null) {
                    i.putExtra(GameWebActivity.EXTRA_PATH, f.path)
                    i.putExtra(GameWebActivity.EXTRA_TITLE, getString(f.label))
                } else i.putExtra("room_id", roomId)
                startActivity(i)
            }
            binding.gameList.addView(btn)
        }
    }

    /**
     * The hidden offset of 172dp matches the one set in onCreate, so the panel slides fully back
     * out.
     */
    private fun toggleGamePanel(show: Boolean) {
        val p = binding.rightPanel
        p.animate().translationX(if (show) 0f else dp(172).toFloat()).setDuration(200).start()
    }

    // ===== 聊天列表 =====
    private class ChatMsgAdapter(private val items: List<ChatMessage>) : RecyclerView.Adapter<ChatMsgAdapter.VH>() {
        /**
         * The adapter reads the activity's list directly, so callers must notify it after every
         * change.
         */
        class VH(val tv: TextView) : RecyclerView.ViewHolder(tv)
        override fun onCreateViewHolder(parent: ViewGroup, type: Int): VH {
            val tv = TextView(parent.context)
            tv.textSize = 12f; tv.setTextColor(Color.WHITE)
            tv.setBackgroundResource(R.drawable.pc_chat_bubble)
            /**
             * Padding and margin are raw pixels, not dp.
             */
            tv.setPadding(12, 6, 12, 6)
            val lp = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
            lp.bottomMargin = 4
            tv.layoutParams = lp
            return VH(tv)
        }
        override fun onBindViewHolder(h: VH, pos: Int) {
            val m = items[pos]
            h.tv.text = "${m.nickname}：${m.content}"
            // Bad colour strings fall back to white.
            h.tv.setTextColor(runCatching { Color.parseColor(m.color) }.getOrDefault(Color.WHITE))
        }
        override fun getItemCount() = items.size
    }

    private fun setupChatLists() {
        val sendToItems = mutableListOf("对所有人")
        // “发送对象”下拉：第 0 项为对所有人
        val sendToAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, sendToItems)
        binding.spnSendTo.adapter = sendToAdapter
        binding.spnSendTo.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, v: View?, pos: Int, id: Long) {
                // Selecting item 0 clears the whisper target and unticks the box.
                if (pos == 0) { whisperTargetId = 0; whisperTargetName = ""; binding.chkWhisper.isChecked = false }
                else {
                    // 其他项：取出对象名，目前只刷新标签
                    val user = sendToItems[pos].removePrefix("悄悄话给 ")
                }
                updateSendToLabel()
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        // 公聊/私聊列表
        publicAdapter = ChatMsgAdapter(publicMsgs)
        privateAdapter = ChatMsgAdapter(privateMsgs)
        binding.rvPublicChat.layoutManager = LinearLayoutManager(this)
        binding.rvPrivateChat.layoutManager = LinearLayoutManager(this)
        binding.rvPublicChat.adapter = publicAdapter
        binding.rvPrivateChat.adapter = privateAdapter

        pollPrivateChat()
    }

    /** 私聊轮询：拉取私信会话列表显示在私聊列表 */
    private fun pollPrivateChat() {
        // Every 5 seconds rebuilds the private list from the conversation list, one row per
        // conversation; the whole list is replaced and redrawn, and errors skip the round.
        lifecycleScope.launch {
            while (isActive) {
                delay(5000)
                try {
                    val sessions: JSONArray = Api.pmConversations()
                    val msgs = mutableListOf<ChatMessage>()
                    for (i in 0 until sessions.length()) {
                        val c = sessions.optJSONObject(i) ?: continue
                        // Keys fall back from peer_id to user_id to 0, and from peer_name to
                        // nickname to 会话<id>.
                        val peerId = c.optInt("peer_id", c.optInt("user_id", 0))
                        msgs.add(ChatMessage(
                            peerId,
                            peerId,
                            c.optString("peer_name", c.optString("nickname", "会话$peerId")),
                            c.optString("content", ""),
                            c.optString("time_ago", ""),
                            false
                        ))
                    }
                    runOnUiThread {
                        privateMsgs.clear()
                        privateMsgs.addAll(msgs)
                        privateAdapter.notifyDataSetChanged()
                    }
                } catch (_: Exception) {}
            }
        }
    }

    /**
     * Example: at density 2.75, dp(172) = 473 pixels, truncated.
     */
    private fun dp(v: Int) = (v * resources.displayMetrics.density).toInt()

    override fun onDestroy() {
        super.onDestroy()
        // 先释放 WebRTC 播放/推流对象
        for (p in tilePlayers) runCatching { p?.stop() }
        runCatching { publisher?.stop() }
        // 离开即下麦：在独立的 IO 作用域里执行，不依赖 activity
        if (onMic) {
            val rid = roomId
            CoroutineScope(Dispatchers.IO).launch {
                runCatching { Api.micDown(rid) }
            }
        }
    }
}
