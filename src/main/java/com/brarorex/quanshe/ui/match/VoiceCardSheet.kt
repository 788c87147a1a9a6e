package com.brarorex.quanshe.ui.match

import android.media.MediaRecorder
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brarorex.quanshe.data.model.VoiceCard
import com.brarorex.quanshe.data.repository.AppRepository
import com.brarorex.quanshe.ui.home.VoicePlayer
import com.brarorex.quanshe.ui.util.fullUrl
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.io.File
import com.brarorex.quanshe.ui.theme.Danger as danger
import com.brarorex.quanshe.ui.theme.Gold as gold
import com.brarorex.quanshe.ui.theme.IceBlue as iceBlue
import com.brarorex.quanshe.ui.theme.Mist as mist
import com.brarorex.quanshe.ui.theme.SurfaceDark as surfaceDark
import com.brarorex.quanshe.ui.theme.SurfaceDarker as surfaceDarker
import com.brarorex.quanshe.ui.theme.TextPrimary as textPrimary
import com.brarorex.quanshe.ui.theme.TextSecondary as textSecondary

/** 声音名片面板：上面录/挂/下架自己的，下面听别人挂出来的。 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun VoiceCardSheet(
    repo: AppRepository,
    onOpenUser: (String) -> Unit,
    onDismiss: () -> Unit,
) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val items = remember { mutableStateOf<List<VoiceCard>>(emptyList()) }
    val hasSelf = remember { mutableStateOf(false) }
    val loading = remember { mutableStateOf(true) }

    LaunchedEffect(Unit) { voiceCardSheetLoad(scope, repo, items, hasSelf, ctx, loading) }

    ModalBottomSheet(onDismissRequest = onDismiss, sheetState = sheetState, containerColor = surfaceDark) {
        Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp).padding(bottom = 24.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("声音名片", color = textPrimary, fontSize = 17.sp, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
                TextButton(onClick = VoiceCardSheetClose(scope, sheetState, onDismiss)) { Text("关闭", color = textSecondary) }
            }
            OwnCardPart(repo, hasSelf.value, VoiceCardSheetReload(hasSelf, scope, repo, items, ctx, loading))
            Spacer(Modifier.height(14.dp))
            Text("大家的声音", color = mist, fontSize = 12.sp)
            Spacer(Modifier.height(6.dp))
            when {
                loading.value && items.value.isEmpty() -> CircularProgressIndicator(color = gold, modifier = Modifier.align(Alignment.CenterHorizontally))
                items.value.isEmpty() -> Text("还没有人挂出声音，第一个由你来", color = textSecondary, fontSize = 12.sp)
                else -> LazyColumn(Modifier.heightIn(max = 420.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    items(items.value.size) { i -> VoiceCardRow(items.value[i], onOpenUser) }
                }
            }
        }
    }
}

@Composable
private fun VoiceCardRow(card: VoiceCard, onOpenUser: (String) -> Unit) {
    Column(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).background(surfaceDarker).padding(12.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                card.nick ?: "匿名", color = textPrimary, fontSize = 14.sp, fontWeight = FontWeight.SemiBold,
                modifier = Modifier.clickable(onClick = VoiceCardOpenUser(card, onOpenUser)),
            )
            card.branchAbbr?.takeIf { it.isNotBlank() }?.let {
                Spacer(Modifier.width(6.dp)); Text(it, color = gold, fontSize = 11.sp)
            }
            Spacer(Modifier.weight(1f))
            if (card.sameCity == true) Text("同城", color = iceBlue, fontSize = 11.sp)
            else card.city?.takeIf { it.isNotBlank() }?.let { Text(it, color = mist, fontSize = 11.sp) }
        }
        val url = fullUrl(card.url)
        if (url != null) {
            Spacer(Modifier.height(6.dp))
            VoicePlayer(url, durSec = card.dur ?: 0)
        }
    }
}

/** 自己的名片：录音（最长 60 秒）→ 上传并挂出；已挂出的可以下架。 */
@Composable
private fun OwnCardPart(repo: AppRepository, hasSelf: Boolean, onChanged: (Boolean) -> Unit) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    val recorder = remember { mutableStateOf<MediaRecorder?>(null) }
    val sec = remember { mutableIntStateOf(0) }
    val uploading = remember { mutableStateOf(false) }
    val file = remember { File(ctx.cacheDir, "voice_card.m4a") }

    DisposableEffect(Unit) { OwnCardPartDisposer(recorder) }

    fun stopAndUpload() {
        val r = recorder.value ?: return
        recorder.value = null
        val ok = runCatching { r.stop() }.isSuccess
        runCatching { r.release() }
        if (!ok || sec.intValue < 2) {
            Toast.makeText(ctx, "太短了，再录一次", Toast.LENGTH_SHORT).show()
            return
        }
        uploading.value = true
        scope.launch { uploadVoiceCard(file, repo, ctx, sec, onChanged, uploading) }
    }

    // 录音计时；满 60 秒自动停下上传。
    LaunchedEffect(recorder.value) {
        while (recorder.value != null) {
            delay(1000)
            sec.intValue += 1
            if (sec.intValue >= 60) stopAndUpload()
        }
    }

    Column(Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).background(surfaceDarker).padding(12.dp)) {
        Text(
            if (hasSelf) "你的声音已挂出，别人能在这里听到" else "录一段声音挂出去，说说你想遇见什么样的人",
            color = textSecondary, fontSize = 12.sp,
        )
        Spacer(Modifier.height(8.dp))
        Row(verticalAlignment = Alignment.CenterVertically) {
            when {
                uploading.value -> Text("上传中…", color = mist, fontSize = 12.sp)
                recorder.value != null -> Button(
                    onClick = { stopAndUpload() },
                    colors = ButtonDefaults.buttonColors(containerColor = danger),
                ) { Text("停止并挂出 · ${sec.intValue}s") }
                else -> Button(
                    onClick = {
                        runCatching {
                            sec.intValue = 0
                            @Suppress("DEPRECATION")
                            val r = MediaRecorder()
                            try {
                                r.setAudioSource(MediaRecorder.AudioSource.MIC)
                                r.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                                r.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                                r.setOutputFile(file.absolutePath)
                                r.prepare()
                                r.start()
                            } catch (e: Exception) {
                                runCatching { r.release() }
                                throw e
                            }
                            recorder.value = r
                        }.onFailure { Toast.makeText(ctx, "打不开麦克风", Toast.LENGTH_SHORT).show() }
                    },
                    colors = ButtonDefaults.buttonColors(containerColor = gold),
                ) { Text(if (hasSelf) "重新录" else "开始录") }
            }
            if (hasSelf && recorder.value == null && !uploading.value) {
                Spacer(Modifier.width(10.dp))
                TextButton(onClick = { scope.launch { deleteVoiceCard(repo, ctx, onChanged) } }) {
                    Text("下架", color = danger)
                }
            }
        }
    }
}
