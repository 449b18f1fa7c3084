/*
 * Publishes the device camera and microphone to a WHIP endpoint over WebRTC while previewing the
 * camera in a renderer. start builds the factory, a peer connection with one send-only video
 * transceiver and one send-only audio transceiver, and the camera capture. It then launches a
 * coroutine that creates the offer, waits for ICE gathering, POSTs the SDP and applies the
 * returned answer. Progress and failures reach the caller only as strings through onState, never
 * as exceptions. The native objects live in fields so that stop can cancel negotiation and dispose
 * them in dependency order.
 */
package com.elvatia.android.webrtc

import android.content.Context
import android.util.Base64
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.Collections
import java.util.WeakHashMap
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import org.webrtc.AudioSource
import org.webrtc.AudioTrack
import org.webrtc.Camera1Capturer
import org.webrtc.Camera1Enumerator
import org.webrtc.Camera2Capturer
import org.webrtc.Camera2Enumerator
import org.webrtc.CameraEnumerator
import org.webrtc.CameraVideoCapturer
import org.webrtc.DefaultVideoDecoderFactory
import org.webrtc.DefaultVideoEncoderFactory
import org.webrtc.EglBase
import org.webrtc.IceCandidate
import org.webrtc.MediaConstraints
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory
import org.webrtc.RendererCommon
import org.webrtc.RtpTransceiver
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription
import org.webrtc.SurfaceTextureHelper
import org.webrtc.SurfaceViewRenderer
import org.webrtc.VideoSource
import org.webrtc.VideoTrack

/**
 * context is used for the camera enumerator and capturer, local receives every captured frame as a
 * preview, and onState receives each status and error string, possibly from renderer, IO or main
 * threads.
 */
class WhipPublisher(
    private val context: Context,
    private val local: SurfaceViewRenderer,
    private val onState: (String) -> Unit
) {
    /**
     * egl is taken from WebRtcInit, and stop only clears this reference without releasing it.
     */
    private var egl: EglBase? = null
    private var factory: PeerConnectionFactory? = null
    private var pc: PeerConnection? = null
    private var capturer: CameraVideoCapturer? = null
    private var helper: SurfaceTextureHelper? = null
    private var videoSource: VideoSource? = null
    private var audioSource: AudioSource? = null
    private var videoTrack: VideoTrack? = null
    private var audioTrack: AudioTrack? = null
    /**
     * Holds the negotiation coroutine; stop cancels and clears it.
     */
    private var job: Job? = null

    // Google public STUN server.
    private val iceServers: List<PeerConnection.IceServer> =
        listOf(PeerConnection.IceServer.builder("stun:stun.l.google.com:19302").createIceServer())

    /**
     * Set by start from the key; when non-empty, postSdp sends it as both user and password of a
     * Basic Authorization header.
     */
    private var authToken: String = ""

    /**
     * Any exception during setup is caught and reported as an error state. Objects already created
     * stay in the fields until stop releases them.
     */
    fun start(url: String, key: String) {
        try {
            WebRtcInit.ensure(context)
            egl = WebRtcInit.egl()
            // A renderer may only be initialized once, even across publisher instances
            synchronized(initialized) {
                // The set holds renderers weakly, so a renderer that is no longer referenced drops
                // out and a new renderer is initialized once.
                if (!initialized.contains(local)) {
                    local.init(egl!!.eglBaseContext, object : RendererCommon.RendererEvents {
                        override fun onFirstFrameRendered() { onState("预览首帧OK") }
                        override fun onFrameResolutionChanged(w: Int, h: Int, r: Int) { onState("预览 ${w}x$h") }
                    })
                    initialized.add(local)
                }
            }

            // The two true flags of the encoder factory enable the Intel VP8 encoder and H.264
            // High profile, and both codec factories share the EGL context with capture and
            // preview.
            factory = PeerConnectionFactory.builder()
                .setOptions(PeerConnectionFactory.Options())
                .setVideoEncoderFactory(DefaultVideoEncoderFactory(egl!!.eglBaseContext, true, true))
                .setVideoDecoderFactory(DefaultVideoDecoderFactory(egl!!.eglBaseContext))
                .createPeerConnectionFactory()

            val cfg = PeerConnection.RTCConfiguration(iceServers).apply {
                // Unified Plan is required for the addTransceiver calls below.
                sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN
            }
            // Only ICE connection and peer connection state changes are forwarded, by enum name,
            // and a null state yields an empty string. Candidates are ignored because the complete
            // offer is posted once gathering ends.
            pc = factory!!.createPeerConnection(cfg, object : PeerConnection.Observer {
                override fun onSignalingChange(newState: PeerConnection.SignalingState?) {}
                override fun onIceConnectionChange(newState: PeerConnection.IceConnectionState?) { onState(newState?.name ?: "") }
                override fun onIceConnectionReceivingChange(b: Boolean) {}
                override fun onIceGatheringChange(newState: PeerConnection.IceGatheringState?) {}
                override fun onIceCandidate(candidate: IceCandidate?) {}
                override fun onIceCandidatesRemoved(p0: Array<out IceCandidate>?) {}
                override fun onAddStream(p0: org.webrtc.MediaStream?) {}
                override fun onRemoveStream(p0: org.webrtc.MediaStream?) {}
                override fun onDataChannel(p0: org.webrtc.DataChannel?) {}
                override fun onRenegotiationNeeded() {}
                override fun onTrack(transceiver: RtpTransceiver?) {}
                override fun onConnectionChange(newState: PeerConnection.PeerConnectionState?) { onState(newState?.name ?: "") }
            })

            // Camera
            val enumerator: CameraEnumerator = if (Camera2Enumerator.isSupported(context)) Camera2Enumerator(context) else Camera1Enumerator()
            // The first device name listed is used, and switchCamera can move to another camera
            // later.
            val camName = enumerator.deviceNames.firstOrNull()
            if (camName.isNullOrEmpty()) throw Exception("未找到摄像头")
            capturer = if (enumerator is Camera2Enumerator) Camera2Capturer(context, camName, null) else Camera1Capturer(camName, null, false)
            // Camera frames arrive as textures on this thread, in the same EGL context as the
            // renderer and encoder.
            helper = SurfaceTextureHelper.create("CamThread", egl!!.eglBaseContext)
            val source = factory!!.createVideoSource(false).also { videoSource = it }
            // The capturer must be initialized with the helper and the source's observer before
            // startCapture.
            capturer!!.initialize(helper, context, source.capturerObserver)
            // Fall back to a lower resolution if 720p cannot be opened
            try {
                // For example, if 1280x720 at 30 fps throws, 640x480 at 24 fps is tried, and only
                // a failure of that second call aborts start.
                capturer!!.startCapture(1280, 720, 30)
            } catch (_: Exception) {
                try {
                    capturer!!.startCapture(640, 480, 24)
                } catch (e: Exception) {
                    throw Exception("摄像头打开失败：" + e.message)
                }
            }
            val videoTrack = factory!!.createVideoTrack("video", source).also { this.videoTrack = it }
            videoTrack.addSink(local)
            // SEND_ONLY offers video without asking the endpoint to send media back; audio below
            // is set up the same way.
            pc!!.addTransceiver(videoTrack, RtpTransceiver.RtpTransceiverInit(RtpTransceiver.RtpTransceiverDirection.SEND_ONLY))

            val audioSource = factory!!.createAudioSource(MediaConstraints()).also { this.audioSource = it }
            val audioTrack = factory!!.createAudioTrack("audio", audioSource).also { this.audioTrack = it }
            pc!!.addTransceiver(audioTrack, RtpTransceiver.RtpTransceiverInit(RtpTransceiver.RtpTransceiverDirection.SEND_ONLY))

            // The key is URL-encoded and joins a query the endpoint may already have.
            val whipUrl = if (key.isNotEmpty()) url + (if ('?' in url) "&" else "?") + "token=" + URLEncoder.encode(key, "UTF-8") else url
            // For example, url /whip?app=x with key a b gives /whip?app=x&token=a+b. The raw key
            // is also kept here for the Basic header in postSdp.
            authToken = key
            // Negotiation runs on the IO dispatcher, so onState can be called off the main thread.
            // Failures reach the caller only as "error: ..." states; stop() cancels it, with no state.
            job = CoroutineScope(Dispatchers.IO).launch {
                try {
                    negotiate(whipUrl)
                } catch (e: Throwable) {
                    // After stop cancels the job, isActive is false, so the cancellation exception
                    // produces no state.
                    if (isActive) onState("error: ${e.message}")
                }
            }
        } catch (e: Throwable) {
            onState("error: ${e.message}")
        }
    }

    /**
     * Negotiation is non-trickle: one complete offer is posted and one answer applied, with no
     * candidates exchanged separately.
     */
    private suspend fun negotiate(url: String) {
        val offer = pc!!.createOfferAwait(MediaConstraints())
        pc!!.setLocalDescriptionAwait(offer)
        // wait ICE gathering complete (non-trickle), at most 60 polls of 100 ms
        var guard = 0
        // The loop gives up after 60 polls, about 6 seconds, and the offer is then sent with
        // whatever candidates were gathered so far.
        while (pc!!.iceGatheringState() != PeerConnection.IceGatheringState.COMPLETE && guard < 60) {
            delay(100)
            guard++
        }
        // localDescription is read again because candidates gathered after setLocalDescription
        // appear only there. The original offer is used if it is null.
        val sdp = pc!!.localDescription?.description ?: offer.description
        val answerSdp = postSdp(url, sdp)
        // The answer is applied on the main thread. Its outcome reaches onState through the
        // observer, so negotiate returns before it is known.
        withContext(Dispatchers.Main) {
            pc!!.setRemoteDescription(object : SdpObserver {
                override fun onSetSuccess() { onState("publishing") }
                override fun onSetFailure(e: String?) { onState("error: $e") }
                override fun onCreateFailure(p0: String?) {}
                override fun onCreateSuccess(p0: SessionDescription?) {}
            }, SessionDescription(SessionDescription.Type.ANSWER, answerSdp))
        }
    }

    /**
     * Returns the response body as the answer SDP for any 2xx status; any other status throws with
     * the code, which becomes an error state in start.
     */
    private suspend fun postSdp(url: String, sdp: String): String = withContext(Dispatchers.IO) {
        val conn = URL(url).openConnection() as HttpURLConnection
        conn.requestMethod = "POST"
        conn.doOutput = true
        conn.setRequestProperty("Content-Type", "application/sdp")
        if (authToken.isNotEmpty()) {
            // For a key k the header is Basic followed by the Base64 of k:k, on one line because
            // of NO_WRAP.
            val basic = Base64.encodeToString((authToken + ":" + authToken).toByteArray(), Base64.NO_WRAP)
            conn.setRequestProperty("Authorization", "Basic $basic")
        }
        try {
            // Writing the body sends the request, and responseCode then blocks until the reply
            // arrives.
            conn.outputStream.use { it.write(sdp.toByteArray()) }
            val code = conn.responseCode
            if (code in 200..299) conn.inputStream.bufferedReader().use { it.readText() } else throw Exception("WHIP HTTP ${conn.responseCode}")
        } finally { conn.disconnect() }
    }

    fun switchCamera() {
        // Any failure is discarded and no completion handler is passed. Before start or after
        // stop, capturer is null and nothing happens.
        runCatching { capturer?.switchCamera(null) }
    }

    /**
     * Negotiation still running is cancelled first. Capture is stopped before the capturer and its
     * texture helper are disposed. The peer connection is disposed (dispose closes it first), then the tracks and
     * sources, before their factory is disposed. Each step is wrapped, so one failure does not skip
     * the rest.
     */
    fun stop() {
        // The job is cancelled first, so an error it raises while the objects below are released
        // is not reported.
        job?.cancel(); job = null
        runCatching { capturer?.stopCapture() }
        runCatching { capturer?.dispose() }; capturer = null
        runCatching { helper?.dispose() }; helper = null
        runCatching { pc?.dispose() }; pc = null
        runCatching { videoTrack?.dispose() }; videoTrack = null
        runCatching { audioTrack?.dispose() }; audioTrack = null
        runCatching { videoSource?.dispose() }; videoSource = null
        runCatching { audioSource?.dispose() }; audioSource = null
        runCatching { factory?.dispose() }; factory = null
        egl = null
    }

    // Helper suspend wrappers
    private suspend fun PeerConnection.createOfferAwait(c: MediaConstraints): SessionDescription =
        suspendCancellableCoroutine { cont ->
            createOffer(object : SdpObserver {
                // Only one of these two callbacks resumes the coroutine. If it was cancelled
                // meanwhile, the resume is ignored and the native call still completes.
                override fun onCreateSuccess(d: SessionDescription) { cont.resume(d) }
                override fun onCreateFailure(e: String?) { cont.resumeWithException(Exception(e)) }
                override fun onSetSuccess() {}
                override fun onSetFailure(p0: String?) {}
            }, c)
        }

    /**
     * Suspends until the local description is applied, so the ICE gathering poll in negotiate
     * starts only after gathering can begin.
     */
    private suspend fun PeerConnection.setLocalDescriptionAwait(d: SessionDescription): Unit =
        suspendCancellableCoroutine { cont ->
            setLocalDescription(object : SdpObserver {
                override fun onSetSuccess() { cont.resume(Unit) }
                override fun onSetFailure(e: String?) { cont.resumeWithException(Exception(e)) }
                override fun onCreateFailure(p0: String?) {}
                override fun onCreateSuccess(p0: SessionDescription?) {}
            }, d)
        }

    companion object {
        /**
         * Shared by all publisher instances in the process and guarded by synchronizing on the set
         * itself in start.
         */
        private val initialized: MutableSet<SurfaceViewRenderer> =
            Collections.newSetFromMap(WeakHashMap<SurfaceViewRenderer, Boolean>())
    }
}
