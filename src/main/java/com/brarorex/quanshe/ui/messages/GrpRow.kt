package com.brarorex.quanshe.ui.messages

import com.brarorex.quanshe.data.model.GroupMessage

// Row model for the group chat list: a single message or a folded run of messages.

sealed interface GrpRow {
    data class One(val msg: GroupMessage) : GrpRow
    /**
     * Data class, so two Fold rows with equal message lists compare equal.
     */
    data class Fold(val msgs: List<GroupMessage>) : GrpRow
}
