/*
 * Suspending pass-through that hands key and sec unchanged to the repository's flashTick.
 */
package com.brarorex.quanshe.ui.home

import com.brarorex.quanshe.data.repository.AppRepository

internal suspend fun flashTick(repo: AppRepository, key: String, sec: Double) {
    repo.flashTick(key, sec)
}
