/*
 * Shows the feedback screen in a modal bottom sheet without a drag handle. An outside tap or a
 * swipe calls onDismiss directly. The screen's back action first hides the sheet with its
 * animation and only then calls onDismiss.
 */
package com.brarorex.quanshe.ui.util

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.brarorex.quanshe.ui.profile.FeedbackScreen
import com.brarorex.quanshe.ui.theme.SurfaceDarker as surfaceDarker
import kotlinx.coroutines.launch

/** 反馈抽屉：以底部弹层承载反馈页，关闭时先收起再回调 onDismiss */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FeedbackSheet(onDismiss: () -> Unit) {
    // Skipping the partial state makes the sheet open straight to full expansion.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val scope = rememberCoroutineScope()
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        containerColor = surfaceDarker,
        dragHandle = null
    ) {
        // 占满 92% 的高度
        Box(Modifier.fillMaxSize(0.92f), contentAlignment = Alignment.TopStart) {
            // onDismiss runs when the hide coroutine ends, whether it finished or was cancelled.
            FeedbackScreen(onBack = { scope.launch { sheetState.hide() }.invokeOnCompletion { onDismiss() } })
        }
    }
}
