package com.brarorex.quanshe.ui.profile

internal suspend fun loadAnnouncements(
    repo: com.brarorex.quanshe.data.repository.AppRepository,
    announceItems: androidx.compose.runtime.MutableState<List<com.brarorex.quanshe.data.model.Announcement>>,
    showAnnounce: androidx.compose.runtime.MutableState<Boolean>,
) {
    // Exceptions from announcements() are not caught here.
    val r = repo.announcements()
    if (r.isSuccess) announceItems.value = r.getOrDefault(emptyList())
    // Runs even on failure, so the dialog opens with the previous items.
    showAnnounce.value = true
}
