/*
 * Draws one row of the mutual-match list for a lazy-list index. The row is a rounded card with the
 * display name, a role chip, an optional location and a DM button. Tapping the row reports an
 * identifier through onOpenUser, and the button reports one through onOpenDm. The two take their
 * identifiers in different orders.
 */
package com.brarorex.quanshe.ui.match

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.brarorex.quanshe.data.model.MatchCard
import com.brarorex.quanshe.ui.theme.IceBlue as iceBlue
import com.brarorex.quanshe.ui.theme.SurfaceDark as surfaceDark
import com.brarorex.quanshe.ui.theme.TextPrimary as textPrimary
import com.brarorex.quanshe.ui.theme.TextSecondary as textSecondary

internal class MutualTabItemContent(
    private val items: List<MatchCard>,
    private val onOpenUser: (String) -> Unit,
    private val onOpenDm: (String) -> Unit,
) {
    @Composable
    internal operator fun invoke(
        scope: LazyItemScope,
        i: Int,
    ) {
        val c = items[i]
        Row(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(12.dp))
                    .background(surfaceDark)
                    .clickable {
                        // A row tap prefers anon over nick, and sends an empty string when both
                        // are null.
                        val target =
                            c.anon
                                ?: c.nick
                                ?: ""
                        onOpenUser(target)
                    }
                    .padding(14.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The displayed name follows the same anon-then-nick order and shows 匿名 when both are
            // null.
            val name =
                c.anon
                    ?: c.nick
                    ?: "匿名"
            // The name is weighted to fill the spare width, which pushes the chip, location and
            // button to the row's end.
            Text(
                name,
                color = textPrimary,
                fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold,
                modifier = Modifier.weight(1f),
            )
            RoleChip(c.branchName)
            // A blank city counts as missing, so city "  " with province "X" shows X. When both
            // are blank or null, the location text and its spacer are skipped.
            val city =
                c.city?.takeIf { it.isNotBlank() } ?: c.province?.takeIf { it.isNotBlank() }
            if (!city.isNullOrBlank()) {
                Spacer(Modifier.width(6.dp))
                Text(city, color = textSecondary, fontSize = 11.sp)
            }
            Spacer(Modifier.width(8.dp))
            // The DM button reverses the order and prefers nick over anon. A card with both set
            // therefore sends nick here but anon on a row tap.
            Button(
                onClick = {
                    val nick =
                        c.nick
                            ?: c.anon
                            ?: ""
                    onOpenDm(nick)
                },
                colors = ButtonDefaults.buttonColors(containerColor = iceBlue),
            ) { Text("私信") }
        }
        // The gap is drawn after the card, outside its background, so it separates this item from
        // the next.
        Spacer(Modifier.height(10.dp))
    }
}
