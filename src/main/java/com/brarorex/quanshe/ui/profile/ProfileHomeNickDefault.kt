package com.brarorex.quanshe.ui.profile

import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.MeResponse
import com.brarorex.quanshe.data.repository.AppRepository

class ProfileHomeNickDefault(
    private val repo: AppRepository,
    private val me: MutableState<MeResponse?>,
    private val draftNick: MutableState<String>,
    private val showEdit: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // Uses nick, then the repository nick, and falls back to an empty string when
        // both are null.
        setDraftNick(draftNick, readMe(me)?.nick ?: repo.nick.orEmpty())
        setShowEdit(showEdit, true)
    }
}
