/*
 * Shows an item's mood string as a small gold label: 11 sp text, padded 8 dp left and right and 2
 * dp above and below.
 */
package com.brarorex.quanshe.ui.treehole

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.brarorex.quanshe.data.model.TreeholeItem
import com.brarorex.quanshe.ui.theme.Gold as gold

@Composable
private fun TreeholeMoodText(item: TreeholeItem) {
    Text(
        item.mood,
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 2.dp),
        color = gold,
        fontSize = 11.sp
    )
}
