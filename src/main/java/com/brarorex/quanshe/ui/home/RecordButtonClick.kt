/*
 * Record-button click handler that toggles on recording: while recording is true, the state goes
 * to stopRec; otherwise a six-file cap is checked before startRec runs. It keeps no state of its
 * own, and everything it reads or changes lives in the holders passed in.
 */
package com.brarorex.quanshe.ui.home

import android.content.Context
import android.media.MediaRecorder
import android.widget.Toast
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.repository.AppRepository
import kotlinx.coroutines.CoroutineScope
import java.io.File

internal class RecordButtonClick(
    private val ctx: Context,
    private val recording: MutableState<Boolean>,
    private val recSec: MutableIntState,
    private val recorder: MutableState<MediaRecorder?>,
    private val audioFile: MutableState<File?>,
    private val scope: CoroutineScope,
    private val repo: AppRepository,
    private val uploading: MutableState<Boolean>,
    private val files: MutableState<List<Map<String, String>>>,
    private val permLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    private val pendingAction: MutableState<(() -> Unit)?>,
) : () -> Unit {
    override
fun invoke() {
                        // This check comes before the cap, so a running recording can still be
                        // stopped when files already holds 6 entries.
                        if (recording.value) {
                            stopRec(recSec, recorder, recording, audioFile, scope, repo, ctx, uploading, files)
                        } else if (files.value.size >= 6) {
                            Toast.makeText(ctx, "最多 6 个文件", Toast.LENGTH_SHORT).show()
                        } else {
                            startRec(ctx, audioFile, recorder, recording, recSec, permLauncher, pendingAction)
                        }
                    }
}
