/*
 * Asks the repository for a flash message's image again and turns the Result into Compose state
 * changes or a short toast. A usable url starts the countdown and opens the viewer, and an HTTP
 * 402 failure opens the paywall instead.
 */
package com.brarorex.quanshe.ui.messages

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.DmMessage
import com.brarorex.quanshe.data.model.FlashViewResponse
import com.brarorex.quanshe.data.repository.AppRepository
import retrofit2.HttpException

// Requests the flash image again; shows it if a url comes back, otherwise reports it as gone.
internal suspend fun retryFlashView(
    repo: AppRepository, peer: String, rid: String, ctx: Context, rt: DmMessage,
    flashCountdown: MutableState<Boolean>, flashViewing: MutableState<DmMessage?>, showFlashPaywall: MutableState<Boolean>,
) {
    val f = repo.dmFlashView(peer, rid, true)
    f.onSuccess { fv: FlashViewResponse ->
        if (!fv.url.isNullOrBlank()) {
            flashCountdown.value = true
            // The copy keeps the message's other fields but forces type flash and swaps in the url
            // just returned.
            flashViewing.value = rt.copy(type = "flash", url = fv.url)
        } else Toast.makeText(ctx, "闪图已不存在", Toast.LENGTH_SHORT).show()
    }
    // Any other failure, such as a network error or a non-402 status, gets a generic toast.
    f.onFailure { e ->
        if (e is HttpException && e.code() == 402) showFlashPaywall.value = true
        else Toast.makeText(ctx, "再看一次失败", Toast.LENGTH_SHORT).show()
    }
}
