/*
 * Renders a group voice room that offers entry by microphone or by camera, then shows the local
 * user and the other members in four-column grids with a bottom control bar. All room state comes
 * from StateFlows on GroupRoomManager, collected into Compose state, so the screen only reads
 * state and sends actions. Entering registers with the server through the repository before
 * connecting locally, while leaving disconnects locally before notifying the server. Each member
 * card either hosts a WebRTC SurfaceViewRenderer fed by a VideoTrack or shows an initial-letter
 * avatar, and RendererGuard prepares and releases the renderers.
 */
package com.brarorex.quanshe.ui.call

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.CallEnd
import androidx.compose.material.icons.filled.Headset
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.MicOff
import androidx.compose.material.icons.filled.Videocam
import androidx.compose.material.icons.filled.VideocamOff
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.TopAppBar as SmallTopAppBar
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.brarorex.quanshe.ui.navigation.appFrom
import com.brarorex.quanshe.ui.theme.IceBlue as iceBlue
import com.brarorex.quanshe.ui.theme.Ink as ink
import com.brarorex.quanshe.ui.theme.SurfaceDarker as surfaceDarker
import com.brarorex.quanshe.ui.theme.TextPrimary as textPrimary
import com.brarorex.quanshe.ui.theme.TextSecondary as textSecondary
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import org.webrtc.VideoTrack

/**
 * 群语音房：选麦克风或摄像头进房。
 *
 * 上方是成员网格（有画面显示视频，否则显示头像），底部是麦克风 / 摄像头 / 离开。
 * 连接由 [GroupRoomManager] 管理。
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun GroupRoomScreen(gid: String, name: String = "", onBack: () -> Unit) {
    val context = LocalContext.current
    val app = context.appFrom()
    val repo = app.repository
    val myNick = app.session.nick.orEmpty()
    val token = app.session.token.orEmpty()

    // The title starts as the passed name, or the fallback label when that is blank. It is
    // remembered without a key, so only the server lookup below replaces it; a later change to the
    // name argument does not.
    var groupName by remember { mutableStateOf(name.ifBlank { "语音房" }) }
    LaunchedEffect(gid) {
        // Keyed on gid, so it runs once per room. The title changes only when the server returns a
        // non-blank name; on failure or a blank name the current title stays.
        repo.groupRoom(gid).onSuccess { groupName = it.name?.takeIf { n -> n.isNotBlank() } ?: groupName }
    }

    // Each collectAsState turns a manager StateFlow into Compose state, so any change from the
    // manager recomposes the parts of this screen that read it.
    val joined by GroupRoomManager.joined.collectAsState()
    val peers by GroupRoomManager.peers.collectAsState()
    val muted by GroupRoomManager.muted.collectAsState()
    val videoOn by GroupRoomManager.videoOn.collectAsState()
    val status by GroupRoomManager.status.collectAsState()
    val remoteVideos by GroupRoomManager.remoteVideos.collectAsState()
    val localVideo by GroupRoomManager.localVideo.collectAsState()

    val scope = rememberCoroutineScope()
    // While true, both entry buttons are disabled, so a second tap cannot launch another enter
    // while one is still running.
    var busy by remember { mutableStateOf(false) }
    // 是否带摄像头进房，默认语音房
    var wantVideo by remember { mutableStateOf(false) }

    // Runs in the composition scope. It flags busy, sends the server join, then starts the local
    // join whether or not the server call succeeded.
    fun enter(video: Boolean): Job = scope.launch {
        busy = true
        wantVideo = video
        // 先向服务端登记进房，失败只提示，不阻断本地建连
        repo.groupRoomJoin(gid, video).onFailure { Toast.makeText(context, it.message ?: "进入语音房失败", Toast.LENGTH_SHORT).show() }
        GroupRoomManager.join(context, token, myNick, gid, video)
        busy = false
    }
    // NonCancellable detaches the job from the composition scope. The back button calls exit() and
    // then onBack(), which disposes this screen and cancels the scope, yet both the local leave
    // and the server notice still run.
    fun exit(): Job = scope.launch(NonCancellable) {
        // 先本地断开，再通知服务端离开（失败忽略）
        GroupRoomManager.leave()
        repo.groupRoomLeave(gid).onFailure { }
    }
    // Flips the mute state read from the last collected value, for example false to true, and
    // applies it locally at once. The server is told asynchronously and a failure is ignored, so
    // the server can lag behind the local state.
    fun toggleMute() {
        val v = !muted
        GroupRoomManager.setMuted(v)
        scope.launch { repo.groupRoomMute(gid, v).onFailure { } }
    }

    DisposableEffect(Unit) { onDispose { } }

    Column(Modifier.fillMaxSize().background(ink)) {
        SmallTopAppBar(
            title = {
                Column {
                    Text(groupName, color = textPrimary, fontWeight = FontWeight.Bold, maxLines = 1)
                    // The count adds one for the local user on top of the remote peers, so three
                    // peers show four people.
                    Text(
                        if (joined) "语音房 · ${peers.size + 1} 人在麦上" else "语音房",
                        color = textSecondary, fontSize = 12.sp,
                    )
                }
            },
            navigationIcon = { IconButton(onClick = { exit(); onBack() }) { Icon(Icons.Filled.ArrowBack, null, tint = textPrimary) } },
        )

        // 内容区：未进房时显示入口，进房后显示成员网格
        Box(Modifier.weight(1f).fillMaxWidth()) {
            // The joined flag from the manager alone selects between the entry panel and the
            // member grids.
            if (!joined) {
                // 进房前：选麦克风 / 摄像头进入
                Column(
                    Modifier.fillMaxSize().padding(24.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Center,
                ) {
                    Surface(Modifier.size(88.dp), shape = CircleShape, color = iceBlue) {
                        Icon(Icons.Filled.Headset, null, tint = ink, modifier = Modifier.size(46.dp).wrapContentSize())
                    }
                    Spacer(Modifier.height(18.dp))
                    Text("群里还没人在麦上", color = textPrimary, fontSize = 16.sp)
                    Spacer(Modifier.height(6.dp))
                    Text("进来就能说话，最多 8 人同时在线", color = textSecondary, fontSize = 13.sp,
                        textAlign = androidx.compose.ui.text.style.TextAlign.Center)
                    Spacer(Modifier.height(28.dp))
                    Row(horizontalArrangement = Arrangement.spacedBy(14.dp)) {
                        // Both buttons go through enter, which differs only in the video flag that
                        // is passed to the server and to the manager.
                        Button(onClick = { enter(false) }, enabled = !busy) {
                            Icon(Icons.Filled.Mic, null, tint = ink); Spacer(Modifier.width(6.dp)); Text("麦克风进入", fontWeight = FontWeight.Bold)
                        }
                        OutlinedButton(onClick = { enter(true) }, enabled = !busy) {
                            Icon(Icons.Filled.Videocam, null, tint = iceBlue); Spacer(Modifier.width(6.dp)); Text("开摄像头进入", color = textPrimary)
                        }
                    }
                }
            } else {
                // The member area scrolls, so any number of grid rows fits in the space left above
                // the control bar.
                Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp)) {
                    if (status.isNotBlank()) {
                        Text(status, color = textSecondary, fontSize = 12.sp)
                        Spacer(Modifier.height(10.dp))
                    }
                    // 自己 + 其他成员，统一用网格卡片展示
                    Text("在麦上", color = textSecondary, fontSize = 12.sp)
                    Spacer(Modifier.height(10.dp))
                    // The local user is drawn as a one-member grid built from local state. With an
                    // empty remote map, its card can only show myLocalVideo. The three padding
                    // spacers keep the card at the same quarter width as the cards in the rows
                    // below.
                    MemberGrid(
                        peers = listOf(RoomPeer(myNick, muted, videoOn, true)),
                        remotes = emptyMap(), meNick = myNick, myLocalVideo = localVideo,
                    )
                    if (peers.isNotEmpty()) {
                        Spacer(Modifier.height(18.dp))
                        Text("房内其他人 · ${peers.size}", color = textSecondary, fontSize = 12.sp)
                        Spacer(Modifier.height(10.dp))
                        // Peers whose nick matches the local nick are dropped so the local user is
                        // not drawn twice, although the header above counts the unfiltered list.
                        MemberGrid(
                            peers = peers.filterNot { it.nick == myNick },
                            remotes = remoteVideos, meNick = myNick, myLocalVideo = null,
                        )
                    }
                }
            }
        }

        // 底部控制条（已进房才显示）
        if (joined) {
            Row(
                Modifier.fillMaxWidth().background(surfaceDarker).padding(vertical = 14.dp),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // When muted, the icon, the label and a red tint all switch so the state shows in
                // the control bar.
                RoomControl(if (muted) Icons.Filled.MicOff else Icons.Filled.Mic, if (muted) "已静音" else "静音",
                    tint = if (muted) Color(0xFFE5484D) else textPrimary, onClick = { toggleMute() })
                RoomControl(
                    if (videoOn) Icons.Filled.Videocam else Icons.Filled.VideocamOff, "摄像头",
                    tint = if (videoOn) iceBlue else textSecondary,
                    onClick = { GroupRoomManager.setCamera(!videoOn) },
                )
                // Leaving here does not call onBack, so the screen stays open and shows the entry
                // panel again once the manager reports joined as false.
                RoomControl(Icons.Filled.CallEnd, "离开", tint = Color(0xFFE5484D), onClick = { exit() })
            }
        }
    }
}

/**
 * The label serves both as the icon's content description and as the visible caption under the
 * button.
 */
@Composable
private fun RoomControl(icon: ImageVector, label: String, tint: Color, onClick: () -> Unit) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        IconButton(onClick = onClick) {
            Surface(Modifier.size(52.dp), shape = CircleShape, color = Color(0xFF1B1A20)) {
                Icon(icon, label, tint = tint, modifier = Modifier.padding(13.dp))
            }
        }
        Text(label, color = textSecondary, fontSize = 11.sp)
    }
}

/** 成员网格：每行 4 个；自己 + 远端，开摄像头显示画面，否则显示头像卡片 */
@Composable
private fun MemberGrid(
    peers: List<RoomPeer>,
    remotes: Map<String, VideoTrack>,
    meNick: String,
    myLocalVideo: VideoTrack?,
) {
    // When the EGL context is null, every card in this grid falls back to the avatar, even if it
    // has a track.
    val eglCtx = GroupRoomManager.eglContext()
    // Splits members into rows of four, so six peers give a row of four and a row of two, and the
    // second row is padded with two spacers.
    val chunked = peers.chunked(4)
    chunked.forEach { row ->
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            row.forEach { peer ->
                Box(Modifier.weight(1f)) {
                    // A track is looked up by nick in the remote map first. The local video is
                    // used only for the card whose nick equals meNick and only when this grid was
                    // given one.
                    val track = remotes[peer.nick] ?: (if (peer.nick == meNick) myLocalVideo else null)
                    MemberCard(peer = peer, track = track, eglCtx = eglCtx)
                }
            }
            // 不足 4 个补占位，保证对齐
            repeat(4 - row.size) { Spacer(Modifier.weight(1f)) }
        }
        Spacer(Modifier.height(12.dp))
    }
}

/**
 * Draws one member tile: live video when both a track and an EGL context exist, otherwise an
 * initial avatar, plus a green border when connected and a mute badge.
 */
@Composable
private fun MemberCard(peer: RoomPeer, track: VideoTrack?, eglCtx: org.webrtc.EglBase.Context?) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Box(
            Modifier.size(76.dp).clip(RoundedCornerShape(14.dp)).background(Color(0xFF1B1A20))
                .then(if (peer.connected) Modifier.border(1.5.dp, Color(0xFF3DD68C), RoundedCornerShape(14.dp)) else Modifier),
            contentAlignment = Alignment.Center,
        ) {
            if (track != null && eglCtx != null) {
                // renderer 经 RendererGuard 初始化；track 变化时重新 prepare 后挂载
                val holder = remember { mutableStateOf<org.webrtc.SurfaceViewRenderer?>(null) }
                AndroidView(
                    factory = { ctx ->
                        val view = org.webrtc.SurfaceViewRenderer(ctx).apply {
                            layoutParams = android.view.ViewGroup.LayoutParams(
                                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                            )
                            // If preparation fails, the view stays in the layout but is hidden,
                            // and it is still stored in the holder.
                            if (!RendererGuard.prepare(this, eglCtx)) {
                                // 初始化失败则隐藏
                                visibility = android.view.View.GONE
                            }
                            // Mirroring is turned off for every tile, including the local camera,
                            // and any failure of this call is swallowed.
                            try { setMirror(false) } catch (_: Throwable) {}
                        }
                        holder.value = view
                        view
                    },
                    modifier = Modifier.fillMaxSize(),
                )
                // Re-runs whenever the track changes and attaches the existing renderer as a sink,
                // detaching it from the previous track first. If the view has not been created yet,
                // nothing is attached and it is not retried until the track changes again.
                DisposableEffect(track) {
                    val r = holder.value
                    if (r != null && RendererGuard.prepare(r, eglCtx)) {
                        try { track.addSink(r) } catch (_: Throwable) {}
                    }
                    // The closure captures this run's renderer and track, so a change of track
                    // removes the sink from the old track before the new one is attached.
                    onDispose { try { if (r != null) track.removeSink(r) } catch (_: Throwable) {} }
                }
                // rememberUpdatedState lets the Unit-keyed effect below see the latest track at
                // disposal rather than the track from first composition.
                val currentTrack by rememberUpdatedState(track)
                // This runs only when the video branch leaves composition. The renderer is
                // detached from the current track before RendererGuard releases it, so the track
                // never feeds a released renderer.
                DisposableEffect(Unit) {
                    onDispose {
                        val r = holder.value
                        try { if (r != null) currentTrack.removeSink(r) } catch (_: Throwable) {}
                        if (r != null) RendererGuard.release(r)
                    }
                }
            } else {
                // 无画面：显示昵称首字头像
                val initialBg = iceBlue.copy(alpha = 0.85f)
                Surface(Modifier.size(44.dp), shape = CircleShape, color = initialBg) {
                    Box(contentAlignment = Alignment.Center) {
                        // The avatar shows the nick's first character in upper case, for example
                        // "alice" gives "A", and an empty nick shows "?".
                        Text(peer.nick.firstOrNull()?.uppercaseChar()?.toString() ?: "?", color = Color(0xFF0B0A0E), fontSize = 18.sp, fontWeight = FontWeight.Bold)
                    }
                }
            }
            // 静音角标
            if (peer.muted) {
                // The badge is aligned to the bottom-end corner of the tile, so it overlays both
                // the video and the avatar.
                Box(Modifier.align(Alignment.BottomEnd).padding(4.dp)) {
                    Surface(Modifier.size(20.dp), shape = CircleShape, color = Color(0xFFE5484D)) {
                        Icon(Icons.Filled.MicOff, null, tint = Color.White, modifier = Modifier.padding(3.dp))
                    }
                }
            }
        }
        Spacer(Modifier.height(4.dp))
        // Long nicks are cut to one line with an ellipsis so every tile keeps the same height.
        Text(peer.nick, color = textPrimary, fontSize = 11.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
}
