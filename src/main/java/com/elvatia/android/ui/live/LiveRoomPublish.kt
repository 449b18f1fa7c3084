/*
 * Carries out two live-room actions for LiveRoomActivity. A horn broadcast reports its outcome in
 * a toast and returns it. WHIP publishing replaces the activity's publisher and streams from the
 * chosen slot's local preview.
 */
package com.elvatia.android.ui.live

import android.widget.Toast
import com.elvatia.android.Api
import com.elvatia.android.data.model.StreamInfo
import com.elvatia.android.webrtc.WhipPublisher

/** 喇叭：通过 Api.hornSend 向全房间广播，并提示是否发出。 */
internal suspend fun sendHornBroadcast(activity: LiveRoomActivity, text: String): Boolean {
    val ok = Api.hornSend(activity.roomId, text)
    Toast.makeText(activity, if (ok) "喇叭已发送" else "喇叭发送失败", Toast.LENGTH_SHORT).show()
    return ok
}

/** 在麦位 slot 的本地预览里用 WHIP 地址推流（主线程调用），状态显示在该格标签上。 */
internal fun publishOnMain(activity: LiveRoomActivity, slot: Int, info: StreamInfo) {
    // Stopping the previous publisher first keeps two publishers from running when another slot is
    // chosen.
    activity.publisher?.stop()
    val tile = activity.tiles[slot]
    val pub = WhipPublisher(activity, tile.localRenderer) { s ->
        activity.runOnUiThread { tile.updateLabel("${slot + 1}号位 我 $s") }
    }
    activity.publisher = pub; activity.publishing = true; activity.publishingSlot = slot
    activity.showLocalIn(slot)
    pub.start(info.whipUrl, info.key)
}
