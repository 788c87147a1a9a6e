/*
 * Fetches announcements from the repository and hands them to the shared states. The suspend
 * version sets showAnnounce even when the fetch fails. The private version launches in a scope and
 * updates both states only on success.
 */
package com.brarorex.quanshe.ui.profile

import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.Announcement
import com.brarorex.quanshe.data.repository.AppRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal suspend fun loadAnnouncements(
    repo: com.brarorex.quanshe.data.repository.AppRepository,
    announceItems: androidx.compose.runtime.MutableState<List<com.brarorex.quanshe.data.model.Announcement>>,
    showAnnounce: androidx.compose.runtime.MutableState<Boolean>,
) {
    val r = repo.announcements()
    if (r.isSuccess) announceItems.value = r.getOrDefault(emptyList())
    // This runs whatever the result, so after a failed fetch the previous announceItems list is
    // shown.
    showAnnounce.value = true
}

private fun loadAnnouncements(
    scope: CoroutineScope,
    repo: AppRepository,
    announceItems: MutableState<List<Announcement>>,
    showAnnounce: MutableState<Boolean>,
) {
    // This is fire-and-forget: a failure leaves both states untouched, so nothing opens.
    scope.launch {
        repo.announcements().onSuccess { announceItems.value = it; showAnnounce.value = true }
    }
}
