package com.brarorex.quanshe.ui.match

import android.content.Context
import android.widget.Toast
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.errMsg
import com.brarorex.quanshe.data.model.VoiceCard
import com.brarorex.quanshe.data.repository.AppRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Voice-card sheet helpers shared by VoiceCardSheetReload and VoiceCardSheetClose.

/** Loads the voice cards and whether one of them is the user's own. */
internal fun voiceCardSheetLoad(
    scope: CoroutineScope,
    repo: AppRepository,
    items: MutableState<List<VoiceCard>>,
    hasSelf: MutableState<Boolean>,
    ctx: Context,
    loading: MutableState<Boolean>,
) {
    scope.launch {
        loading.value = true
        repo.voiceCards()
            .onSuccess { r ->
                items.value = r.items ?: emptyList()
                hasSelf.value = r.hasSelf == true
            }
            .onFailure { Toast.makeText(ctx, errMsg(it).ifBlank { "加载失败" }, Toast.LENGTH_SHORT).show() }
        loading.value = false
    }
}

/** Hides the sheet, then reports the dismissal once it is no longer visible. */
@OptIn(ExperimentalMaterial3Api::class)
internal fun voiceCardSheetClose(scope: CoroutineScope, sheetState: SheetState, onDismiss: () -> Unit) {
    scope.launch { sheetState.hide() }.invokeOnCompletion {
        if (!sheetState.isVisible) onDismiss()
    }
}
