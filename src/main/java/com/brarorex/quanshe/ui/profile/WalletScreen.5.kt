package com.brarorex.quanshe.ui.profile

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brarorex.quanshe.ui.theme.mist
import com.brarorex.quanshe.ui.theme.textPrimary
import com.brarorex.quanshe.ui.theme.textSecondary

// Coin row: icon, name with description, and the amount in the given color
@Composable
private fun CoinRow(icon: String, name: String, desc: String, amount: Int, amountColor: Color) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(icon, color = amountColor, fontSize = 22.sp)
        Spacer(modifier = Modifier.width(12.dp))
        // Weight takes all width left after the icon and amount, so the amount sits at the right
        // edge and long names or descriptions wrap instead of pushing it off.
        Column(modifier = Modifier.weight(1f)) {
            Text(name, color = textPrimary, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
            Text(desc, color = mist, fontSize = 11.sp)
        }
        // Plain toString, so no thousands separators; a negative amount shows its minus sign.
        Text(amount.toString(), color = amountColor, fontSize = 24.sp, fontWeight = FontWeight.Bold)
    }
}

/**
 * Titled bullet list; an empty list draws only the title and spacer.
 */
@Composable
private fun UsageBlock(title: String, items: List<String>, color: Color) {
    Column {
        Text(title, color = color, fontSize = 13.sp, fontWeight = FontWeight.Medium)
        Spacer(modifier = Modifier.height(4.dp))
        items.forEach { item ->
            Row(modifier = Modifier.padding(vertical = 2.dp), verticalAlignment = Alignment.Top) {
                // The row is top-aligned so the bullet stays beside the first line when an item
                // wraps.
                Text("·", color = mist, fontSize = 12.sp)
                Spacer(modifier = Modifier.width(6.dp))
                Text(item, color = textSecondary, fontSize = 12.sp)
            }
        }
    }
}
