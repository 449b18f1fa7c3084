/*
 * Plays a receive-only WebRTC stream with WHEP signalling. start() takes or builds a
 * PeerConnectionFactory, creates a peer connection with one receive-only video transceiver and one
 * receive-only audio transceiver, then launches negotiate() on an IO coroutine. negotiate()
 * creates the offer, waits for ICE gathering, POSTs the SDP through postSdp() and applies the
 * returned answer. The incoming video track is fanned out to every renderer, and progress and
 * failures are reported as text through onState instead of being thrown. stop() cancels the
 * coroutine and tears down the connection, using the job, pc and videoTrack fields that start()
 * fills in.
 */
package com.elvatia.android.webrtc

import android.content.Context
import android.os.Handler
import android.os.Looper
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import org.webrtc.DataChannel
import org.webrtc.DefaultVideoDecoderFactory
import org.webrtc.DefaultVideoEncoderFactory
import org.webrtc.EglBase
import org.webrtc.IceCandidate
import org.webrtc.MediaConstraints
import org.webrtc.MediaStream
import org.webrtc.MediaStreamTrack
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory
import org.webrtc.RendererCommon
import org.webrtc.RtpTransceiver
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription
import org.webrtc.SurfaceViewRenderer
import org.webrtc.VideoTrack

/**
 * 只收流(WHEP)：HTTP POST offer SDP → answer SDP；SurfaceViewRenderer 渲染。
 */
class WhepPlayer(
    private val context: Context,
    private val renderer: SurfaceViewRenderer,          // 第一路
    private val onState: (String) -> Unit,
    private val extraRenderers: List<SurfaceViewRenderer> = emptyList(), // 多路共用同一条流
    private val sharedEgl: EglBase? = null,
    private val sharedFactory: PeerConnectionFactory? = null, // 共享的工厂
) {
    /**
     * Rebuilt on each access, with the primary renderer always first, so start() and stop() walk
     * the same renderers in the same order.
     */
    private val allRenderers get() = listOf(renderer) + extraRenderers
    private var egl: EglBase? = null
    private var eglOwned = false
    private var factory: PeerConnectionFactory? = null
    private var factoryOwned = false
    private var pc: PeerConnection? = null
    /**
     * Kept so stop() can detach exactly the sinks that onTrack attached.
     */
    private var videoTrack: VideoTrack? = null
    private var job: Job? = null

    /**
     * A single public STUN server lets the gathered candidates include a server-reflexive address
     * as well as local host addresses.
     */
    private val iceServers = listOf(
        PeerConnection.IceServer.builder("stun:stun.l.google.com:19302").createIceServer()
    )

    fun start(url: String) {
        try {
            WebRtcInit.ensure(context)
            egl = WebRtcInit.egl()
            // If egl is null, the !! throws, and the outer catch reports it as an error state.
            val eglContext = egl!!.eglBaseContext
            // Each renderer is initialised inside its own runCatching, so one renderer failing
            // (for example, one already initialised) does not stop the others.
            allRenderers.forEach { r ->
                runCatching { r.init(eglContext, object : RendererCommon.RendererEvents {
                    override fun onFirstFrameRendered() { onState("首帧OK") }
                    override fun onFrameResolutionChanged(w: Int, h: Int, r: Int) { onState("画面${w}x${h}") }
                }) }
            }
            // A shared factory is borrowed and not owned, so stop() disposes the factory only when
            // this instance built it.
            if (sharedFactory != null) {
                factory = sharedFactory
            } else {
                factoryOwned = true
                factory = PeerConnectionFactory.builder()
                    .setOptions(PeerConnectionFactory.Options())
                    .setVideoEncoderFactory(DefaultVideoEncoderFactory(eglContext, true, true))
                    .setVideoDecoderFactory(DefaultVideoDecoderFactory(eglContext))
                    .createPeerConnectionFactory()
            }

            val config = PeerConnection.RTCConfiguration(iceServers).apply {
                // Unified Plan is required for addTransceiver below; Plan B does not support it.
                sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN
            }
            pc = factory!!.createPeerConnection(config, object : PeerConnection.Observer {
                override fun onTrack(transceiver: RtpTransceiver?) {
                    (transceiver?.receiver?.track() as? VideoTrack)?.let { track ->
                        videoTrack = track
                        // Sinks are attached on the main thread through a main-looper Handler. The
                        // "playing" state is still reported immediately from the callback thread.
                        Handler(Looper.getMainLooper()).post {
                            allRenderers.forEach { track.addSink(it) }
                        }
                        onState("playing")
                    }
                }
                override fun onSignalingChange(s: PeerConnection.SignalingState?) {}
                override fun onIceConnectionReceivingChange(b: Boolean) {}
                override fun onIceCandidate(c: IceCandidate?) {}
                override fun onIceCandidatesRemoved(c: Array<out IceCandidate>?) {}
                override fun onAddStream(s: MediaStream?) {}
                override fun onRemoveStream(s: MediaStream?) {}
                override fun onDataChannel(d: DataChannel?) {}
                override fun onRenegotiationNeeded() {}
                override fun onIceGatheringChange(g: PeerConnection.IceGatheringState?) {}
                // Connection states are passed on by enum name, such as CONNECTED or FAILED; a
                // null state becomes an empty string.
                override fun onIceConnectionChange(newState: PeerConnection.IceConnectionState?) { onState(newState?.name ?: "") }
                override fun onConnectionChange(newState: PeerConnection.PeerConnectionState?) { onState(newState?.name ?: "") }
            })
            // 只收音视频
            pc!!.addTransceiver(MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO,
                RtpTransceiver.RtpTransceiverInit(RtpTransceiver.RtpTransceiverDirection.RECV_ONLY))
            // Both transceivers exist before createOffer runs, so the offer has one recvonly
            // m-line for video and one for audio.
            pc!!.addTransceiver(MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO,
                RtpTransceiver.RtpTransceiverInit(RtpTransceiver.RtpTransceiverDirection.RECV_ONLY))

            // Errors from negotiation are reported through onState and never thrown out of
            // start(); stop() cancels it, with no state.
            job = CoroutineScope(Dispatchers.IO).launch {
                // isActive is false after stop() cancels the job, so the CancellationException
                // that cancellation raises is swallowed silently.
                try { negotiate(url) } catch (e: Throwable) { if (isActive) onState("error: ${e.message}") }
            }
        } catch (e: Throwable) { onState("error: ${e.message}") }
    }

    private suspend fun negotiate(url: String) {
        val offer = createOfferAwait(pc!!, MediaConstraints())
        setLocalDescriptionAwait(pc!!, offer)
        // 等 ICE gathering complete（最多 6s），拿到完整带 candidate 的 SDP
        var waited = 0
        // Polls every 100 ms for at most 60 rounds, about 6 s. If gathering completes after 2.35
        // s, the loop ends at waited = 24. Otherwise it gives up and sends whatever candidates
        // have been gathered so far.
        while (pc!!.iceGatheringState() != PeerConnection.IceGatheringState.COMPLETE && waited < 60) {
            delay(100); waited++
        }
        // onIceCandidate does nothing and no candidates are sent later, so the peer learns
        // candidates only from this SDP. The original offer is used only when localDescription is
        // null.
        val full = pc!!.localDescription?.description ?: offer.description
        val answerSdp = postSdp(url, full)
        // withContext checks cancellation on entry, so a job cancelled during the HTTP call does
        // not apply the answer. Neither callback resumes the coroutine, so negotiate returns
        // without waiting for the result.
        withContext(Dispatchers.Main) {
            pc!!.setRemoteDescription(object : SdpObserver {
                // Reports "playing" a second time, in addition to onTrack, once the answer has
                // been accepted.
                override fun onSetSuccess() { onState("playing") }
                override fun onSetFailure(e: String?) { onState("error: $e") }
                override fun onCreateSuccess(d: SessionDescription?) {}
                override fun onCreateFailure(e: String?) {}
            }, SessionDescription(SessionDescription.Type.ANSWER, answerSdp))
        }
    }

    private suspend fun postSdp(url: String, sdp: String): String = withContext(Dispatchers.IO) {
        val conn = (URL(url).openConnection() as HttpURLConnection).apply {
            requestMethod = "POST"; doOutput = true
            setRequestProperty("Content-Type", "application/sdp")
        }
        try {
            conn.outputStream.use { it.write(sdp.toByteArray()) }
            // Any 2xx status is accepted, including 201 Created. Any other status throws and ends
            // up as an "error:" state through start()'s coroutine catch.
            if (conn.responseCode !in 200..299) throw Exception("WHEP HTTP ${conn.responseCode}")
            conn.inputStream.bufferedReader().use { it.readText() }
        } finally { conn.disconnect() }
    }

    /**
     * Negotiation still running is cancelled first. Sinks are removed before the connection is
     * disposed (dispose closes it first and also releases its receivers' tracks). Each release
     * step is wrapped on its own so one failure does not skip the rest.
     */
    fun stop() {
        // Cancelling first stops negotiate from reaching setRemoteDescription on a connection that
        // is about to be disposed.
        job?.cancel(); job = null
        runCatching { videoTrack?.let { t -> allRenderers.forEach { t.removeSink(it) } } }
        runCatching { pc?.dispose() }; pc = null; videoTrack = null
        if (eglOwned) runCatching { egl?.release() }
        // Only a factory built in start() is disposed; a shared factory is left to its owner.
        if (factoryOwned) runCatching { factory?.dispose() }
    }

    /**
     * Turns the callback-based createOffer into a suspending call. A null failure message produces
     * an Exception with a null message.
     */
    private suspend fun createOfferAwait(pc: PeerConnection, c: MediaConstraints) =
        suspendCancellableCoroutine<SessionDescription> { cont ->
            pc.createOffer(object : SdpObserver {
                override fun onCreateSuccess(d: SessionDescription) { cont.resume(d) }
                override fun onCreateFailure(e: String?) { cont.resumeWithException(Exception(e)) }
                override fun onSetSuccess() {}
                override fun onSetFailure(e: String?) {}
            }, c)
        }

    /**
     * Same bridge for setLocalDescription. A result that arrives after cancellation is ignored by
     * the cancelled continuation.
     */
    private suspend fun setLocalDescriptionAwait(pc: PeerConnection, d: SessionDescription) =
        suspendCancellableCoroutine<Unit> { cont ->
            pc.setLocalDescription(object : SdpObserver {
                override fun onSetSuccess() { cont.resume(Unit) }
                override fun onSetFailure(e: String?) { cont.resumeWithException(Exception(e)) }
                override fun onCreateSuccess(d: SessionDescription?) {}
                override fun onCreateFailure(e: String?) {}
            }, d)
        }
}
