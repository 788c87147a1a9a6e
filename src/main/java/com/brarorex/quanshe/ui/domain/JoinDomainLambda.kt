/*
 * Sends a join request. It closes the answer prompt and sets joining at once, then sends the
 * domain id and the trimmed answer to the repository in a coroutine. Joining is cleared whatever
 * the outcome. Success shows a toast and sets pending; failure shows the failMsg toast and leaves
 * pending unchanged.
 */
package com.brarorex.quanshe.ui.domain

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.repository.AppRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class JoinDomainLambda(
    private val scope: CoroutineScope,
    private val showAnswer: MutableState<Boolean>,
    private val joining: MutableState<Boolean>,
    private val repo: AppRepository,
    private val did: String,
    private val ctx: Context,
    private val answer: MutableState<String>,
    private val pending: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showAnswer.value = false
        joining.value = true
        scope.launch {
            val result = repo.domainJoin(did, answer.value.trim())
            // Cleared before branching so that both success and failure end the joining state.
            joining.value = false
            if (result.isSuccess) {
                Toast.makeText(ctx, "申请已递上，等领主批准", Toast.LENGTH_SHORT).show()
                pending.value = true
            } else {
                Toast.makeText(ctx, failMsg(result), Toast.LENGTH_SHORT).show()
            }
        }
    }
}
