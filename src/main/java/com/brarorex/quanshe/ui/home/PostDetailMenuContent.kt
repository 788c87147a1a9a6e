/*
 * Builds the post detail overflow menu, where each item closes the menu and raises one dialog
 * flag. Import and report are always listed, while poster and video share appear only for an
 * eligible post.
 */
package com.brarorex.quanshe.ui.home

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.model.DetailPost

internal class PostDetailMenuContent(
    private val menu: MutableState<Boolean>,
    private val showImport: MutableState<Boolean>,
    private val showReport: MutableState<Boolean>,
    private val postState: MutableState<DetailPost?>,
    private val showPoster: MutableState<Boolean>,
    private val showVidShare: MutableState<Boolean>,
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(columnScope: ColumnScope) {
        DropdownMenuItem(text = { Text("一键导入", color = C.Text) }, onClick = { menu.value = false; showImport.value = true })
        DropdownMenuItem(text = { Text("举报", color = C.Text) }, onClick = { menu.value = false; showReport.value = true })
        // 仅免费、非闪照、未加锁的帖子可生成海报和分享
        val prot = postState.value
        // Null flags count as allowed: flash null, paidLocked null and price 0 give true, while a
        // price of 5 or a null post gives false.
        val canPoster = prot != null && prot.flash != true && prot.paidLocked != true && (prot.price == null || prot.price <= 0)
        if (canPoster) {
            DropdownMenuItem(text = { Text("固定海报", color = C.Text) }, onClick = { menu.value = false; showPoster.value = true })
            DropdownMenuItem(text = { Text("视频作者链接分享", color = C.Text) }, onClick = { menu.value = false; showVidShare.value = true })
        }
    }
}
