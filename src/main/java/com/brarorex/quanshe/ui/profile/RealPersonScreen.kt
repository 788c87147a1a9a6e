/*
 * Shows the real-person verification screen. On entry it reads the profile to find whether a birth
 * date is present and whether the user is an adult, then loads the verification status and channel
 * availability through refresh. Depending on those results it shows a status card, then either a
 * notice that blocks verification or three tier cards (video, selfie, ID card), followed by
 * errors, history and an explanation. Capturing always takes the same path: ensure gets camera
 * permission, shootPhoto or shootVideo writes the target URI into state before launching the
 * camera, and the launcher callback reads that URI back. The remembered state holders are passed
 * by reference into the top-level helpers, so those helpers update the screen directly.
 */
package com.brarorex.quanshe.ui.profile

import android.net.Uri
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.ErrorOutline
import androidx.compose.material.icons.filled.HourglassTop
import androidx.compose.material.icons.filled.Videocam
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brarorex.quanshe.data.model.RealPersonStatus
import com.brarorex.quanshe.data.model.VerifChannelsResp
import com.brarorex.quanshe.ui.navigation.appFrom
import com.brarorex.quanshe.ui.theme.Divider
import com.brarorex.quanshe.ui.theme.Gold
import com.brarorex.quanshe.ui.theme.SurfaceDark
import com.brarorex.quanshe.ui.theme.SurfaceDarker
import com.brarorex.quanshe.ui.theme.TextPrimary
import com.brarorex.quanshe.ui.theme.TextSecondary
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.brarorex.quanshe.data.errMsg
import com.brarorex.quanshe.data.repository.AppRepository
import java.io.File
import kotlinx.coroutines.CoroutineScope
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import com.brarorex.quanshe.ui.theme.Divider as divider
import com.brarorex.quanshe.ui.theme.SurfaceDark as surfaceDark
import com.brarorex.quanshe.ui.theme.SurfaceDarker as surfaceDarker
import com.brarorex.quanshe.ui.theme.TextPrimary as textPrimary
import com.brarorex.quanshe.ui.theme.TextSecondary as textSecondary
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@Composable
fun RealPersonScreen(onBack: () -> Unit) {
    val ctx = LocalContext.current
    // The single repository instance that every network call on this screen goes through.
    val repo = ctx.appFrom().repository
    val scope = rememberCoroutineScope()

    // Stays null until the first successful status load. While it is null, verified and pending
    // are false and rejectReason is null, so the card reads "尚未认证".
    val st = remember { mutableStateOf<RealPersonStatus?>(null) }
    // Starts true so the spinner overlay shows until the first refresh finishes.
    val loading = remember { mutableStateOf(true) }
    // True while a video is being handled. It blocks the video button's onClick and shows the
    // shared progress bar.
    val busy = remember { mutableStateOf(false) }
    // Stays null until the profile loads. Only an explicit false blocks verification, so a failed
    // profile load still shows the tier cards.
    val birthOk = remember { mutableStateOf<Boolean?>(null) }
    val adultOk = remember { mutableStateOf<Boolean?>(null) }
    val err = remember { mutableStateOf<String?>(null) }
    val chs = remember { mutableStateOf<VerifChannelsResp?>(null) }
    // Upload percentage. It is drawn as intValue / 100f, so a value of 45 fills the bar to 0.45.
    val progress = remember { mutableIntStateOf(0) }
    val pickSlot = remember { mutableStateOf("") }   // idfront / idback / selfie
    // Shared by the selfie and ID cards. While any photo is in flight, both buttons ignore taps,
    // but only the card whose slot matches pickSlot shows the busy label.
    val photoBusy = remember { mutableStateOf(false) }
    // Carried across the front and back ID captures and handed to the photo handler along with
    // needBack.
    val idFront = remember { mutableStateOf("") }
    // Written by shootPhoto before the camera is launched. The TakePicture callback reads it back
    // to find the captured file.
    val photoUri = remember { mutableStateOf<Uri?>(null) }
    val videoUri = remember { mutableStateOf<Uri?>(null) }
    // Holds the capture action deferred until a permission answer arrives. It is set by ensure and
    // consumed once by permLauncher.
    val pendingAction = remember { mutableStateOf<(() -> Unit)?>(null) }
    // Set through the photo handler to ask for the ID back shot. The LaunchedEffect keyed on it
    // starts that capture.
    val needBack = remember { mutableStateOf(false) }

    // If any requested permission is denied, the deferred action is dropped. Otherwise it runs
    // once. In both cases it is cleared, so a later grant cannot replay an old action.
    val permLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { res ->
        if (res.values.any { !it }) {
            Toast.makeText(ctx, "需要相机权限才能拍摄", Toast.LENGTH_SHORT).show()
            pendingAction.value = null
        } else {
            pendingAction.value?.invoke()
            pendingAction.value = null
        }
    }

    // On a cancelled or failed shot, photoBusy and pickSlot are reset so the photo and ID cards can
    // be tapped again.
    val takePhoto = rememberLauncherForActivityResult(
        ActivityResultContracts.TakePicture()
    ) { ok ->
        if (!ok) {
            photoBusy.value = false
            pickSlot.value = ""
            Toast.makeText(ctx, "没有拍到照片", Toast.LENGTH_SHORT).show()
            return@rememberLauncherForActivityResult
        }
        // Without a stored URI the result is dropped with no message.
        val uri = photoUri.value ?: return@rememberLauncherForActivityResult
        // pickSlot is read when the callback runs, so it holds the slot that shootPhoto set just
        // before launching. The state holders let the handler update busy flags, status and the ID
        // front/back sequence.
        scope.launch { takePhoto(ctx, uri, repo, pickSlot.value, photoBusy, scope, loading, st, err, chs, idFront, pickSlot, needBack) }
    }

    val takeVideo = rememberLauncherForActivityResult(
        ActivityResultContracts.CaptureVideo()
    ) { ok ->
        if (!ok) {
            // A cancelled or failed recording clears busy so the video button accepts taps again.
            busy.value = false
            Toast.makeText(ctx, "没有录到视频", Toast.LENGTH_SHORT).show()
            return@rememberLauncherForActivityResult
        }
        val uri = videoUri.value ?: return@rememberLauncherForActivityResult
        // Hands the recorded URI to the upload handler along with busy and progress, so it can
        // drive the button label and the progress bar.
        scope.launch { takeVideo(ctx, uri, repo, busy, progress, err, scope, loading, st, chs) }
    }

    // Keyed on needBack, so the effect restarts each time the flag changes and acts only when the
    // flag is true.
    LaunchedEffect(needBack.value) {
        if (needBack.value) {
            // Cleared only after the wait: clearing the key restarts this effect and would cancel it.
            delay(250)
            needBack.value = false
            // The back shot reuses the same photo launcher with slot "idback". The ID card stays
            // busy because its busy check matches any slot starting with "id".
            shootPhoto(ctx, takePhoto, photoUri, pickSlot, permLauncher, pendingAction, "idback")
        }
    }

    // Keyed on Unit, so it runs once each time the screen enters composition. refresh launches in
    // the remembered scope rather than in this effect's own coroutine.
    LaunchedEffect(Unit) {
        repo.me().getOrNull()?.let {
            // A blank birth counts as missing. adult must be exactly true, so adult = null gives
            // adultOk = false and the under-18 notice.
            birthOk.value = !it.birth.isNullOrBlank()
            adultOk.value = (it.adult == true)
        }
        refresh(scope, repo, loading, st, err, chs)
    }

    val s = st.value
    val verified = s?.verified == true
    val pending = s?.pending == true
    // A blank reject reason is treated as no rejection, so the error icon and the hint card stay
    // hidden.
    val rejectReason = s?.rejectReason?.takeIf { it.isNotBlank() }

    Box(
        modifier = Modifier.fillMaxSize().background(SurfaceDarker),
    ) {
        Column(modifier = Modifier.fillMaxSize()) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 4.dp, vertical = 6.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                IconButton(onClick = onBack) {
                    Icon(Icons.Filled.ArrowBack, "返回", tint = TextPrimary)
                }
                Text("真人认证", color = TextPrimary, fontSize = 17.sp, fontWeight = FontWeight.Bold)
            }

            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 16.dp),
            ) {
                // 说明卡
                Spacer(Modifier.height(6.dp))
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(14.dp),
                    color = SurfaceDark,
                ) {
                    Row(modifier = Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
                        // Branch order matters. verified && pending must be tested before verified
                        // alone, or a badge under review would show the green check. For example,
                        // verified = true and pending = true gives the hourglass.
                        val (ic, tint) = when {
                            verified && pending -> Icons.Filled.HourglassTop to Color(0xFFE0B65C)
                            verified -> Icons.Filled.CheckCircle to Color(0xFF4CAF7D)
                            rejectReason != null -> Icons.Filled.ErrorOutline to Color(0xFFC25A5A)
                            else -> Icons.Filled.Videocam to Gold
                        }
                        Icon(ic, null, modifier = Modifier.size(30.dp), tint = tint)
                        Spacer(Modifier.width(12.dp))
                        Column(modifier = Modifier.weight(1f)) {
                            Text(
                                when {
                                    verified && pending -> "已点亮 · 后台复核中"
                                    verified -> "已通过认证"
                                    rejectReason != null -> "上次未通过"
                                    else -> "尚未认证"
                                },
                                color = TextPrimary, fontSize = 15.sp, fontWeight = FontWeight.Bold,
                            )
                            Spacer(Modifier.height(3.dp))
                            Text(
                                when {
                                    verified && pending ->
                                        "徽章已经亮了。系统会随机抽查，若发现异常会撤销并私信通知你。"
                                    verified -> "你的昵称旁会带一个绿色的「✔真人」。认证一次长期有效。"
                                    rejectReason != null -> "原因：$rejectReason"
                                    else -> "录一段 3~10 秒的正脸视频，系统自动做活体检测。通过后昵称旁点亮「✔真人」。"
                                },
                                color = if (rejectReason != null && !verified) Color(0xFFC25A5A) else TextSecondary,
                                fontSize = 12.sp, lineHeight = 18.sp,
                            )
                        }
                    }
                }

                // 失败提示
                if (rejectReason != null && !verified) {
                    Spacer(Modifier.height(10.dp))
                    // The hint card shows only for a rejection that is not overridden by a later
                    // verification. A verified user with an old reject reason does not see it.
                    Surface(
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(12.dp),
                        color = Color(0xFFC25A5A).copy(alpha = 0.10f),
                    ) {
                        Column(modifier = Modifier.padding(14.dp)) {
                            Text("怎么改", color = Color(0xFFC25A5A), fontSize = 12.sp, fontWeight = FontWeight.Bold)
                            Spacer(Modifier.height(4.dp))
                            Text(
                                "· 光线充足，别背光、别在暗处\n" +
                                "· 全程正脸对镜头，别低头、别侧脸、别遮住五官\n" +
                                "· 视频里要有一点自然动作（转头、眨眼都行）—— 一张不动的画面会被判成翻拍\n" +
                                "· 3~10 秒即可，太短取不到清晰帧",
                                color = TextSecondary, fontSize = 12.sp, lineHeight = 19.sp,
                            )
                        }
                    }
                }

                Spacer(Modifier.height(14.dp))

                // Once verified, no action section is drawn. The status card above is the whole
                // message.
                if (verified) {
                    // 已通过:什么都不渲染,只显示上面的状态文案。
                } else if (birthOk.value == false || adultOk.value == false) {
                    // 没出生日期就无法判断是否成年,也就无法认证。未满 18 岁同理。
                    val needBirth = birthOk.value == false
                    Surface(
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(12.dp),
                        color = Gold.copy(alpha = 0.10f),
                    ) {
                        Column(modifier = Modifier.padding(14.dp)) {
                            Text(
                                if (needBirth) "先补出生日期" else "未满 18 岁不能认证",
                                color = Gold, fontSize = 13.sp, fontWeight = FontWeight.Bold,
                            )
                            Spacer(Modifier.height(4.dp))
                            Text(
                                if (needBirth)
                                    "资料里没有出生日期，系统无法判断你是否成年。填好后回到这一页就能认证。"
                                else
                                    "这是对未成年人的保护，不做任何形式的实名自证。",
                                color = TextSecondary, fontSize = 12.sp, lineHeight = 18.sp,
                            )
                            if (needBirth) {
                                Spacer(Modifier.height(8.dp))
                                // Only calls onBack to leave this screen. Nothing here opens the
                                // profile editor directly.
                                TextButton(onClick = onBack, contentPadding = PaddingValues(0.dp)) { Text("去填写") }
                            }
                        }
                    }
                } else {
                    // While chs is null, the three channel entries are null. Each selfie/ID card
                    // then gets a null status, done and pending false, and no reject reason, so it
                    // shows "未认证".
                    val ch = chs.value
                    val chVideo = ch?.of("video")
                    val chSelfie = ch?.of("selfie")
                    val chId = ch?.of("idcard")

                    // 选择认证方式
                    Text("选择认证方式", color = Gold, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                    // The video card takes the overall verified, pending and rejectReason from the
                    // status. The selfie and ID cards below use their own channel's flags instead.
                    Spacer(Modifier.height(8.dp))

                    // 视频
                    VerifTierCard(
                        "视频活体认证", "最稳",
                        "录一段 3~10 秒正脸视频，系统逐帧做活体检测。通过最快，防翻拍能力最强。",
                        status = chVideo?.status,
                        done = verified, pending = pending,
                        reject = rejectReason,
                        tint = Color(0xFF4CAF7D),
                        action = if (rejectReason != null) "重新录制并提交" else "录制视频开始认证",
                        onClick = {
                            if (!busy.value) shootVideo(ctx, takeVideo, videoUri, permLauncher, pendingAction)
                        },
                        busy = busy.value,
                        progress = progress.intValue,
                    )
                    // The selfie card shows busy only when the slot in flight is "selfie", so an
                    // ID capture in progress does not relabel this card.
                    Spacer(Modifier.height(10.dp))

                    // 照片
                    VerifTierCard(
                        "照片认证", "最快",
                        "拍一张正脸自拍，人工复审。满足「真人认证」门槛（开通粉丝团 / 入团都能用）。",
                        status = chSelfie?.status,
                        done = chSelfie?.done ?: false, pending = chSelfie?.isPending ?: false,
                        reject = chSelfie?.rejectReason?.takeIf { it.isNotBlank() },
                        tint = Gold,
                        action = if (chSelfie?.isRejected == true) "重新拍照" else "拍照认证",
                        onClick = {
                            if (!photoBusy.value)
                                shootPhoto(ctx, takePhoto, photoUri, pickSlot, permLauncher, pendingAction, "selfie")
                        },
                        busy = photoBusy.value && pickSlot.value == "selfie", progress = 0,
                    )
                    // The ID card always starts with the front ("idfront"). Because busy is tested
                    // with startsWith("id"), the card stays busy through both the front and back
                    // shots.
                    Spacer(Modifier.height(10.dp))

                    // 证件
                    VerifTierCard(
                        "证件认证", "更强",
                        "拍身份证正面 + 反面，人工复审。证件照默认仅自己可见，永不公开。",
                        status = chId?.status,
                        done = chId?.done ?: false, pending = chId?.isPending ?: false,
                        reject = chId?.rejectReason?.takeIf { it.isNotBlank() },
                        tint = Color(0xFF7FA6C9),
                        action = if (chId?.isRejected == true) "重新拍摄证件" else "拍摄证件正反面",
                        onClick = {
                            if (!photoBusy.value)
                                shootPhoto(ctx, takePhoto, photoUri, pickSlot, permLauncher, pendingAction, "idfront")
                        },
                        busy = photoBusy.value && pickSlot.value.startsWith("id"), progress = 0,
                    )

                    // A shared bar under all cards, shown only during video work. progress 30
                    // draws 0.3 of the track.
                    if (busy.value) {
                        Spacer(Modifier.height(6.dp))
                        LinearProgressIndicator(
                            progress = { progress.intValue / 100f },
                            modifier = Modifier.fillMaxWidth(),
                            color = Color(0xFF4CAF7D),
                            trackColor = Divider,
                        )
                        Spacer(Modifier.height(4.dp))
                        Text(
                            "上传完系统要逐帧跑活体检测，最多等十几秒，别退出这个页面。",
                            color = TextSecondary, fontSize = 11.sp,
                        )
                    }

                    Spacer(Modifier.height(6.dp))
                    Text(
                        "视频只用于这一次性活体核验，不会进相册、不会出现在广场。",
                        color = TextSecondary.copy(alpha = 0.75f), fontSize = 11.sp,
                        modifier = Modifier.padding(horizontal = 2.dp),
                    )
                }

                // 错误
                err.value?.let {
                    // The error box is shown whenever err is non-null, even for verified users,
                    // since it sits outside the verified branch.
                    Spacer(Modifier.height(10.dp))
                    Surface(
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(10.dp),
                        color = Color(0xFFC25A5A).copy(alpha = 0.12f),
                    ) {
                        Text(it, color = Color(0xFFE08A8A), fontSize = 12.sp, lineHeight = 18.sp,
                            modifier = Modifier.padding(12.dp))
                    }
                }

                // 历史
                val history = s?.history ?: emptyList()
                if (history.isNotEmpty()) {
                    Spacer(Modifier.height(18.dp))
                    Text("认证记录", color = Gold, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                    Spacer(Modifier.height(6.dp))
                    Surface(
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(12.dp),
                        color = SurfaceDark,
                    ) {
                        Column(modifier = Modifier.padding(horizontal = 14.dp, vertical = 6.dp)) {
                            // The list is reversed, so the last entry in history is drawn first.
                            // Dividers go only between rows (i > 0), never above the first.
                            history.reversed().forEachIndexed { i, h ->
                                if (i > 0) Divider(color = Divider.copy(alpha = 0.5f))
                                Row(
                                    modifier = Modifier.padding(vertical = 8.dp),
                                    verticalAlignment = Alignment.CenterVertically,
                                ) {
                                    Column(modifier = Modifier.weight(1f)) {
                                        // Known action codes get fixed labels. An unknown code is
                                        // shown as-is, and a null action shows "记录".
                                        Text(
                                            when (h.action) {
                                                "auto_approve" -> "系统通过"
                                                "auto_reject" -> "系统驳回"
                                                "approve" -> "人工通过"
                                                "reject" -> "人工驳回"
                                                "revoke" -> "撤销认证"
                                                "self_revoke" -> "本人撤销"
                                                "submit" -> "提交认证"
                                                else -> h.action ?: "记录"
                                            },
                                            color = TextPrimary, fontSize = 13.sp,
                                        )
                                        h.note?.takeIf { it.isNotBlank() }?.let {
                                            Spacer(Modifier.height(2.dp))
                                            Text(it, color = TextSecondary, fontSize = 11.sp, lineHeight = 16.sp)
                                        }
                                    }
                                    // fmtTs returns an empty string for a null or non-positive
                                    // timestamp, so rows without a time show no date.
                                    Text(
                                        fmtTs(h.ts), color = TextSecondary.copy(alpha = 0.7f),
                                        fontSize = 11.sp,
                                    )
                                }
                            }
                        }
                    }
                }

                Spacer(Modifier.height(18.dp))

                // 安全说明
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(12.dp),
                    color = SurfaceDark.copy(alpha = 0.6f),
                ) {
                    Column(modifier = Modifier.padding(14.dp)) {
                        Text("为什么只收视频", color = TextSecondary, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                        Spacer(Modifier.height(4.dp))
                        Text(
                            "静态照片可以拿别人的图、或者翻拍屏幕糊弄过去。" +
                            "视频有逐帧人脸 + 运动轨迹，翻拍和截图都会被拦。\n\n" +
                            "认证只是点亮一个徽章，证明「屏幕后是一个真实的人」，" +
                            "不会公开你的照片，也不会拿去做别的事。",
                            color = TextSecondary.copy(alpha = 0.85f), fontSize = 12.sp, lineHeight = 19.sp,
                        )
                    }
                }

                Spacer(Modifier.height(30.dp))
            }
        }

        // Drawn last inside the Box, so the spinner sits above the scrolling content while loading
        // is true.
        if (loading.value) {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(modifier = Modifier.size(26.dp), color = Gold)
            }
        }
    }
}

/**
 * Thin accessors that return a state holder's current value.
 */
private fun getStatus(state: MutableState<RealPersonStatus?>): RealPersonStatus? = state.value

private fun getLoading(state: MutableState<Boolean>): Boolean = state.value
private fun setLoading(state: MutableState<Boolean>, value: Boolean) { state.value = value }

private fun getAgreed(state: MutableState<Boolean>): Boolean = state.value
private fun setAgreed(state: MutableState<Boolean>, value: Boolean) { state.value = value }

private fun getError(state: MutableState<String?>): String? = state.value

private fun getCanSubmit(state: MutableState<Boolean?>): Boolean? = state.value

private fun getShowCamera(state: MutableState<Boolean?>): Boolean? = state.value

private fun getChannels(state: MutableState<VerifChannelsResp?>): VerifChannelsResp? = state.value

/**
 * Launches one coroutine that loads status, then channels, one after the other, toggling loading
 * around both. It is called on entry and after each successful selfie or ID submission. Every call
 * starts a new coroutine, so two quick calls can overlap.
 */
internal fun refresh(
    scope: CoroutineScope,
    repo: AppRepository,
    loading: MutableState<Boolean>,
    status: MutableState<RealPersonStatus?>,
    error: MutableState<String?>,
    channels: MutableState<VerifChannelsResp?>
) {
    scope.launch {
        setLoading(loading, true)
        // A successful status load clears any old error. A failure stores it.message, which may be
        // null, in which case no error box appears.
        repo.realpersonStatus()
            .onSuccess { setStatus(status, it); setError(error, null) }
            .onFailure { setError(error, it.message) }
        // 身份验证渠道可用性
        repo.verifChannels()
            .onSuccess { setChannels(channels, it) }
        // Cleared only after the channel request finishes, so the spinner covers both requests.
        setLoading(loading, false)
    }
}

/**
 * Thin accessors over the remaining state holders, returning their current values.
 */
private fun getStep(state: MutableIntState): Int = state.intValue

private fun getPickor(state: MutableState<String>): String = state.value

private fun getPhotoBusy(state: MutableState<Boolean>): Boolean = state.value
private fun setPhotoBusy(state: MutableState<Boolean>, value: Boolean) { state.value = value }

private fun getPhotoUrl(state: MutableState<String?>): String? = state.value

/**
 * Marks photo work busy, then submits a map with type "selfie" and the photo URL. On success it
 * shows a toast and calls refresh. refresh starts its own coroutine, so photoBusy is cleared
 * before the reload finishes.
 */
internal fun submitSelfie(
    scope: CoroutineScope,
    repo: AppRepository,
    photoBusy: MutableState<Boolean>,
    context: Context,
    loading: MutableState<Boolean>,
    status: MutableState<RealPersonStatus?>,
    error: MutableState<String?>,
    channels: MutableState<VerifChannelsResp?>,
    url: String
) {
    scope.launch {
        setPhotoBusy(photoBusy, true)
        repo.verifSubmit(mapOf("type" to "selfie", "photo" to url))
            .onSuccess {
                Toast.makeText(context, "自拍已提交，等平台审核", Toast.LENGTH_SHORT).show()
                refresh(scope, repo, loading, status, error, channels)
            }
            .onFailure { setError(error, errMsg(it).ifBlank { null } ?: "提交失败") }
        // Runs after both outcomes, so the selfie and ID buttons accept taps again even after a
        // failed submission.
        setPhotoBusy(photoBusy, false)
    }
}

/**
 * Same flow as submitSelfie, but the map carries type "idcard" with the front and back values.
 * Both are required here, so this is called only once both sides are known.
 */
internal fun submitIdcard(
    scope: CoroutineScope,
    repo: AppRepository,
    photoBusy: MutableState<Boolean>,
    context: Context,
    loading: MutableState<Boolean>,
    status: MutableState<RealPersonStatus?>,
    error: MutableState<String?>,
    channels: MutableState<VerifChannelsResp?>,
    front: String,
    back: String
) {
    scope.launch {
        setPhotoBusy(photoBusy, true)
        repo.verifSubmit(mapOf("type" to "idcard", "front" to front, "back" to back))
            .onSuccess {
                Toast.makeText(context, "证件已提交，等平台审核", Toast.LENGTH_SHORT).show()
                refresh(scope, repo, loading, status, error, channels)
            }
            .onFailure { setError(error, errMsg(it).ifBlank { null } ?: "提交失败") }
        // Resets the shared photo flag, which also clears the busy state of whichever card matched
        // pickSlot.
        setPhotoBusy(photoBusy, false)
    }
}

private fun getShowDialog(state: MutableState<Boolean>): Boolean = state.value
private fun setShowDialog(state: MutableState<Boolean>, value: Boolean) { state.value = value }

private fun getOnGranted(state: MutableState<(() -> Unit)?>): (() -> Unit)? = state.value

/**
 * 拍照/拍视频权限请求。CAMERA 是运行期权限，缺的权限先申请，授予后再执行动作。
 */
private fun ensure(
    requestPermission: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    context: Context,
    pending: MutableState<(() -> Unit)?>,
    permissions: Array<String>,
    onGranted: () -> Unit
) {
    // Keeps only the permissions not yet granted. With CAMERA already granted the list is empty
    // and the action runs immediately.
    val missing = permissions.filter {
        ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED
    }
    if (missing.isEmpty()) {
        onGranted()
    } else {
        // The action must be stored before launching, because permLauncher's callback reads
        // pendingAction. Only one action is held at a time, and a new request replaces an earlier
        // one still waiting.
        setOnGranted(pending, onGranted)
        requestPermission.launch(missing.toTypedArray())
    }
}

private fun getPhotoUri(state: MutableState<Uri?>): Uri? = state.value

private fun getVideoUri(state: MutableState<Uri?>): Uri? = state.value

private fun shootPhoto(
    context: Context,
    takePhoto: ManagedActivityResultLauncher<Uri, Boolean>,
    photoUri: MutableState<Uri?>,
    pickSlot: MutableState<String>,
    requestPermission: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    pending: MutableState<(() -> Unit)?>,
    slot: String
) {
    // Everything inside runs only once CAMERA is granted, either right away or from permLauncher's
    // callback.
    ensure(requestPermission, context, pending, arrayOf(Manifest.permission.CAMERA)) {
        // A unique name per shot avoids overwriting an earlier capture. For example, slot
        // "idfront" at millisecond 123 gives captured/rp_idfront_123.jpg under cacheDir.
        val file = File(context.cacheDir, "captured/rp_${slot}_${System.currentTimeMillis()}.jpg")
        // The captured subfolder may not exist yet. The camera app writes into this path through
        // the URI, so the folder must be present first.
        file.parentFile?.mkdirs()
        // FileProvider.getUriForFile throws IllegalArgumentException if the file is not covered by
        // the paths configured for this authority, so the cache "captured" folder must be among
        // them.
        val uri = FileProvider.getUriForFile(
            context, "com.brarorex.quanshe.fileprovider", file
        )
        setPhotoUri(photoUri, uri)
        // The URI and slot are stored before launching because the TakePicture callback reads both
        // when the camera returns.
        setPickor(pickSlot, slot)
        takePhoto.launch(uri)
    }
}

private fun shootVideo(
    context: Context,
    takeVideo: ManagedActivityResultLauncher<Uri, Boolean>,
    videoUri: MutableState<Uri?>,
    requestPermission: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    pending: MutableState<(() -> Unit)?>,
) {
    ensure(requestPermission, context, pending, arrayOf(Manifest.permission.CAMERA)) {
        // The file name has no slot, only the time, since only one video is recorded at a time.
        val file = File(context.cacheDir, "captured/rp_vid_${System.currentTimeMillis()}.mp4")
        file.parentFile?.mkdirs()
        val uri = FileProvider.getUriForFile(
            context, "com.brarorex.quanshe.fileprovider", file
        )
        // The URI is stored before launching because the CaptureVideo callback reads videoUri to
        // find the recording.
        setVideoUri(videoUri, uri)
        takeVideo.launch(uri)
    }
}

// Card for one verification tier: title with badge, status, description,
// optional rejection reason and an action button with upload progress.
@Composable private fun VerifTierCard(
    title: String, badge: String, desc: String, status: String?, done: Boolean, pending: Boolean,
    reject: String?, tint: Color, action: String, onClick: () -> Unit, busy: Boolean, progress: Int,
) {
    Surface(Modifier.fillMaxWidth(), shape = RoundedCornerShape(12.dp), color = surfaceDark) {
        Column(Modifier.padding(14.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(title, color = textPrimary, fontSize = 14.sp, fontWeight = FontWeight.Bold)
                Spacer(Modifier.width(8.dp))
                Surface(shape = RoundedCornerShape(6.dp), color = tint.copy(alpha = 0.16f)) {
                    BadgeText(badge, tint)
                }
                Spacer(Modifier.weight(1f))
                // Status precedence is done, then pending, then rejected, so a tier that is both
                // done and has an old reject reason still shows "已通过".
                val (st, stC) = when {
                    done -> "已通过" to Color(0xFF4CAF7D)
                    pending -> "审核中" to Color(0xFFE0B65C)
                    reject != null -> "未通过" to Color(0xFFC25A5A)
                    else -> "未认证" to textSecondary
                }
                Text(st, color = stC, fontSize = 11.sp, fontWeight = FontWeight.SemiBold)
            }
            Spacer(Modifier.height(6.dp))
            Text(desc, color = textSecondary, fontSize = 11.sp, lineHeight = 16.sp)
            // The reject reason is hidden once the tier is done.
            if (reject != null && !done) {
                Spacer(Modifier.height(6.dp))
                Text("驳回原因：$reject", color = Color(0xFFC25A5A), fontSize = 11.sp, lineHeight = 16.sp)
            }
            // A finished tier shows no button at all, so it cannot be resubmitted from this card.
            if (!done) {
                Spacer(Modifier.height(10.dp))
                val clickable = !busy
                // Disabled while busy, and the container switches to the darker surface to show
                // that.
                Button(
                    onClick = onClick,
                    enabled = clickable,
                    modifier = Modifier.fillMaxWidth().height(40.dp),
                    shape = RoundedCornerShape(9.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = if (busy) surfaceDarker else tint.copy(alpha = 0.9f),
                    ),
                ) { ButtonLabel(busy, progress, action) }
                // The photo tiers always pass progress 0, so this bar appears only on the video
                // card once an upload percentage is reported.
                if (busy && progress > 0) {
                    Spacer(Modifier.height(6.dp))
                    LinearProgressIndicator(
                        progress = ProgressFraction(progress),
                        modifier = Modifier.fillMaxWidth(),
                        color = Color(0xFF4CAF7D),
                        trackColor = divider,
                    )
                }
            }
        }
    }
}

// Button text for a tier: the action, or the upload state while busy ("上传中 X%…" once progress is
// reported).
@Composable
private fun ButtonLabel(busy: Boolean, progress: Int, action: String) {
    Text(if (!busy) action else if (progress > 0) "上传中 $progress%…" else "上传中…")
}

// Formats a timestamp in epoch seconds as "MM-dd HH:mm"; empty when missing or unparseable.
private fun fmtTs(ts: Long?): String = if (ts == null || ts <= 0) "" else try {
    // The input is in seconds, so it is multiplied by 1000 for Date. For example, ts = 90 becomes
    // Date(90000). SimpleDateFormat formats in the device's default time zone.
    SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(Date(ts * 1000))
} catch (e: Exception) {
    ""
}

// Byte size of the content behind the URI, or null when unknown or unreadable.
internal fun uriSizeLocal(ctx: Context, uri: Uri): Long? = try {
    // AssetFileDescriptor reports UNKNOWN_LENGTH (-1) when the size is not known. The > 0 filter
    // turns that, and a zero length, into null. use closes the descriptor in every case.
    ctx.contentResolver.openAssetFileDescriptor(uri, "r")?.use { it.length.takeIf { l -> l > 0 } }
} catch (e: Exception) {
    null
}

// This file holds part of the RealPersonScreen top-level code: small helpers that write a value into a Compose state holder.

private fun setStatus(state: MutableState<RealPersonStatus?>, value: RealPersonStatus?) { state.value = value }

/**
 * Public, unlike most setters here. refresh and both submit helpers write error text through it.
 */
fun setError(state: MutableState<String?>, value: String?) { state.value = value }

private fun setBooleanState(state: MutableState<Boolean>, value: Boolean) { state.value = value }

private fun setBooleanState2(state: MutableState<Boolean>, value: Boolean) { state.value = value }

private fun setChannels(state: MutableState<VerifChannelsResp?>, value: VerifChannelsResp?) { state.value = value }

fun updateTextState3(state: MutableState<String>, value: String) { state.value = value }

/**
 * Replaces any callback already waiting, so only the most recent capture request runs after a
 * grant.
 */
private fun setOnGranted(state: MutableState<(() -> Unit)?>, callback: () -> Unit) { state.value = callback }

private fun setPhotoUri(state: MutableState<Uri?>, u: Uri?) { state.value = u }

fun setIntState(state: MutableIntState, v: Int) { state.intValue = v }

private fun setVideoUri(state: MutableState<Uri?>, u: Uri?) { state.value = u }

/**
 * The values written here are compared by the cards: exactly "selfie" for the selfie tier, and any
 * value starting with "id" for the ID tier.
 */
fun setPickor(state: MutableState<String>, value: String) { state.value = value }
