/*
 * Callback that only stops recording by forwarding all of its captured state to stopRec. Unlike
 * the toggle, it never starts a recording and holds no permission launcher.
 */
package com.brarorex.quanshe.ui.home

import android.content.Context
import android.media.MediaRecorder
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.brarorex.quanshe.data.repository.AppRepository
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlin.Pair

/** 停止录音 */
class StopRecordingAction(
    private val recorder: MutableState<MediaRecorder?>,
    private val recording: MutableState<Boolean>,
    private val audioFile: MutableState<File?>,
    private val scope: CoroutineScope,
    private val uploading: MutableState<Boolean>,
    private val repo: AppRepository,
    private val ctx: Context,
    private val commentMedia: SnapshotStateList<Pair<String, String>>,
    private val recSec: MutableState<Int>
) : () -> Unit {
    override fun invoke() {
        // Every effect of stopping, including any change to the uploading flag or media list, is
        // decided inside stopRec rather than here.
        stopRec(recorder, recording, audioFile, scope, uploading, repo, ctx, commentMedia, recSec)
    }
}
