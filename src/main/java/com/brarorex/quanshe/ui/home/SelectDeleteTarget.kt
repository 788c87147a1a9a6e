package com.brarorex.quanshe.ui.home

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/** Prepares delete flow state for the given target post id. */
internal fun SelectDeleteTarget(
        delTargetPid: MutableState<String>,
        delReason: MutableState<String>
): (String) -> Unit =
        { pid ->
            delTargetPid.value = pid
            delReason.value = ""
        }
