/*
 * Click handler that launches ProfileSaveSignature.run in the given scope. Unlike the profile save
 * action, it checks no in-progress flag, so each call starts a separate request.
 */
package com.brarorex.quanshe.ui.profile

import android.content.Context
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.ProfileResponse
import com.brarorex.quanshe.data.repository.AppRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** 签名编辑后保存（仅传签名，昵称用默认值）。 */
internal class ProfileSaveSignatureAction(
    private val scope: CoroutineScope,
    private val repo: AppRepository,
    private val draftSign: MutableState<String>,
    private val prof: MutableState<ProfileResponse?>,
    private val showSign: MutableState<Boolean>,
    private val ctx: Context,
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            ProfileSaveSignature(
                repo,
                draftSign,
                prof,
                showSign,
                ctx,
            ).run()
        }
    }
}
