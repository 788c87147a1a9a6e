/*
 * Requests location on from the repository and sets locOn true only if that succeeds.
 */
package com.brarorex.quanshe.ui.profile

import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.repository.AppRepository

suspend fun profileHomeSetLocation(
    repo: AppRepository,
    locOn: MutableState<Boolean>,
) {
    repo.setLocation(true).onSuccess {
        setLocOn(locOn, true)
    }
}
