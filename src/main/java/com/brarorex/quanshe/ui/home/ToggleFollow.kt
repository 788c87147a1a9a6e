package com.brarorex.quanshe.ui.home

import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.repository.AppRepository

private suspend fun toggleFollow(
    repo: AppRepository,
    was: Boolean,
    nick: String,
    followedNicks: MutableState<Set<String>>
) {
    // `was` is the follow state before the tap; followedNicks has already been flipped.
    val toggled = if (was) repo.unfollow(nick) else repo.follow(nick)
    // Undo the optimistic follow state when the request fails.
    if (toggled.isFailure) {
        // On failure, nick is re-added if it was followed and removed if it wasn't.
        followedNicks.value = if (was) followedNicks.value + nick
        else followedNicks.value - nick
    }
}
