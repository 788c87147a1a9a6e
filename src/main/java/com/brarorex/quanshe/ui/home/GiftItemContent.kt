/*
 * Draws one gift cell that takes its gift from items by index. Tapping the icon, or a fallback
 * emoji when the icon is missing, shows a toast naming the sender, the gift and any note. The
 * price is printed below the icon.
 */
package com.brarorex.quanshe.ui.home

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brarorex.quanshe.data.model.GiftReceived
import com.brarorex.quanshe.ui.theme.IceBlue as iceBlue

/**
 * items() 中的单个礼物格：图标可点击查看赠送人，下方显示价格。
 */
@Composable
internal fun LazyItemScope.GiftItemContent(
    index: Int,
    items: List<GiftReceived>,
    ctx: Context,
) {
    // index must lie within items, because an out-of-range index throws before anything is drawn.
    val it = items[index]
    Column(
        modifier = Modifier
            .clip(RoundedCornerShape(8.dp))
            .background(Color(0x1AFFFFFF))
            .padding(6.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            it.icon ?: "🎁",
            fontSize = 22.sp,
            modifier = Modifier.clickable {
                // 点击查看是谁送的
                val who = it.fromAnon ?: "某人"
                val what = it.name.orEmpty()
                // A non-blank note is wrapped in full-width parentheses, so note "x" becomes
                // "（x）". A null or blank note adds nothing.
                val note = if (!it.note.isNullOrBlank()) "（${it.note}）" else ""
                // A missing sender uses a fallback label and a missing name becomes empty, so the
                // toast always has text.
                Toast.makeText(ctx, "$who 送出 $what$note", Toast.LENGTH_SHORT).show()
            },
        )
        // A null price prints as 0.
        Text(
            "${it.price ?: 0}",
            color = iceBlue,
            style = MaterialTheme.typography.labelSmall,
        )
    }
}
