/*
 * Builds a callback that takes a post id and picture index and runs repo.flashOpen in a coroutine
 * on the given scope, then writes the outcome into the viewer's shared state holders. A non-blank
 * URL fills the viewer with that single image, a blank URL shows a toast, and an HTTP 402 failure
 * raises the paywall flag instead of a toast.
 */
package com.brarorex.quanshe.ui.home

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.errMsg
import com.brarorex.quanshe.data.repository.AppRepository
import com.brarorex.quanshe.ui.util.fullUrl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import retrofit2.HttpException

/**
 * Launches flash-open workflow (calls repo.flashOpen and opens the result in the viewer). Handles
 * 402 paywall logic.
 */
@Composable
internal fun FlashOpenLauncher(
        scope: CoroutineScope,
        repo: AppRepository,
        ctx: Context,
        viewerFlashPid: MutableState<String>,
        viewerFlashLeft: MutableState<Double>,
        viewerUrls: MutableState<List<String>>,
        viewerIndex: MutableState<Int>,
        showFlashPaywall: MutableState<Boolean>,
): (String, Int) -> Unit =
        { pid, pic ->
            scope.launch {
                val r = repo.flashOpen(pid, pic)
                r.onSuccess { fo ->
                    val url = fo.url?.takeIf { it.isNotBlank() }.orEmpty()
                    if (url.isBlank()) {
                        Toast.makeText(ctx, "这张图暂时看不了", Toast.LENGTH_SHORT).show()
                    } else {
                        viewerFlashPid.value = pid
                        // A missing remaining count is stored as -1.0, the same value
                        // OpenViewerAction writes for non-flash viewing.
                        viewerFlashLeft.value = fo.left ?: -1.0
                        // Falls back to the raw URL when fullUrl returns null.
                        viewerUrls.value = listOf(fullUrl(url) ?: url)
                        viewerIndex.value = 0
                    }
                }
                r.onFailure { e ->
                    if (e is HttpException && e.code() == 402) {
                        showFlashPaywall.value = true
                    } else {
                        // Shows errMsg's text unless it is blank, then a fixed fallback message.
                        Toast.makeText(ctx, errMsg(e).takeIf { it.isNotBlank() } ?: "打开失败", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
