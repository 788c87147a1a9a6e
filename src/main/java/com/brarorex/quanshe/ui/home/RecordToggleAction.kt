/*
 * Tap handler for the record button that either stops or starts audio recording, depending on the
 * shared recording flag. It holds the state both paths need and forwards it to the stopRec and
 * startRec helpers. The recorder, output file, seconds counter and comment media list are
 * therefore the same objects the rest of the screen reads.
 */
package com.brarorex.quanshe.ui.home

import android.content.Context
import android.media.MediaRecorder
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.brarorex.quanshe.data.repository.AppRepository
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlin.Pair

/** 录音切换 */
class RecordToggleAction(
    private val recording: MutableState<Boolean>,
    private val recorder: MutableState<MediaRecorder?>,
    private val audioFile: MutableState<File?>,
    private val scope: CoroutineScope,
    private val uploading: MutableState<Boolean>,
    private val repo: AppRepository,
    private val ctx: Context,
    private val commentMedia: SnapshotStateList<Pair<String, String>>,
    private val recSec: MutableState<Int>,
    private val micPerm: ManagedActivityResultLauncher<String, Boolean>
) : () -> Unit {
    override fun invoke() {
        if (recording.value) {
            stopRec(recorder, recording, audioFile, scope, uploading, repo, ctx, commentMedia, recSec)
        } else {
            // Only the start path receives the microphone permission launcher; stopping needs no
            // permission.
            startRec(ctx, micPerm, audioFile, recorder, recording, recSec)
        }
    }
}
