/*
 * Runs a one-to-one WebRTC audio or video call, with JSON signalling frames relayed over a single
 * WebSocket. init must run first so the application context is set and RtcCore is prepared;
 * connect then opens the socket, and every incoming frame is posted to the main thread and
 * dispatched by handleSignal. startCall and acceptIncoming build the PeerConnection through
 * ensurePc and exchange offer and answer, while ICE candidates that arrive before a remote
 * description are queued and drained later. Progress is published through the state flow and two
 * video-track flows; resetKeepState tears media down and stamps the time, and a new dial or accept
 * within one second of that is deferred.
 */
package com.brarorex.quanshe.ui.call

import com.brarorex.quanshe.data.remote.Hosts
import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import androidx.core.content.ContextCompat
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.json.JSONObject
import org.webrtc.AudioSource
import org.webrtc.AudioTrack
import org.webrtc.Camera1Enumerator
import org.webrtc.CameraVideoCapturer
import org.webrtc.DataChannel
import org.webrtc.EglBase
import org.webrtc.IceCandidate
import org.webrtc.MediaConstraints
import org.webrtc.MediaStream
import org.webrtc.PeerConnection
import org.webrtc.RtpReceiver
import org.webrtc.RtpTransceiver
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription
import org.webrtc.SurfaceTextureHelper
import org.webrtc.VideoCapturer
import org.webrtc.VideoSource
import org.webrtc.VideoTrack

/**
 * 1v1 WebRTC 通话管理器 — 信令经 /ws/call WebSocket 中转。
 * 全流程增加 breadcrumb 埋点，便于定位出错的操作。
 */
object CallManager {

    /**
     * One client serves every connect; the 15-second ping interval keeps the socket alive and lets
     * OkHttp notice a dead link, which then arrives in onFailure.
     */
    private val client = OkHttpClient.Builder()
        .pingInterval(15, TimeUnit.SECONDS).build()

    /**
     * Null means no socket; connect opens one only while this is null, and onFailure and onClosed
     * clear it so the next connect starts fresh.
     */
    private var ws: WebSocket? = null
    /**
     * The single PeerConnection of the current call; ensurePc reuses it when set, resetKeepState
     * disposes and nulls it, and the connection-change callback compares against it by identity.
     */
    private var pc: PeerConnection? = null
    private var audioSource: AudioSource? = null
    private var audioTrack: AudioTrack? = null
    private var videoCapturer: VideoCapturer? = null
    private var localVideoTrack: VideoTrack? = null
    private var remoteVideoTrack: VideoTrack? = null
    private var surfaceHelper: SurfaceTextureHelper? = null
    private var localVideoSource: VideoSource? = null

    /**
     * Written by resetKeepState and read by deferIfPcJustDisposed; volatile makes the latest write
     * visible to whichever thread reads it.
     */
    @Volatile
    private var lastPcDisposeAt = 0L

    /**
     * Example: if the last disposal was 300 ms ago, a new dial or accept waits the remaining 700
     * ms.
     */
    private const val PC_RECREATE_GUARD_MS = 1000L
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * An offer that arrived before the user accepted; acceptIncoming applies it, and only reset
     * clears it, not resetKeepState.
     */
    private var pendingOffer: SessionDescription? = null
    /**
     * Candidates received while there is no PeerConnection or no remote description yet; drained
     * after a remote description is set, and cleared when a new call starts or on reset.
     */
    private val pendingIce = mutableListOf<IceCandidate>()
    /**
     * Peers whose call arrived during another call; their other frames are dropped until they send
     * hangup or call again while this side is free.
     */
    private val busyCallers = mutableSetOf<String>()
    /**
     * At most one deferred dial or accept is pending; scheduling a new one or any reset removes
     * the previous one from the handler.
     */
    private var pendingCallRunnable: Runnable? = null

    /**
     * Placed unencoded in the socket URL query by wsUrl; connect updates it even when a socket is
     * already open, so a new value only takes effect on the next socket.
     */
    private var myToken = ""
    private var myNick = ""
    /**
     * Must be set by init before ensurePc or startCamera read it, or the lateinit access throws;
     * holding the application context keeps no Activity alive in this singleton.
     */
    @SuppressLint("StaticFieldLeak")
    private lateinit var appContext: Context

    /**
     * Main.immediate runs a launch from the main thread without redispatching, and SupervisorJob
     * keeps a failed child, such as the ring job, from cancelling the scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private var ringJob: Job? = null

    /**
     * Single source of call status, peer, flags and error text for the UI; each change replaces
     * the whole CallState via copy or a new instance.
     */
    private val _state = MutableStateFlow(CallState())
    val state: StateFlow<CallState> = _state

    private val _remoteVideo = MutableStateFlow<VideoTrack?>(null)
    val remoteVideo: StateFlow<VideoTrack?> = _remoteVideo

    private val _localVideo = MutableStateFlow<VideoTrack?>(null)
    val localVideo: StateFlow<VideoTrack?> = _localVideo

    /** 共享 EGL 上下文（由 RtcCore 统一管理） */
    fun eglContext(): EglBase.Context? = RtcCore.eglContext()

    /** 连接前置埋点：init 被调用即留痕 */
    fun init(ctx: Context) {
        // Stored before the guarded block, so the context is set even when RtcCore.ensure throws;
        // such a throw only leaves a breadcrumb and never reaches the caller.
        appContext = ctx.applicationContext
        runCatching {
            CallReporter.breadcrumb("callmgr init")
            RtcCore.ensure(ctx)
        }.onFailure { CallReporter.breadcrumb("callmgr init-throw") }
    }

    private fun wsUrl(): String {
        // Whatever Hosts.map returns has its trailing slash removed, so appending the path yields
        // a single slash, and the scheme is swapped from https to wss or http to ws.
        val http = Hosts.map("https://call.example/").removeSuffix("/")
        val base = http.replace("https://", "wss://").replace("http://", "ws://")
        return "$base/ws/call?token=$myToken"
    }

    fun connect(token: String, nick: String) {
        myToken = token
        myNick = nick
        // Token and nick are refreshed before this check, so calling connect while a socket is
        // open changes nothing else.
        if (ws != null) return
        val req = Request.Builder().url(wsUrl()).build()
        CallReporter.breadcrumb("ws-connect begin")
        // The listener runs on OkHttp's thread; the two closing callbacks null the field there,
        // while messages are handed to the main thread.
        ws = client.newWebSocket(req, object : WebSocketListener() {
            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                CallReporter.breadcrumb(
                    "ws-failure",
                    "err=" + t.javaClass.simpleName + ":" + t.message
                )
                ws = null
            }

            override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                CallReporter.breadcrumb("ws-closed", "code=$code")
                ws = null
            }

            override fun onMessage(webSocket: WebSocket, text: String) {
                // Posting keeps handleSignal on the main looper, the same thread that runs the
                // posted disconnect, ICE drain and deferred calls, so the shared fields and lists
                // are touched from one thread.
                mainHandler.post { handleSignal(text) }
            }
        })
    }

    private fun send(obj: JSONObject) {
        // With no socket the frame is silently dropped; nothing is queued or retried.
        ws?.send(obj.toString())
    }

    private fun iceServers(): List<PeerConnection.IceServer> {
        // Only STUN entries are configured, so the PeerConnection gathers host and
        // server-reflexive candidates but no relay candidates.
        val urls = listOf(
            "stun:stun.l.google.com:19302",
            "stun:stun1.l.google.com:19302",
            "stun:stun2.l.google.com:19302",
            "stun:stun3.l.google.com:19302",
            "stun:stun4.l.google.com:19302",
        )
        return urls.map { PeerConnection.IceServer.builder(it).createIceServer() }
    }

    /**
     * 已有 PeerConnection 则复用，否则新建并加入音频轨；video 决定是否加入摄像头轨。
     * 任一步失败都置 ERROR 状态并返回 null。
     */
    private fun ensurePc(video: Boolean): PeerConnection? {
        // When a PeerConnection already exists the video flag is ignored, so no camera track is
        // added to it here.
        pc?.let { return it }
        val factory = RtcCore.factory() ?: run {
            CallReporter.breadcrumb("ensurePc factory-miss", "video=$video")
            _state.value = _state.value.copy(
                status = CallStatus.ERROR, error = "通话初始化失败"
            )
            return null
        }
        // 先确认 RECORD_AUDIO 已授予，没有就给清晰提示
        if (ContextCompat.checkSelfPermission(
                appContext, Manifest.permission.RECORD_AUDIO
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // The permission is checked before createPeerConnection, so this failure leaves no
            // connection behind to dispose.
            CallReporter.breadcrumb("ensurePc perm-miss", "video=$video")
            _state.value = _state.value.copy(
                status = CallStatus.ERROR,
                error = "请先在系统设置中授予麦克风权限后再通话"
            )
            return null
        }
        try {
            CallReporter.breadcrumb("pc-create begin", "video=$video")
            // Observer callbacks run on WebRTC's signalling thread, not the main thread.
            val created = factory.createPeerConnection(
                PeerConnection.RTCConfiguration(iceServers()),
                object : PeerConnection.Observer {
                    override fun onSignalingChange(s: PeerConnection.SignalingState?) {}
                    override fun onIceConnectionChange(s: PeerConnection.IceConnectionState?) {}
                    override fun onIceConnectionReceivingChange(b: Boolean) {}
                    override fun onIceGatheringChange(s: PeerConnection.IceGatheringState?) {
                        CallReporter.breadcrumb("ice-gather", s?.name ?: "null")
                    }

                    override fun onRemoveStream(s: MediaStream?) {}
                    override fun onDataChannel(d: DataChannel?) {}
                    override fun onRenegotiationNeeded() {}
                    override fun onAddTrack(
                        r: RtpReceiver?, s: Array<out MediaStream>?
                    ) {
                    }

                    // Both this and onAddStream pass remote video to attachRemote, so remote video
                    // is shown whichever of the two the connection reports.
                    override fun onTrack(t: RtpTransceiver?) {
                        val track = t?.receiver?.track()
                        if (track is VideoTrack) attachRemote(track)
                    }

                    // Each local candidate is sent at once to the peer currently in state, so the
                    // other side can start connectivity checks before gathering ends.
                    override fun onIceCandidate(c: IceCandidate?) {
                        c ?: return
                        send(JSONObject().apply {
                            put("to", _state.value.peer)
                            put("type", "ice")
                            put("mid", c.sdpMid)
                            put("mline", c.sdpMLineIndex)
                            put("cand", c.sdp)
                        })
                    }

                    override fun onAddStream(s: MediaStream?) {
                        val track = s?.videoTracks?.firstOrNull()
                        if (track != null) attachRemote(track)
                    }

                    override fun onConnectionChange(s: PeerConnection.PeerConnectionState?) {
                        val name = s?.name ?: "null"
                        CallReporter.breadcrumb("connChange", "state=$name")
                        // Both FAILED and DISCONNECTED end the call locally, with no hangup signal
                        // to the peer. This runs on the signalling thread, where the PC cannot be
                        // disposed, so the hangup is posted to the main thread.
                        if (s == PeerConnection.PeerConnectionState.FAILED
                            || s == PeerConnection.PeerConnectionState.DISCONNECTED
                        ) {
                            // The connection is captured now and compared on the main thread, so
                            // if a reset or a new call has replaced it by then, the stale event
                            // does not end the newer call.
                            val dropped = pc
                            mainHandler.post { if (pc === dropped) hangupInternal("通话已断开") }
                        }
                    }

                    override fun onIceCandidatesRemoved(c: Array<out IceCandidate>?) {}
                })
            if (created == null) {
                CallReporter.breadcrumb("pc-create null", "video=$video")
                _state.value = _state.value.copy(
                    status = CallStatus.ERROR, error = "通话初始化失败"
                )
                return null
            }
            pc = created
            CallReporter.breadcrumb("pc-create ok", "video=$video")

            // 音频源创建失败单独处理：提示无法打开麦克风
            val src = runCatching {
                factory.createAudioSource(MediaConstraints())
            }.getOrNull()
            // resetKeepState here disposes the connection just created, so a failed microphone
            // leaves no half-built call.
            if (src == null) {
                CallReporter.breadcrumb("audio-src null", "video=$video")
                _state.value = _state.value.copy(
                    status = CallStatus.ERROR, error = "无法打开麦克风"
                )
                resetKeepState(); return null
            }
            // The timestamp keeps the track id distinct from one call to the next.
            val track = factory.createAudioTrack("audio-${System.currentTimeMillis()}", src)
            // The new track follows the current mute flag, so a mute set before the connection
            // existed still applies.
            track.setEnabled(!_state.value.isMuted)
            audioSource = src
            audioTrack = track

            // pc was assigned just above, so the non-null assertion cannot fail here.
            pc!!.addTrack(track)

            // Camera trouble is not fatal: startCamera swallows its errors and leaves
            // localVideoTrack null, and the call goes on with audio only.
            if (video) {
                CallReporter.breadcrumb("video-cam begin", "video=$video")
                startCamera()
                CallReporter.breadcrumb("video-cam done", "video=$video hasTrack=${localVideoTrack != null}")
                localVideoTrack?.let { pc!!.addTrack(it) }
            }
            CallReporter.breadcrumb("ensurePc ok", "video=$video")
            return pc
        } catch (e: Throwable) {
            CallReporter.breadcrumb(
                "ensurePc throw",
                "video=$video ${e.javaClass.simpleName}:${e.message}"
            )
            // Any throw, errors included, tears down whatever was created before ERROR is
            // published, so a retry starts from nothing.
            resetKeepState()
            _state.value = _state.value.copy(
                status = CallStatus.ERROR, error = "通话启动失败，请重试"
            )
            return null
        }
    }

    private fun startCamera() {
        runCatching {
            // These returns sit inside an inline lambda, so they leave startCamera silently and
            // the call goes on without video.
            val factory = RtcCore.factory() ?: return
            val egl = RtcCore.eglContext() ?: return
            // 无摄像头权限就跳过，本次不开视频
            if (ContextCompat.checkSelfPermission(
                    appContext, Manifest.permission.CAMERA
                ) != PackageManager.PERMISSION_GRANTED
            ) return
            // The true argument asks for texture capture, which is why an EGL context and a
            // SurfaceTextureHelper are required below.
            val enumerator = Camera1Enumerator(true)
            // Prefers a front-facing camera, falls back to the first device, and gives up without
            // video when there is none.
            val front = enumerator.deviceNames.firstOrNull { enumerator.isFrontFacing(it) }
                ?: enumerator.deviceNames.firstOrNull() ?: return
            val capturer = enumerator.createCapturer(front, null)
            videoCapturer = capturer
            val helper = SurfaceTextureHelper.create("CaptureThread", egl)
            surfaceHelper = helper
            val videoSource = factory.createVideoSource(capturer.isScreencast)
            localVideoSource = videoSource
            // initialize must precede startCapture; it wires the capturer to the helper thread and
            // to the source's observer that receives the frames.
            capturer.initialize(helper, appContext, videoSource.capturerObserver)
            // Requests 640x480 at 30 frames per second; the camera stack picks the closest format
            // it supports.
            capturer.startCapture(640, 480, 30)
            localVideoTrack = factory.createVideoTrack(
                "video-${System.currentTimeMillis()}", videoSource
            )
            // The track starts in the state of the camera flag, so a camera switched off
            // beforehand stays off.
            localVideoTrack?.setEnabled(_state.value.isCameraOn)
            _localVideo.value = localVideoTrack
        }.onFailure {
            // 摄像头初始化失败：清理半初始化状态，降级为纯语音
            runCatching { videoCapturer?.stopCapture() }
            runCatching { videoCapturer?.dispose() }
            // surfaceHelper and localVideoSource stay assigned here and are released by the next
            // resetKeepState.
            videoCapturer = null
            runCatching { localVideoTrack?.dispose() }
            localVideoTrack = null
            _localVideo.value = null
        }
    }

    /** 替换远端视频轨：先释放旧轨，再发射新轨 */
    private fun attachRemote(track: VideoTrack) {
        // Called from the signalling thread; the new track is published to the UI only after the
        // previous one is released.
        remoteVideoTrack?.dispose()
        remoteVideoTrack = track
        _remoteVideo.value = track
    }

    /** 向指定 peer 发起呼叫 */
    fun startCall(peer: String, isVideo: Boolean) {
        // 通话结束后的短窗口内拨号：延后重建
        if (deferIfPcJustDisposed("startCall", peer, isVideo)) return
        CallReporter.breadcrumb("startCall begin", "peer=$peer video=$isVideo")
        // 先置 CALLING，再创建 PC
        _state.value = CallState(CallStatus.CALLING, peer, isVideo, isOutgoing = true)
        // Candidates left from a previous call must not reach the new connection.
        pendingIce.clear()
        val hadPc = pc != null
        // 重置前若已有 PC，重置后再检查一次延后窗口
        resetKeepState()
        // resetKeepState has just stamped the disposal time, so when a connection existed this
        // check defers for about 1000 ms; the rerun then finds no connection, skips this check and
        // proceeds.
        if (hadPc && deferIfPcJustDisposed("startCall", peer, isVideo)) return
        if (ensurePc(isVideo) == null) {
            CallReporter.breadcrumb("startCall pc-fail", "peer=$peer video=$isVideo")
            return
        }
        // The call frame tells the peer about the call and its video flag before the offer, which
        // is sent only once the local description is set.
        send(JSONObject().apply {
            put("to", peer); put("type", "call"); put("video", isVideo)
        })
        CallReporter.breadcrumb("call-signal sent", "peer=$peer video=$isVideo")
        ringJob?.cancel()
        // The ring job is cancelled when the peer accepts or on any reset.
        ringJob = scope.launch { startCallRing(peer) }
        // Audio is always requested from the peer; video only when this is a video call.
        val sdpC = MediaConstraints().apply {
            mandatory.add(MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"))
            mandatory.add(
                MediaConstraints.KeyValuePair(
                    "OfferToReceiveVideo", isVideo.toString()
                )
            )
        }
        // The offer goes out only after setLocalDescription succeeds, addressed to the peer
        // captured by this call rather than read from state.
        pc?.createOffer(object : SdpObserver {
            override fun onCreateSuccess(desc: SessionDescription) {
                pc?.setLocalDescription(object : SdpObserver {
                    override fun onCreateSuccess(p0: SessionDescription?) {}
                    override fun onSetSuccess() {
                        CallReporter.breadcrumb("offer-sent")
                        send(JSONObject().apply {
                            put("to", peer)
                            put("type", "offer")
                            put("video", isVideo)
                            put("sdp", desc.description)
                        })
                    }

                    override fun onCreateFailure(p0: String?) {}
                    override fun onSetFailure(err: String?) {
                        CallReporter.breadcrumb("set-local-fail", "err=$err")
                    }
                }, desc)
            }

            // Only a failed offer creation sets ERROR; a failed local description leaves just a
            // breadcrumb.
            override fun onCreateFailure(err: String?) {
                CallReporter.breadcrumb("offer-create-fail", "err=$err")
                _state.value = _state.value.copy(
                    status = CallStatus.ERROR, error = "建立通话失败：$err"
                )
            }

            override fun onSetSuccess() {}
            override fun onSetFailure(err: String?) {}
        }, sdpC)
    }

    /** 接听来电 */
    fun acceptIncoming() {
        // 通话结束后的短窗口内接听：延后重建
        if (deferIfPcJustDisposed(
                "accept", _state.value.peer, _state.value.isVideo
            )
        ) return
        CallReporter.breadcrumb("accept begin", "peer=${_state.value.peer}")
        ringJob?.cancel()
        val s = _state.value
        // Accepting marks the call CONNECTED immediately, before any media exists; the caller
        // moves to CONNECTED when it receives the accept frame.
        _state.value = s.copy(status = CallStatus.CONNECTED, isOutgoing = false)
        val hadPc = pc != null
        // 重置前若已有 PC，重置后再检查一次延后窗口
        resetKeepState()
        // Same double check as in startCall: a disposal done by the reset just above defers the
        // accept by about one second.
        if (hadPc && deferIfPcJustDisposed("accept", s.peer, s.isVideo)) return
        if (ensurePc(s.isVideo) == null) {
            CallReporter.breadcrumb("accept pc-fail", "peer=${s.peer}")
            return
        }
        // Accept is sent only after the connection is ready, so an offer arriving afterwards finds
        // it in place.
        send(JSONObject().apply { put("to", s.peer); put("type", "accept") })
        val offer = pendingOffer
        // If no offer has arrived yet, the offer branch of handleSignal sees CONNECTED with
        // isOutgoing false and sets the description and answers there.
        if (offer != null) {
            pc?.setRemoteDescription(object : SdpObserver {
                override fun onCreateSuccess(p0: SessionDescription?) {}
                override fun onSetSuccess() {
                    CallReporter.breadcrumb("answer-created")
                    // This runs on the signalling thread, so the queue drain is posted to the main
                    // thread where the queue is kept.
                    createAnswer(s.peer)
                    mainHandler.post { drainPendingIce() }
                }

                override fun onCreateFailure(p0: String?) {}
                override fun onSetFailure(err: String?) {
                    CallReporter.breadcrumb("set-remote-fail", "err=$err")
                }
            }, offer)
        }
    }

    private fun createAnswer(peer: String) {
        // Asks for video only when the current call is a video call.
        val c = MediaConstraints().apply {
            mandatory.add(MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"))
            mandatory.add(
                MediaConstraints.KeyValuePair(
                    "OfferToReceiveVideo", _state.value.isVideo.toString()
                )
            )
        }
        pc?.createAnswer(object : SdpObserver {
            override fun onCreateSuccess(desc: SessionDescription) {
                pc?.setLocalDescription(object : SdpObserver {
                    override fun onCreateSuccess(p0: SessionDescription?) {}
                    override fun onSetSuccess() {
                        CallReporter.breadcrumb("answer-sent")
                        send(JSONObject().apply {
                            put("to", peer); put("type", "answer"); put("sdp", desc.description)
                        })
                    }

                    override fun onCreateFailure(p0: String?) {}
                    override fun onSetFailure(err: String?) {
                        CallReporter.breadcrumb("set-local-fail", "err=$err")
                    }
                }, desc)
            }

            override fun onCreateFailure(err: String?) {
                CallReporter.breadcrumb("answer-create-fail", "err=$err")
            }

            override fun onSetSuccess() {}
            override fun onSetFailure(err: String?) {}
        }, c)
    }

    private fun drainPendingIce() {
        // Without a connection the queue is kept for a later drain.
        val p = pc ?: return
        pendingIce.forEach { p.addIceCandidate(it) }
        pendingIce.clear()
    }

    /** WebSocket 信令分发 */
    private fun handleSignal(text: String) {
        // 信令解析与处理中的任何异常统一兜住
        runCatching {
            // Bad JSON or any throw while handling is swallowed by runCatching; missing fields
            // read as empty strings, false or zero.
            val o = JSONObject(text)
            val from = o.optString("from")
            val type = o.optString("type")
            // A caller turned away while busy is not part of this call: its frames are dropped
            // until it hangs up.
            if (type != "call" && from in busyCallers) {
                // The hangup that ends a turned-away call only clears the busy mark and does not
                // touch the current call.
                if (type == "hangup") busyCallers -= from
                return@runCatching
            }
            when (type) {
                "call" -> {
                    // This replaces the whole state from the sender, unless a call with another
                    // peer is in progress.
                    val cur = _state.value
                    // IDLE, ENDED and ERROR count as free, so a new caller replaces an ended
                    // call's state.
                    val busy = cur.status == CallStatus.INCOMING
                            || cur.status == CallStatus.CALLING
                            || cur.status == CallStatus.CONNECTED
                    // Example: while calling B, a call frame from B turns this side into INCOMING
                    // from B; a call from C in that state only marks C busy.
                    if (!busy || cur.peer == from) {
                        busyCallers -= from
                        pendingIce.clear()
                        _state.value = CallState(
                            CallStatus.INCOMING,
                            from,
                            o.optBoolean("video"),
                            false
                        )
                    } else busyCallers += from
                }

                "offer" -> {
                    val desc = SessionDescription(
                        SessionDescription.Type.OFFER, o.optString("sdp")
                    )
                    // The status before this frame decides the branch below, even though an IDLE
                    // status is replaced just after.
                    val prev = _state.value.status
                    if (prev == CallStatus.IDLE) {
                        _state.value = CallState(
                            CallStatus.INCOMING, from,
                            o.optBoolean("video"), false
                        )
                    }
                    // Stored in every case, so acceptIncoming can still apply an offer that came
                    // before the user answered.
                    pendingOffer = desc
                    // In INCOMING the offer waits for acceptIncoming; in CONNECTED or CALLING it
                    // is applied now, and an answer follows only when this side is connected as
                    // the callee.
                    if (prev == CallStatus.CONNECTED || prev == CallStatus.CALLING) {
                        pc?.setRemoteDescription(object : SdpObserver {
                            override fun onCreateSuccess(p0: SessionDescription?) {}
                            override fun onSetSuccess() {
                                if (prev == CallStatus.CONNECTED && !_state.value.isOutgoing) {
                                    createAnswer(from)
                                }
                                mainHandler.post { drainPendingIce() }
                            }
                            override fun onCreateFailure(p0: String?) {}
                            override fun onSetFailure(err: String?) {
                                CallReporter.breadcrumb("set-remote-fail", "err=$err")
                            }
                        }, desc)
                    }
                }

                "answer" -> {
                    val desc = SessionDescription(
                        SessionDescription.Type.ANSWER, o.optString("sdp")
                    )
                    // The answer completes the caller's negotiation; candidates queued until now
                    // are then drained on the main thread.
                    pc?.setRemoteDescription(object : SdpObserver {
                        override fun onCreateSuccess(p0: SessionDescription?) {}
                        override fun onSetSuccess() {
                            mainHandler.post { drainPendingIce() }
                        }
                        override fun onCreateFailure(p0: String?) {}
                        override fun onSetFailure(err: String?) {
                            CallReporter.breadcrumb("set-remote-fail", "err=$err")
                        }
                    }, desc)
                }

                "ice" -> {
                    val ice = IceCandidate(
                        o.optString("mid"), o.optInt("mline"), o.optString("cand")
                    )
                    val p = pc
                    // A candidate cannot be added before a remote description is set, so it is
                    // queued until one of the remote-description callbacks drains it.
                    if (p == null || p.remoteDescription == null) pendingIce.add(ice)
                    else p.addIceCandidate(ice)
                }

                "hangup" -> {
                    // Ends the call locally with a message and sends nothing back, since the peer
                    // initiated the end.
                    hangupInternal("通话已结束")
                }

                "reject" -> {
                    hangupInternal("对方拒绝了通话")
                }

                "accept" -> if (_state.value.status == CallStatus.CALLING) {
                    // Only a call still ringing out moves to CONNECTED; a late or repeated accept
                    // changes nothing.
                    ringJob?.cancel()
                    _state.value = _state.value.copy(status = CallStatus.CONNECTED)
                }
            }
        }
    }

    fun toggleMute() {
        val next = !_state.value.isMuted
        _state.value = _state.value.copy(isMuted = next)
        // Track enablement is the inverse of the mute flag; with no track yet only the flag
        // changes, and ensurePc applies it later.
        audioTrack?.setEnabled(!next)
    }

    fun toggleCamera() {
        val on = !_state.value.isCameraOn
        _state.value = _state.value.copy(isCameraOn = on)
        // With no camera track yet only the flag changes; startCamera applies it when it creates
        // the track.
        localVideoTrack?.setEnabled(on)
    }

    /**
     * Works only when the capturer is a camera capturer; failures are ignored, and the null
     * handler means no result is reported.
     */
    fun switchCamera() {
        try {
            (videoCapturer as? CameraVideoCapturer)?.switchCamera(null)
        } catch (_: Exception) {
        }
    }

    /** 本地拒接来电 */
    fun rejectIncoming() {
        // The peer is read before reset replaces the state with an empty CallState.
        val peer = _state.value.peer
        send(JSONObject().apply {
            put("to", peer); put("type", "reject")
        })
        reset()
    }

    fun hangup() {
        val peer = _state.value.peer
        send(JSONObject().apply {
            put("to", peer); put(
                "type", "hangup"
            )
        })
        reset()
    }

    /**
     * Keeps the peer and sets ENDED with a message for the UI, instead of clearing state as reset
     * does; nothing is sent to the peer.
     */
    private fun hangupInternal(msg: String) {
        CallReporter.breadcrumb("call-ended", "msg=$msg")
        _state.value = _state.value.copy(status = CallStatus.ENDED, error = msg)
        resetKeepState()
    }

    /** 释放当前通话的 PeerConnection 等，保留 state */
    private fun resetKeepState() {
        // 取消待执行的延后拨号/接听任务
        pendingCallRunnable?.let { mainHandler.removeCallbacks(it) }
        pendingCallRunnable = null
        ringJob?.cancel()
        ringJob = null
        // 每个释放动作各自隔离，一处抛错不影响后续字段清理
        runCatching { videoCapturer?.stopCapture() }
        runCatching { pc?.dispose() }
        pc = null
        runCatching { remoteVideoTrack?.dispose() }
        remoteVideoTrack = null
        runCatching { localVideoTrack?.dispose() }
        localVideoTrack = null
        runCatching { audioTrack?.dispose() }
        audioTrack = null
        runCatching { audioSource?.dispose() }
        audioSource = null
        runCatching { videoCapturer?.dispose() }
        videoCapturer = null
        runCatching { localVideoSource?.dispose() }
        localVideoSource = null
        runCatching { surfaceHelper?.dispose() }
        surfaceHelper = null
        _remoteVideo.value = null
        _localVideo.value = null
        // Every reset refreshes this stamp, including the one inside startCall and acceptIncoming,
        // which arms the one-second guard.
        lastPcDisposeAt = System.currentTimeMillis()
        CallReporter.breadcrumb("reset done")
    }

    /**
     * Full teardown for a call ended by this side: media released, state back to default, and any
     * stored offer and queued candidates dropped.
     */
    fun reset() {
        resetKeepState()
        _state.value = CallState()
        pendingOffer = null
        pendingIce.clear()
    }

    /** 取消待执行的延后拨号/接听任务 */
    fun cancelPendingCall() {
        // Lets the UI drop a deferred dial or accept without tearing down anything else.
        pendingCallRunnable?.let { mainHandler.removeCallbacks(it) }
        pendingCallRunnable = null
    }

    /** PeerConnection 刚释放不足 PC_RECREATE_GUARD_MS 时，把拨号/接听延后到窗口结束再执行 */
    private fun deferIfPcJustDisposed(
        action: String, peer: String, isVideo: Boolean
    ): Boolean {
        // Example: disposed at 10000 ms and now 10250 ms gives wait 750, so the action is posted
        // with a 750 ms delay and true is returned; the initial stamp of 0 makes wait negative.
        val wait = PC_RECREATE_GUARD_MS -
                (System.currentTimeMillis() - lastPcDisposeAt)
        if (wait <= 0) return false
        CallReporter.breadcrumb(action + " deferred", "peer=$peer wait=$wait")
        // Only the latest deferred action survives; an earlier one is removed from the handler.
        pendingCallRunnable?.let { mainHandler.removeCallbacks(it) }
        pendingCallRunnable = Runnable {
            // Cleared before the rerun, so the field no longer points at a runnable that has
            // already run.
            pendingCallRunnable = null
            // The accept rerun reads peer and video from state at that moment; the dial rerun uses
            // the arguments captured here.
            when (action) {
                "startCall" -> startCall(peer, isVideo)
                "accept" -> acceptIncoming()
            }
        }
        mainHandler.postDelayed(pendingCallRunnable!!, wait)
        return true
    }

    /**
     * Returns the current camera track, or null after a reset or when no camera could be opened.
     */
    fun localVideoTrack(): VideoTrack? = localVideoTrack

}
