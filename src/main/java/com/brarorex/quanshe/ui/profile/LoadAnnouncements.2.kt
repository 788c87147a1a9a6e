package com.brarorex.quanshe.ui.profile

import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.Announcement
import com.brarorex.quanshe.data.repository.AppRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private fun loadAnnouncements(
    scope: CoroutineScope,
    repo: AppRepository,
    announceItems: MutableState<List<Announcement>>,
    showAnnounce: MutableState<Boolean>,
) {
    scope.launch {
        // The dialog opens only on success. On failure, both states stay as they were and nothing
        // is shown.
        repo.announcements().onSuccess { announceItems.value = it; showAnnounce.value = true }
    }
}
