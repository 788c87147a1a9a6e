package com.brarorex.quanshe.ui.messages

import com.brarorex.quanshe.data.model.DmMessage

// Row model for the DM chat list: a single message or a folded run of messages.

sealed interface DmRow {
    data class One(val msg: DmMessage) : DmRow
    /**
     * Data class, so two Fold rows with equal message lists compare equal.
     */
    data class Fold(val msgs: List<DmMessage>) : DmRow
}
