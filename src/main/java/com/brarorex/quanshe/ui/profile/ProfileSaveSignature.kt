/*
 * Saves the edited signature. It trims the draft and sends only that value through
 * AppRepository.updateHome. On success it copies the returned signature into the cached profile.
 * The signature dialog closes in both outcomes, and a toast appears only on failure.
 */
package com.brarorex.quanshe.ui.profile

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.errMsg
import com.brarorex.quanshe.data.model.ProfileResponse
import com.brarorex.quanshe.data.repository.AppRepository

/** 签名编辑后保存（仅传签名，昵称用默认值）。 */
internal class ProfileSaveSignature(
    private val repo: AppRepository,
    private val draftSign: MutableState<String>,
    private val prof: MutableState<ProfileResponse?>,
    private val showSign: MutableState<Boolean>,
    private val ctx: Context,
) {
    suspend fun run() {
        val sign = draftSign.value.trim().toString()
        val res =
            repo.updateHome(
                signature = sign,
            )
        res
            .onSuccess { home ->
                prof.value = prof.value?.copy(signature = home.signature)
                showSign.value = false
            }.onFailure { e ->
                val msg = e.errMsg().takeIf { it.isNotBlank() }
                android.widget.Toast
                    .makeText(
                        ctx,
                        msg ?: "保存失败",
                        Toast.LENGTH_SHORT,
                    ).show()
                // The dialog is closed on failure as well, but draftSign keeps the text the user
                // typed.
                showSign.value = false
            }
    }
}
