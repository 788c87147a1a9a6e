/*
 * Draws one member of the elite band as a tappable column: a round badge with the nickname's first
 * character, then the nickname itself. A tap passes the member to onEliteClick through
 * EliteClickAction. A null nick is treated as an empty string in both places, so such a member
 * gets a blank badge and blank label.
 */
package com.brarorex.quanshe.ui.gleipnir

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brarorex.quanshe.data.model.InnerElite
import com.brarorex.quanshe.ui.theme.Gold as gold
import com.brarorex.quanshe.ui.theme.TextSecondary as textSecondary
import com.brarorex.quanshe.ui.gleipnir.Champagne as champagne

/** 精英带的一位：首字圆章 + 昵称，点击交给 [onEliteClick]。 */
@Composable
internal fun LazyItemScope.eliteBandItem(e: InnerElite, onEliteClick: (InnerElite) -> Unit) {
    // The whole column is one click target, so tapping the badge or the name both reach
    // onEliteClick with this member.
    Column(
        modifier = Modifier.clickable(onClick = EliteClickAction(onEliteClick, e)),
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The 44dp circle is clipped before its background is drawn, so the dark fill stays round.
        // The thin translucent gold border follows the same CircleShape.
        Box(
            modifier = Modifier.size(44.dp).clip(CircleShape)
                .background(Color(0xFF16161C))
                .border(0.6.dp, gold.copy(alpha = 0.4f), CircleShape),
            contentAlignment = Alignment.Center,
        ) {
            // take(1) on an empty nick gives an empty string rather than throwing, so the badge
            // just shows nothing.
            Text((e.nick ?: "").take(1), color = champagne, fontSize = 16.sp, fontFamily = FontFamily.Serif)
        }
        // The fixed 56dp width with one line and an ellipsis keeps a long nickname from widening
        // this band entry. Example: a long nick is cut to fit with a trailing "…".
        Text(
            e.nick ?: "",
            modifier = Modifier.width(56.dp),
            color = textSecondary.copy(alpha = 0.8f),
            fontSize = 9.sp,
            textAlign = TextAlign.Center,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}
