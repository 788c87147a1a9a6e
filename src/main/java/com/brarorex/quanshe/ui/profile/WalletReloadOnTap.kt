/*
 * Tap callback that captures the same five values as WalletReloadOnRetry and, each time it is
 * invoked, forwards them unchanged to the package-level reload function.
 */
package com.brarorex.quanshe.ui.profile

import androidx.compose.runtime.MutableState

import com.brarorex.quanshe.data.model.WalletResponse
import com.brarorex.quanshe.data.repository.AppRepository

import kotlinx.coroutines.CoroutineScope

internal class WalletReloadOnTap(
    private val scope: CoroutineScope,
    private val repo: AppRepository,
    private val loading: MutableState<Boolean>,
    private val wallet: MutableState<WalletResponse>,
    private val fail: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        reload(scope, repo, loading, wallet, fail)
    }
}
