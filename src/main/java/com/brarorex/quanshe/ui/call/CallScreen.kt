/*
 * Renders a full-screen voice or video call with a peer, driven by the state flows in CallManager.
 * On entry it connects CallManager and, unless a call is already ringing in, checks runtime
 * permissions and starts an outgoing call. A single permission launcher serves the first start,
 * accepting an incoming call and retrying after an error, and its callback decides what to run
 * from the current call status. Remote and local video go to SurfaceViewRenderer views whose sinks
 * are attached and detached by RendererSink and released when they leave composition. A status of
 * ENDED closes the screen after a short pause.
 */
package com.brarorex.quanshe.ui.call

import android.Manifest
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CallEnd
import androidx.compose.material.icons.filled.Cameraswitch
import androidx.compose.material.icons.filled.Call as DirectionsCall
import androidx.compose.material.icons.filled.ErrorOutline
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.MicOff
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.IconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Button
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import com.brarorex.quanshe.ui.navigation.appFrom
import com.brarorex.quanshe.ui.theme.IceBlue
import com.brarorex.quanshe.ui.theme.SurfaceDarker
import com.brarorex.quanshe.ui.theme.TextPrimary
import kotlinx.coroutines.delay
import org.webrtc.EglBase
import org.webrtc.SurfaceViewRenderer
import org.webrtc.VideoTrack

@Composable
fun CallScreen(peer: String, isVideo: Boolean, onClose: () -> Unit) {
    val context = LocalContext.current
    val session = context.appFrom().session
    CallManager.init(context)
    // These three values are read through collectAsState, so any change in call state or in either
    // video track recomposes the screen and re-keys the effects that depend on them.
    val state by CallManager.state.collectAsState()
    val remoteVideo by CallManager.remoteVideo.collectAsState()
    val localVideo by CallManager.localVideo.collectAsState()
    // When this is null, neither renderer is created, so a video call falls back to the
    // initial-letter avatar and shows no local preview.
    val eglCtx = CallManager.eglContext()

    val permLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestMultiplePermissions(),
    ) { res ->
        val audio = res[Manifest.permission.RECORD_AUDIO] == true
        // Camera permission only counts when the call is video. For a voice call a missing CAMERA
        // entry in the result map still lets the call go ahead.
        val camera = !isVideo || res[Manifest.permission.CAMERA] == true
        if (audio && camera) {
            // The launcher is shared by the first start, accept and retry, so after a grant it
            // starts a call only when the state is IDLE, CALLING or ERROR. An INCOMING call is not
            // auto-accepted here, and the user taps accept again.
            if (CallManager.state.value.let { it.status == CallStatus.IDLE || it.status == CallStatus.CALLING || it.status == CallStatus.ERROR }) {
                CallManager.startCall(peer, isVideo)
            }
        } else {
            // Any refusal, of audio or of camera on a video call, ends the call instead of leaving
            // it half started.
            CallManager.hangup()
        }
    }

    LaunchedEffect(Unit) {
        // The connection is made once per entry into composition, before any call is placed, so
        // startCall below runs with the session token and nick already passed on.
        CallManager.connect(session.token ?: "", session.nick ?: "")
        // A ringing incoming call is left alone here; it waits for the accept button, which runs
        // its own permission check.
        if (CallManager.state.value.status != CallStatus.INCOMING) {
            ensurePermAnd(isVideo, permLauncher, context) { CallManager.startCall(peer, isVideo) }
        }
    }
    // Keyed on the status, so if the status moves away from ENDED within the 1200 ms delay, the
    // coroutine is cancelled and onClose is not called from here.
    LaunchedEffect(state.status) {
        if (state.status == CallStatus.ENDED) {
            delay(1200)
            onClose()
        }
    }
    DisposableEffect(Unit) { onDispose { } }

    // IDLE and any other status not listed map to an empty string. ENDED and ERROR prefer the
    // manager's error message over the fixed text.
    val statusText = when (state.status) {
        CallStatus.CALLING -> "正在呼叫…"
        CallStatus.INCOMING -> "邀请你" + (if (state.isVideo) "视频" else "语音") + "通话"
        CallStatus.CONNECTED -> "通话中"
        CallStatus.ENDED -> state.error ?: "通话结束"
        CallStatus.ERROR -> state.error ?: "通话异常"
        else -> ""
    }

    Box(modifier = Modifier.fillMaxSize().background(Color(0xFF0B0A0E))) {
        // 远端画面优先
        if (isVideo && remoteVideo != null && eglCtx != null) {
            val rRef = remember { mutableStateOf<SurfaceViewRenderer?>(null) }
            AndroidView(
                factory = { ctx ->
                    SurfaceViewRenderer(ctx).apply {
                        layoutParams = ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                        )
                        // If preparing against the EGL context returns false, the view stays in
                        // the layout but is hidden.
                        if (!RendererGuard.prepare(this, eglCtx)) this.visibility = View.GONE
                        // The factory runs after this composition pass, so the first call to
                        // RendererSink sees a null renderer. Writing to this state triggers a
                        // recomposition that hands the renderer to RendererSink, which then
                        // attaches it.
                        rRef.value = this
                    }
                },
                modifier = Modifier.fillMaxSize(),
            )
            RendererSink(remoteVideo, rRef.value, eglCtx)
            // Keyed on Unit, so it runs only on leaving composition. It detaches the renderer from
            // whichever track is current at that moment, then releases the renderer.
            DisposableEffect(Unit) {
                onDispose {
                    val rr = rRef.value
                    val track = remoteVideo
                    if (rr != null && track != null) {
                        try { track.removeSink(rr) } catch (_: Throwable) {}
                    }
                    if (rr != null) RendererGuard.release(rr)
                }
            }
        } else {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center,
            ) {
                Surface(
                    modifier = Modifier.size(96.dp),
                    shape = CircleShape,
                    color = IceBlue,
                ) {
                    Box(contentAlignment = Alignment.Center) {
                        Text(
                            peer.take(1).uppercase(),
                            color = Color(0xFF0B0A0E),
                            style = MaterialTheme.typography.headlineLarge,
                        )
                    }
                }
            }
        }
        // 本地画面小窗
        if (isVideo && eglCtx != null) {
            // Held in its own state, separate from the remote renderer, so each view has its own
            // sink attachment and is released on its own.
            val loRef = remember { mutableStateOf<SurfaceViewRenderer?>(null) }
            AndroidView(
                factory = { ctx ->
                    SurfaceViewRenderer(ctx).apply {
                        if (!RendererGuard.prepare(this, eglCtx)) this.visibility = View.GONE
                        // Flips the local preview horizontally. Any failure is ignored and the
                        // preview stays unmirrored.
                        runCatching { setMirror(true) }
                        loRef.value = this
                    }
                },
                modifier = Modifier.align(Alignment.BottomEnd).size(110.dp).padding(16.dp),
            )
            // Unlike the remote view, this is not gated on the track being present, because
            // RendererSink itself waits until both the track and the renderer are non-null.
            RendererSink(localVideo, loRef.value, eglCtx)
            DisposableEffect(Unit) {
                onDispose {
                    val rr = loRef.value
                    val track = localVideo
                    if (rr != null && track != null) {
                        try { track.removeSink(rr) } catch (_: Throwable) {}
                    }
                    if (rr != null) RendererGuard.release(rr)
                }
            }
        }
        // 顶部昵称
        Box(
            modifier = Modifier.fillMaxWidth().align(Alignment.TopCenter).padding(top = 48.dp),
            contentAlignment = Alignment.Center,
        ) {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Text(peer, color = TextPrimary, style = MaterialTheme.typography.titleLarge)
                Spacer(Modifier.height(4.dp))
                Text(statusText, color = Color.White.copy(alpha = 0.7f), style = MaterialTheme.typography.bodyMedium)
            }
        }
        // 底部控制
        if (state.status != CallStatus.ERROR) {
            Box(
                modifier = Modifier.fillMaxWidth().align(Alignment.BottomCenter).navigationBarsPadding()
                    .padding(bottom = 36.dp),
                contentAlignment = Alignment.Center,
            ) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(18.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    if (state.status == CallStatus.INCOMING) {
                        // If permissions are already granted, the call is accepted right away. If
                        // a request is needed, the launcher callback does not accept an INCOMING
                        // call, so the user has to tap accept again after granting.
                        FloatingActionButton(
                            onClick = {
                                ensurePermAnd(isVideo, permLauncher, context) {
                                    CallManager.acceptIncoming()
                                }
                            },
                            containerColor = IceBlue,
                        ) {
                            Icon(Icons.Filled.DirectionsCall, contentDescription = "接听",
                                modifier = Modifier.size(28.dp), tint = Color(0xFF0B0A0E))
                        }
                        // Closes at once after rejecting, without waiting for the ENDED delay.
                        FloatingActionButton(
                            onClick = {
                                CallManager.rejectIncoming()
                                onClose()
                            },
                            containerColor = Color(0xFFE5484D),
                        ) {
                            Icon(Icons.Filled.CallEnd, contentDescription = "拒绝",
                                modifier = Modifier.size(28.dp), tint = Color.White)
                        }
                    } else {
                        // The icon comes from state.isMuted, so it changes only once CallManager
                        // publishes the new mute state, not on the tap itself.
                        IconButton(onClick = { CallManager.toggleMute() }) {
                            Surface(
                                modifier = Modifier.size(56.dp),
                                shape = CircleShape,
                                color = SurfaceDarker,
                            ) {
                                Icon(if (state.isMuted) Icons.Filled.MicOff else Icons.Filled.Mic,
                                    contentDescription = "静音", tint = Color.White,
                                    modifier = Modifier.padding(14.dp))
                            }
                        }
                        // Hangs up and leaves immediately instead of showing the ended status for
                        // the delay used by the ENDED effect.
                        FloatingActionButton(
                            onClick = {
                                CallManager.hangup()
                                onClose()
                            },
                            containerColor = Color(0xFFE5484D),
                        ) {
                            Icon(Icons.Filled.CallEnd, contentDescription = "挂断",
                                modifier = Modifier.size(26.dp), tint = Color.White)
                        }
                        // Camera switching is offered only for video calls. A voice call shows
                        // just the mute and hang-up buttons.
                        if (isVideo) {
                            IconButton(onClick = { CallManager.switchCamera() }) {
                                Surface(
                                    modifier = Modifier.size(56.dp),
                                    shape = CircleShape,
                                    color = SurfaceDarker,
                                ) {
                                    Icon(Icons.Filled.Cameraswitch, contentDescription = "翻转", tint = Color.White,
                                        modifier = Modifier.padding(14.dp))
                                }
                            }
                        }
                    }
                }
            }
        }
        // 错误态
        if (state.status == CallStatus.ERROR) {
            // Drawn last in the Box, so it covers the video, the avatar and the name header.
            Box(
                modifier = Modifier.fillMaxSize().background(Color(0xF20B0A0E)),
                contentAlignment = Alignment.Center,
            ) {
                Column(modifier = Modifier.padding(horizontal = 36.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                    Icon(Icons.Filled.ErrorOutline, contentDescription = null, modifier = Modifier.size(64.dp),
                        tint = Color(0xFFE5484D))
                    Spacer(Modifier.height(16.dp))
                    Text(state.error ?: "通话异常，请重试", color = TextPrimary,
                        style = MaterialTheme.typography.titleMedium)
                    Spacer(Modifier.height(24.dp))
                    Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                        // After a grant, the launcher callback also starts the call, because ERROR
                        // is one of the statuses it accepts. Without a request, the call starts
                        // directly.
                        OutlinedButton(onClick = {
                            ensurePermAnd(isVideo, permLauncher, context) {
                                CallManager.startCall(peer, isVideo)
                            }
                        }, colors = ButtonDefaults.outlinedButtonColors(contentColor = IceBlue)) {
                            Icon(Icons.Filled.Refresh, contentDescription = null)
                            Spacer(Modifier.width(6.dp))
                            Text("重试")
                        }
                        // Leaves the screen without calling hangup or any other CallManager
                        // method.
                        Button(onClick = onClose, colors = ButtonDefaults.buttonColors(
                            containerColor = IceBlue, contentColor = Color(0xFF0B0A0E)
                        )) { Text("返回") }
                    }
                }
            }
        }
    }
}

/**
 * Attaches [renderer] to [track] as a sink while both exist, and detaches it when either changes or
 * leaves composition.
 */
@Composable
private fun RendererSink(track: VideoTrack?, renderer: SurfaceViewRenderer?, eglCtx: EglBase.Context?) {
    // Keyed on both the track and the renderer. When either one changes, the old pairing's sink is
    // removed before the new one is attached.
    DisposableEffect(track, renderer) {
        // Records whether addSink succeeded, so dispose removes only a sink that was really added.
        // An exception from addSink leaves this false.
        var attached = false
        // Prepares the renderer again before attaching. If that returns false, the track is never
        // attached to the renderer.
        if (renderer != null && track != null && RendererGuard.prepare(renderer, eglCtx)) {
            try { track.addSink(renderer); attached = true } catch (_: Throwable) {}
        }
        // Captures the track and renderer of this keying, so it detaches the old pair even after
        // newer values have arrived.
        onDispose {
            if (attached && renderer != null && track != null) {
                try { track.removeSink(renderer) } catch (_: Throwable) {}
            }
        }
    }
}

/**
 * Runs the action only when all the needed permissions are already held. Otherwise it launches a
 * request, and the launcher's own callback decides what happens next, so the action passed in is
 * not run on that path.
 */
private fun ensurePermAnd(
    isVideo: Boolean,
    launcher: androidx.activity.compose.ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    ctx: Context, action: () -> Unit,
) {
    val perms = if (isVideo) {
        arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
    } else {
        arrayOf(Manifest.permission.RECORD_AUDIO)
    }
    // If any one permission is missing, the whole set is requested. For a video call with audio
    // granted but camera not, both CAMERA and RECORD_AUDIO go to the launcher.
    val needRequest = perms.any { ContextCompat.checkSelfPermission(ctx, it) != android.content.pm.PackageManager.PERMISSION_GRANTED }
    if (needRequest) {
        launcher.launch(perms)
    } else {
        // Runs synchronously on the caller's thread, in the click handler or in the LaunchedEffect
        // coroutine.
        action()
    }
}
