/*
 * Plays a voice clip from a URL inside a tappable rounded bubble. The bubble shows a play, stop or
 * preparing icon, a fixed pseudo-waveform that fills in as playback advances, and a seconds label.
 * One MediaPlayer is remembered per url, and a DisposableEffect keyed on the same url wires its
 * completion and error listeners and releases it. Tapping either pauses or resets the player, sets
 * the source and prepares it asynchronously, and the prepared listener starts playback. While
 * playing is true, a loop polls the position every 100 ms into pos, which drives both the waveform
 * and the label.
 */
package com.brarorex.quanshe.ui.home

import android.media.MediaPlayer
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.GraphicEq
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brarorex.quanshe.ui.theme.IceBlue
import com.brarorex.quanshe.ui.theme.SurfaceDarker
import com.brarorex.quanshe.ui.theme.TextPrimary
import com.brarorex.quanshe.ui.theme.TextSecondary
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/** 伪波形各柱的相对高度。 */
private val WAVE_BARS = floatArrayOf(
    0.35f, 0.55f, 0.75f, 0.5f, 0.9f, 0.65f, 0.4f, 0.8f,
    0.6f, 1.0f, 0.45f, 0.7f, 0.55f, 0.85f, 0.4f, 0.65f,
    0.9f, 0.5f, 0.75f, 0.35f, 0.6f, 0.8f, 0.45f, 0.3f,
)

/** 内联语音播放气泡：点击播放/停止，旁边的伪波形随进度推进。 */
@Composable
fun VoicePlayer(
    url: String,
    modifier: Modifier = Modifier,
    durSec: Int = 0,
) {
    var playing by remember(url) { mutableStateOf(false) }
    var preparing by remember(url) { mutableStateOf(false) }
    var pos by remember(url) { mutableFloatStateOf(0f) }
    // Starts from the caller's durSec, with negatives clamped to 0, and is overwritten once the
    // player reports a real duration.
    var total by remember(url) { mutableIntStateOf(durSec.coerceAtLeast(0)) }

    // Keyed on url so that a new url gets a new player, while onDispose below releases the old one
    // under the same key.
    val mp = remember(url) { MediaPlayer() }

    DisposableEffect(url) {
        mp.setOnCompletionListener {
            playing = false
            pos = 0f
        }
        mp.setOnErrorListener { _, _, _ ->
            playing = false
            preparing = false
            // Returning true marks the error as handled, so MediaPlayer does not also invoke the
            // completion listener.
            true
        }
        onDispose {
            // stop() can throw in an invalid player state, so it is caught here so that release()
            // still runs.
            try {
                if (mp.isPlaying) mp.stop()
            } catch (_: Exception) {
            }
            mp.release()
        }
    }

    LaunchedEffect(playing, url) {
        // Restarts whenever playing flips. When playing turns false the loop ends, and pos keeps
        // its last value, so a paused bubble still shows partial progress.
        while (playing && isActive) {
            var p = 0f
            try {
                // Clamped to 1 ms to avoid dividing by zero or a negative duration before the
                // length is known. For example, a duration of 5000 with a position of 2500 gives p
                // = 0.5.
                val dur = mp.duration.coerceAtLeast(1)
                // Only fills total when the caller gave none, so 5000 ms becomes 5 seconds.
                if (total <= 0) total = dur / 1000
                p = (mp.currentPosition.toFloat() / dur).coerceIn(0f, 1f)
            } catch (_: Exception) {
            }
            // If the player throws, p stays 0, which resets the progress display.
            pos = p
            delay(100)
        }
    }

    fun toggle() {
        // Resuming after this pause goes through reset and prepare below, so playback restarts
        // from the beginning rather than from the paused position.
        if (playing) {
            try { mp.pause() } catch (_: Exception) {}
            playing = false
            return
        }
        try {
            mp.reset()
            mp.setDataSource(url)
            mp.setOnPreparedListener {
                // Whole seconds from the player are used, but a clip shorter than 1 s yields 0 and
                // falls back to the known total.
                val d = (it.duration / 1000).takeIf { d -> d > 0 } ?: total
                total = d
                preparing = false
                it.start()
                playing = true
            }
            // Set before prepareAsync so the icon shows GraphicEq until the prepared listener
            // fires.
            preparing = true
            mp.prepareAsync()
        } catch (_: Exception) {
            preparing = false
            playing = false
        }
    }

    Row(
        modifier = modifier
            .clip(RoundedCornerShape(12.dp))
            .background(SurfaceDarker)
            .clickable { toggle() }
            .padding(horizontal = 10.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            when {
                preparing -> Icons.Filled.GraphicEq
                playing -> Icons.Filled.Stop
                else -> Icons.Filled.PlayArrow
            },
            contentDescription = if (playing) "停止" else "播放",
            modifier = Modifier.size(20.dp),
            tint = IceBlue,
        )
        Spacer(Modifier.width(8.dp))
        VoiceWaveform(
            progress = if (playing || pos > 0f) pos else 0f,
            modifier = Modifier
                .weight(1f)
                .height(20.dp),
        )
        Spacer(Modifier.width(8.dp))
        Text(
            text = voiceLabel(total, pos),
            color = if (playing) IceBlue else TextSecondary,
            fontSize = 11.sp,
            maxLines = 1,
        )
    }
}

@Composable
private fun VoiceWaveform(progress: Float, modifier: Modifier = Modifier) {
    Canvas(modifier = modifier) {
        val bars = WAVE_BARS
        val gap = 2.dp.toPx()
        val totalW = size.width
        // For example, a width of 300 px and a 4 px gap give (300 − 23·4) / 24 ≈ 8.67 px per bar,
        // with a minimum of 1 px. The stroke is capped at 3 dp.
        val barW = ((totalW - gap * (bars.size - 1)) / bars.size).coerceAtLeast(1f)
        val strokeW = barW.coerceAtMost(3.dp.toPx())
        bars.forEachIndexed { index, amp ->
            val x = index * (barW + gap)
            // Amplitudes are clamped to at least 12% of the height so that every bar stays
            // visible.
            val h = (size.height * amp.coerceIn(0.12f, 1f))
            val top = (size.height - h) / 2f
            // A bar is filled when its index/23 ≤ progress, so progress 0.5 fills bars 0 through
            // 11 (11/23 ≈ 0.48). Bar 0 has a ratio of 0 and counts as filled even at progress 0.
            val ratio = index.toFloat() / (bars.size - 1)
            val filled = ratio <= progress
            val color = if (filled) IceBlue else TextPrimary.copy(alpha = 0.18f)
            drawLine(
                color = color,
                start = Offset(x + barW / 2f, top),
                end = Offset(x + barW / 2f, top + h),
                strokeWidth = strokeW,
            )
        }
    }
}

/** 占满宽度、固定高度的语音气泡。 */
@Composable
fun VoiceBubble(
    url: String,
    durSec: Int = 0,
    modifier: Modifier = Modifier,
    height: Dp = 36.dp,
) {
    // Fills the available width at a fixed height, which defaults to 36 dp.
    VoicePlayer(
        url = url,
        durSec = durSec,
        modifier = modifier
            .fillMaxWidth()
            .height(height),
    )
}

private fun voiceLabel(totalSec: Int, progress: Float): String {
    if (totalSec <= 0) return "语音"
    // For example, totalSec 10 with progress 0.35 gives 6.5, truncated to 6, so the label reads
    // "6″ / 10″". Before any progress only "10″" is shown, and a total of 0 or less shows the
    // fallback word instead.
    val remain = (totalSec * (1f - progress)).toInt().coerceAtLeast(0)
    return buildString {
        if (progress > 0f) append("${remain}″ / ")
        append("${totalSec}″")
    }
}
