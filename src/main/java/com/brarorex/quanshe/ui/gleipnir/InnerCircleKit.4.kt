package com.brarorex.quanshe.ui.gleipnir

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brarorex.quanshe.data.model.InnerElite
import com.brarorex.quanshe.ui.theme.gold
import com.brarorex.quanshe.ui.theme.textSecondary

/**
 * 横向优质成员带：带成员数的标题行，下方为可横向滚动的成员列表。
 */
@Composable
fun EliteBand(
    elites: List<InnerElite>,
    onEliteClick: (InnerElite) -> Unit = {},
    modifier: Modifier = Modifier,
) {
    Column(modifier = modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier.padding(horizontal = 18.dp, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                "ELITE MEMBERS",
                fontSize = 8.5.sp,
                letterSpacing = 3.sp,
                color = gold.copy(alpha = 0.7f),
            )
            Spacer(Modifier.width(6.dp))
            // An empty list still draws the header, showing a count of 0.
            Text(
                "优质成员 · ${elites.size}",
                fontSize = 8.5.sp,
                letterSpacing = 1.sp,
                color = textSecondary.copy(alpha = 0.55f),
            )
        }
        // The 18dp sits in contentPadding, not a padding modifier, so the first and last items
        // line up with the header's inset while scrolled items still draw into the edges.
        LazyRow(
            contentPadding = PaddingValues(horizontal = 18.dp),
            horizontalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            // Keys must be unique within this row, or Compose throws when it lays the items out;
            // the index goes into the key along with the item.
            itemsIndexed(
                elites,
                key = { index, item -> eliteBandKey(index, item) },
            ) { _, item -> eliteBandItem(item, onEliteClick) }
        }
    }
}
