package com.brarorex.quanshe.ui.home

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/** Adds a reported post id to reportedIds set. */
internal fun ReportedIdAdder(
        reportedIds: MutableState<Set<String>>
): (String) -> Unit = { rid -> reportedIds.value = reportedIds.value + rid }
