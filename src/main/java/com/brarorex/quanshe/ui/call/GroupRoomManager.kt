/*
 * Runs one group room at a time: join opens a room websocket and captures local audio, plus camera
 * video when asked. handle turns the socket's signalling messages into one PeerConnection per
 * other nick, kept in pcs. roster and hello messages lead to maybeOffer, and the other side
 * answers inside handle. ICE candidates travel over the same socket. The UI reads room state
 * through the StateFlows. Every leave bumps roomSession, so socket callbacks and delayed retries
 * from an earlier session drop themselves. Rejoining, or rebuilding a peer's connection, within
 * ROOM_RECREATE_GUARD_MS of tearing it down is postponed on the main looper.
 */
package com.brarorex.quanshe.ui.call

import com.brarorex.quanshe.data.remote.Hosts
import android.content.Context
import android.os.Handler
import android.os.Looper
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.json.JSONObject
import org.webrtc.AudioSource
import org.webrtc.AudioTrack
import org.webrtc.Camera1Enumerator
import org.webrtc.DataChannel
import org.webrtc.EglBase
import org.webrtc.IceCandidate
import org.webrtc.MediaConstraints
import org.webrtc.MediaStream
import org.webrtc.PeerConnection
import org.webrtc.RtpReceiver
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription
import org.webrtc.SurfaceTextureHelper
import org.webrtc.VideoCapturer
import org.webrtc.VideoSource
import org.webrtc.VideoTrack

/** 多人语音/可选视频房：同 gid 全体互为对端的 WebRTC mesh。 */
object GroupRoomManager {
    /**
     * Example: leave at t and join at t+300 ms, so join is re-posted 700 ms later. Peer
     * connections follow the same rule, timed from their disposal.
     */
    private const val ROOM_RECREATE_GUARD_MS = 1000L

    private lateinit var appCtx: Context
    /**
     * Keyed by remote nick. Entries are added only by ensurePc, removed by remove, and cleared by
     * leave.
     */
    private val pcs = ConcurrentHashMap<String, PeerConnection>()
    private var ws: WebSocket? = null
    // 长挂会话用 pingInterval 保活
    private val client = OkHttpClient.Builder()
        .pingInterval(15, TimeUnit.SECONDS)
        .build()

    private var audioTrack: AudioTrack? = null
    private var audioSource: AudioSource? = null
    private var videoTrack: VideoTrack? = null
    private var capturer: VideoCapturer? = null

    /**
     * myNick orders offers and names the own entry in peers. A delayed retry runs only while myGid
     * is non-empty. leave resets neither field.
     */
    private var myNick = ""
    private var myGid = ""

    /**
     * Becomes true only when the current session's socket opens. It goes false on close or leave.
     */
    private val _joined = MutableStateFlow(false)
    val joined: StateFlow<Boolean> = _joined
    /**
     * Unique by nick and sorted by nick. It can include the own nick once setMuted has run.
     */
    private val _peers = MutableStateFlow<List<RoomPeer>>(emptyList())
    val peers: StateFlow<List<RoomPeer>> = _peers
    private val _muted = MutableStateFlow(false)
    val muted: StateFlow<Boolean> = _muted
    private val _videoOn = MutableStateFlow(false)
    val videoOn: StateFlow<Boolean> = _videoOn
    private val _status = MutableStateFlow("")
    val status: StateFlow<String> = _status

    /** 远端视频：远端 nick -> VideoTrack。 */
    private val _remoteVideos = MutableStateFlow<Map<String, VideoTrack>>(emptyMap())
    val remoteVideos: StateFlow<Map<String, VideoTrack>> = _remoteVideos

    /** 本地视频轨（自己的预览）。 */
    private val _localVideo = MutableStateFlow<VideoTrack?>(null)
    val localVideo: StateFlow<VideoTrack?> = _localVideo

    /**
     * Renderers for localVideo and remoteVideos use this context, the same one the capture helper
     * is built on.
     */
    fun eglContext(): org.webrtc.EglBase.Context? = RtcCore.eglContext()

    /**
     * Keeps the application context rather than the caller's. A failure in RtcCore.ensure is only
     * shown through status, never thrown.
     */
    fun init(ctx: Context) {
        appCtx = ctx.applicationContext
        try { RtcCore.ensure(ctx) } catch (_: Throwable) {
            _status.value = "语音房初始化失败"
        }
    }

    private fun iceServers() = listOf(
        PeerConnection.IceServer.builder("stun:stun.l.google.com:19302").createIceServer()
    )

    // ─── 由 join(video) 决定本轮是否协商视频 ───
    private var wantVideo = false

    /** 房 SDP 约束：视频只在 wantVideo 时协商。 */
    private fun mediaConstraints(): MediaConstraints {
        // An audio-only join neither offers nor asks for video, because OfferToReceiveVideo
        // follows wantVideo.
        val mc = MediaConstraints()
        mc.mandatory.add(MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"))
        mc.mandatory.add(MediaConstraints.KeyValuePair("OfferToReceiveVideo", wantVideo.toString()))
        return mc
    }

    /**
     * Must run before any ensurePc, because tracks are attached to a connection only when it is
     * created. A missing factory or audio source returns early with a status message and tries no
     * video. Video prefers the front camera and otherwise uses the first device. It captures
     * 480x360 at 20 fps. Any video exception leaves audio running and sets videoOn false.
     */
    private fun startLocalMedia() {
        val factory = RtcCore.factory() ?: run {
            CallReporter.breadcrumb("room local-media factory-miss")
            _status.value = "语音房初始化失败，请重试"; return
        }
        val src = try { factory.createAudioSource(MediaConstraints()) } catch (_: Throwable) { null }
        if (src == null) {
            CallReporter.breadcrumb("room local-media audio-src null")
            _status.value = "无法打开麦克风，请检查权限后重试"; return
        }
        audioSource = src
        // The new track starts with the current mute flag, so muting before joining still holds.
        audioTrack = factory.createAudioTrack("room-audio", src).also { it?.setEnabled(!_muted.value) }

        if (wantVideo) try {
            val enumerator = Camera1Enumerator(true)
            val camName = enumerator.deviceNames.firstOrNull { enumerator.isFrontFacing(it) } ?: enumerator.deviceNames.firstOrNull()
            if (camName != null) {
                capturer = enumerator.createCapturer(camName, null)
                val helper = SurfaceTextureHelper.create("RoomCapture", RtcCore.eglContext()).also { captureHelper = it }
                val vsrc = factory.createVideoSource(capturer!!.isScreencast).also { videoSource = it }
                capturer!!.initialize(helper, appCtx, vsrc.capturerObserver)
                capturer!!.startCapture(480, 360, 20)
                videoTrack = factory.createVideoTrack("room-video", vsrc).also { it?.setEnabled(true) }
                _localVideo.value = videoTrack
                _videoOn.value = true
            }
        } catch (_: Throwable) { _videoOn.value = false }
    }

    fun join(ctx: Context, token: String, nick: String, gid: String, video: Boolean) {
        // Re-joining the joined gid does nothing. A different gid falls through and leaves the old
        // room.
        if (_joined.value && myGid == gid) return
        // lastLeaveAt starts at 0, so the first join is never delayed. Only the newest deferred
        // request survives, because an earlier pending one is cancelled.
        val sinceLeave = System.currentTimeMillis() - lastLeaveAt
        if (sinceLeave < ROOM_RECREATE_GUARD_MS) {
            val wait = ROOM_RECREATE_GUARD_MS - sinceLeave
            CallReporter.breadcrumb("room join deferred", "gid=$gid wait=$wait")
            pendingJoinRunnable?.let { mainHandler.removeCallbacks(it) }
            val r = Runnable { pendingJoinRunnable = null; join(ctx, token, nick, gid, video) }
            pendingJoinRunnable = r
            mainHandler.postDelayed(r, wait)
            return
        }
        // leave runs before the new session is captured below, so callbacks from the old socket
        // see a changed roomSession.
        leave()
        init(ctx)
        myNick = nick; myGid = gid; wantVideo = video
        _status.value = "正在进入语音房…"
        startLocalMedia()
        val base = Hosts.map("https://api.example/").removeSuffix("/").replace("https://", "wss://").replace("http://", "ws://")
        val url = "$base/ws/room?token=$token&gid=$gid"
        val session = roomSession
        ws = client.newWebSocket(Request.Builder().url(url).build(), object : WebSocketListener() {
            override fun onOpen(w: WebSocket, response: Response) { if (session != roomSession) return; _joined.value = true; _status.value = "" }
            override fun onMessage(w: WebSocket, text: String) { if (session != roomSession) return; handle(text) }
            // A failure only updates status when the room was joined. It neither clears joined nor
            // reconnects.
            override fun onFailure(w: WebSocket, t: Throwable, r: Response?) {
                if (session != roomSession) return
                if (_joined.value) _status.value = "语音房连接断开"
            }
            override fun onClosed(w: WebSocket, code: Int, reason: String) { if (session != roomSession) return; _joined.value = false }
        })
    }

    /**
     * Every step tolerates nothing being open, so it can run before any join. The session is
     * bumped first, so late socket or SDP callbacks are ignored. The stamp at the end feeds the
     * one-second guard in join.
     */
    fun leave() {
        pendingJoinRunnable?.let { mainHandler.removeCallbacks(it) }; pendingJoinRunnable = null
        roomSession++
        try { ws?.close(1000, "bye") } catch (_: Throwable) {}
        ws = null
        pcs.values.forEach { runCatching { it.dispose() } }
        pcs.clear()
        runCatching { videoTrack?.dispose() }; videoTrack = null
        runCatching { capturer?.stopCapture() }; runCatching { capturer?.dispose() }; capturer = null
        runCatching { videoSource?.dispose() }; videoSource = null
        runCatching { captureHelper?.dispose() }; captureHelper = null
        runCatching { audioTrack?.dispose() }; audioTrack = null
        runCatching { audioSource?.dispose() }; audioSource = null
        // Clearing these stamps means a new session applies no per-peer delay.
        lastPeerPcDisposeAt.clear()
        synchronized(pendingIce) { pendingIce.clear() }
        _joined.value = false
        _peers.value = emptyList()
        _remoteVideos.value = emptyMap()
        _localVideo.value = null
        _videoOn.value = false
        _status.value = ""; lastLeaveAt = System.currentTimeMillis(); CallReporter.breadcrumb("room leave done")
    }

    /**
     * Applies the mute flag locally, tells the room, and records it on the own entry, adding that
     * entry if absent.
     */
    fun setMuted(m: Boolean) {
        _muted.value = m
        audioTrack?.setEnabled(!m)
        send(JSONObject().apply { put("type", "mute"); put("muted", m) })
        upsert(myNick) { it.copy(muted = m) }
    }

    /**
     * Only enables or disables the existing track and never renegotiates. A join with video=false
     * has no track, so the camera cannot be turned on until the next join.
     */
    fun setCamera(on: Boolean) {
        if (videoTrack == null) { _status.value = "重新进房可开启摄像头"; return }  // 本轮未协商视频，切不开
        _videoOn.value = on
        videoTrack?.setEnabled(on)
    }

    /**
     * Drops the message silently when no socket is open.
     */
    private fun send(obj: JSONObject) {
        try { ws?.send(obj.toString()) } catch (_: Throwable) {}
    }

    /**
     * When the nick is absent, f is applied to a fresh RoomPeer(nick). An identity f therefore
     * just ensures an entry exists.
     */
    @Synchronized
    private fun upsert(nick: String, f: (RoomPeer) -> RoomPeer) {
        val cur = _peers.value.toMutableList()
        val i = cur.indexOfFirst { it.nick == nick }
        if (i >= 0) cur[i] = f(cur[i]) else cur.add(f(RoomPeer(nick)))
        if (cur.size > 1) cur.sortBy { it.nick }
        _peers.value = cur
    }

    /**
     * Drops the peer's list entry, its video, and its connection. The stamp makes maybeOffer and
     * offer handling wait out the guard before rebuilding.
     */
    @Synchronized
    private fun remove(nick: String) {
        _peers.value = _peers.value.filter { it.nick != nick }
        _remoteVideos.value = _remoteVideos.value.filterKeys { it != nick }
        pcs.remove(nick)?.let { runCatching { it.dispose() } }
        // 记录释放时间：短时内重建该 peer 的连接会被延后
        lastPeerPcDisposeAt[nick] = System.currentTimeMillis()
    }

    @Volatile
    private var lastLeaveAt: Long = 0L
    /**
     * At most one deferred join is outstanding. join replaces it and leave cancels it.
     */
    private var pendingJoinRunnable: Runnable? = null
    /**
     * Deferred joins and retries run on the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private val lastPeerPcDisposeAt = ConcurrentHashMap<String, Long>()
    /**
     * A nick has an entry only while an offer from it is deferred or awaiting its remote
     * description. While the entry exists, its ICE candidates are held here. Access is
     * synchronized on this map.
     */
    private val pendingIce = HashMap<String, MutableList<IceCandidate>>()
    @Volatile
    private var roomSession = 0
    private var captureHelper: SurfaceTextureHelper? = null
    private var videoSource: VideoSource? = null

    /**
     * Returns the existing connection if there is one. Otherwise it creates one whose observer
     * sends each local candidate addressed to the peer and keeps remoteVideos in step. It returns
     * null if the factory is missing, creation throws, or creation returns null, and callers then
     * stop quietly.
     */
    private fun ensurePc(peer: String): PeerConnection? {
        pcs[peer]?.let { return it }
        val factory = RtcCore.factory() ?: run {
            CallReporter.breadcrumb("room ensurePc factory-miss", "peer=$peer")
            return null
        }
        val pc = try {
            CallReporter.breadcrumb("room pc-create begin", "peer=$peer")
            factory.createPeerConnection(PeerConnection.RTCConfiguration(iceServers()), object : PeerConnection.Observer {
                override fun onIceCandidate(c: IceCandidate) {
                    send(JSONObject().apply {
                        put("type", "ice"); put("to", peer)
                        put("mid", c.sdpMid); put("mline", c.sdpMLineIndex); put("cand", c.sdp)
                    })
                }
                override fun onIceCandidatesRemoved(cs: Array<out IceCandidate>) {}
                override fun onAddStream(s: MediaStream) {}
                override fun onRemoveStream(s: MediaStream) {}
                override fun onSignalingChange(state: PeerConnection.SignalingState) {}
                override fun onIceConnectionChange(state: PeerConnection.IceConnectionState) {}
                override fun onIceConnectionReceivingChange(receiving: Boolean) {}
                override fun onIceGatheringChange(state: PeerConnection.IceGatheringState) {}
                override fun onStandardizedIceConnectionChange(state: PeerConnection.IceConnectionState) {}
                override fun onConnectionChange(newState: PeerConnection.PeerConnectionState) {}
                override fun onAddTrack(receiver: RtpReceiver, streams: Array<out MediaStream>) {
                    val rt = receiver.track()
                    // Keeps one video per peer. A later video track replaces the earlier one.
                    if (rt is VideoTrack) _remoteVideos.value = _remoteVideos.value + (peer to rt)
                }
                override fun onRemoveTrack(receiver: RtpReceiver) {
                    val rt = receiver.track()
                    if (rt is VideoTrack) _remoteVideos.value = _remoteVideos.value - peer
                }
                override fun onDataChannel(dc: DataChannel) {}
                override fun onRenegotiationNeeded() {}
            })
        } catch (e: Throwable) {
            CallReporter.breadcrumb("room pc-create fail", "peer=$peer ${e.javaClass.simpleName}")
            return null
        } ?: run {
            CallReporter.breadcrumb("room pc-create null", "peer=$peer"); return null
        }
        audioTrack?.let { pc.addTrack(it) }
        videoTrack?.let { pc.addTrack(it) }   // 上行：把本地视频送给每个 peer
        pcs[peer] = pc
        CallReporter.breadcrumb("room pc-create ok", "peer=$peer")
        return pc
    }

    /**
     * Failures are ignored. onOk runs only after a description is set successfully.
     */
    private fun noopSdp(onOk: () -> Unit = {}) = object : SdpObserver {
        override fun onCreateSuccess(sdp: SessionDescription?) {}
        override fun onSetSuccess() { onOk() }
        override fun onCreateFailure(e: String?) {}
        override fun onSetFailure(e: String?) {}
    }

    /**
     * Ignores the own nick and registers the peer in peers. Only the side with the smaller nick
     * offers. For example, amy < bob, so amy offers and bob waits for it. A blank own nick never
     * offers.
     */
    private fun maybeOffer(peer: String) {
        if (peer == myNick) return
        upsert(peer) { it }
        // 防 glare：仅 nick 较小一方 offer，另一方等对端 offer
        if (myNick.isBlank() || myNick >= peer) return

        // A peer never disposed counts from 0, so wait is negative. One disposed 250 ms ago gives
        // wait = 750, and the offer is retried then.
        val sinceDispose = System.currentTimeMillis() - (lastPeerPcDisposeAt[peer] ?: 0L)
        val wait = ROOM_RECREATE_GUARD_MS - sinceDispose
        if (wait > 0) {
            CallReporter.breadcrumb("room peer-pc deferred", "peer=$peer wait=$wait")
            val session = roomSession
            // The retry is skipped after a leave or rejoin, because roomSession has changed.
            mainHandler.postDelayed({ if (myGid.isNotEmpty() && session == roomSession) maybeOffer(peer) }, wait)
            return
        }

        val pc = ensurePc(peer) ?: return
        pc.createOffer(object : SdpObserver {
            override fun onCreateSuccess(sdp: SessionDescription?) {
                sdp ?: return
                // The offer is sent without waiting for the local description to be set.
                pc.setLocalDescription(noopSdp(), sdp)
                send(JSONObject().apply { put("type", "offer"); put("to", peer); put("sdp", sdp.description) })
            }
            override fun onSetSuccess() {}
            override fun onCreateFailure(e: String?) {}
            override fun onSetFailure(e: String?) {}
        }, mediaConstraints())
    }

    /**
     * Malformed messages and any exception are swallowed. Unknown types are ignored.
     */
    private fun handle(text: String) {
        try {
            val m = JSONObject(text)
            when (m.optString("type")) {
                "roster" -> {
                    val ns = m.optJSONArray("nicks") ?: return
                    // The own nick appears harmlessly, because maybeOffer skips it.
                    for (i in 0 until ns.length()) maybeOffer(ns.optString(i))
                }
                "hello" -> maybeOffer(m.optString("nick"))
                "mute" -> upsert(m.optString("nick")) { it.copy(muted = m.optBoolean("muted")) }
                "bye" -> remove(m.optString("nick"))
                "offer" -> {
                    val from = m.optString("from")

                    val sinceDispose = System.currentTimeMillis() - (lastPeerPcDisposeAt[from] ?: 0L)
                    val wait = ROOM_RECREATE_GUARD_MS - sinceDispose
                    if (wait > 0) {
                        CallReporter.breadcrumb("room offer deferred", "peer=$from wait=$wait")
                        // The empty list makes candidates that arrive during the wait get held
                        // instead of reaching a stale or missing connection. The whole message is
                        // replayed later.
                        synchronized(pendingIce) { pendingIce.getOrPut(from) { mutableListOf() } }
                        val session = roomSession
                        mainHandler.postDelayed({ if (myGid.isNotEmpty() && session == roomSession) handle(text) }, wait)
                        return
                    }

                    val pc = ensurePc(from) ?: return
                    pc.setRemoteDescription(noopSdp {
                        // Held candidates are added only after the remote description is set, then
                        // the answer is created. Removing the entry sends later candidates
                        // straight to the connection.
                        synchronized(pendingIce) { pendingIce.remove(from) }?.forEach { pc.addIceCandidate(it) }
                        pc.createAnswer(object : SdpObserver {
                            override fun onCreateSuccess(a: SessionDescription?) {
                                a ?: return
                                pc.setLocalDescription(noopSdp(), a)
                                send(JSONObject().apply { put("type", "answer"); put("to", from); put("sdp", a.description) })
                            }
                            override fun onSetSuccess() {}
                            override fun onCreateFailure(e: String?) {}
                            override fun onSetFailure(e: String?) {}
                        }, mediaConstraints())
                    }, SessionDescription(SessionDescription.Type.OFFER, m.optString("sdp")))
                }
                "answer" -> {
                    val from = m.optString("from")
                    // Answers for a nick with no connection are dropped, and candidates too unless
                    // an offer from it is deferred; neither creates one. Only maybeOffer and an
                    // incoming offer build connections.
                    val pc = pcs[from] ?: return
                    pc.setRemoteDescription(noopSdp(), SessionDescription(SessionDescription.Type.ANSWER, m.optString("sdp")))
                }
                "ice" -> {
                    val from = m.optString("from")
                    val cand = IceCandidate(m.optString("mid"), m.optInt("mline"), m.optString("cand"))
                    // held is true only while a list exists for the nick. Otherwise the candidate
                    // goes straight to the connection, or is dropped if none exists.
                    val held = synchronized(pendingIce) { pendingIce[from]?.add(cand) }
                    if (held != true) (pcs[from])?.addIceCandidate(cand)
                }
            }
        } catch (_: Throwable) {}
    }
}
