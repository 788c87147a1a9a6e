/*
 * Suspending extension that forwards the given string to the repository's visit call.
 */
package com.brarorex.quanshe.ui.home

import com.brarorex.quanshe.data.repository.AppRepository

internal suspend fun AppRepository.userProfileVisit(anon: String) {
    visit(anon)
}
