package com.brarorex.quanshe.ui.login

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brarorex.quanshe.ui.theme.iceBlue
import com.brarorex.quanshe.ui.theme.textPrimary
import com.brarorex.quanshe.ui.theme.textSecondary

/**
 * Expects "year-month-day" split on "-". Any unparsable part or fewer than three parts throws and
 * yields 0. Example: born 2000-06-15, checked on 2024-06-14, gives 24 - 1 = 23.
 */
fun regAgeOf(birth: String): Int {
    return try {
        val bp = birth.split("-").map { it.toInt() }
        val today = java.util.Calendar.getInstance()
        var a = today.get(java.util.Calendar.YEAR) - bp[0]
        // Calendar.MONTH counts from 0, so add 1 to compare with the 1-based month in the birth
        // string.
        val tm = today.get(java.util.Calendar.MONTH) + 1
        // Take one year off while this year's birthday has not yet come.
        if (tm < bp[1] ||
            (tm == bp[1] && today.get(java.util.Calendar.DAY_OF_MONTH) < bp[2])
        ) a--
        a
    } catch (_: Exception) {
        0
    }
}

@Composable
private fun LoginModeText(label: String, selected: Boolean, onClick: () -> Unit) {
    val accent = iceBlue
    Text(
        text = label,
        modifier = Modifier.clickable(onClick = onClick)
            .padding(horizontal = 6.dp, vertical = 4.dp)
            .drawBehind {
                // 选中时在文字下方画一条强调线
                if (selected) {
                    // Because drawBehind follows padding, size covers only the padded-in text
                    // area, so the line sits in the bottom padding. The 4f offset and 2f stroke
                    // are pixels, not dp.
                    val y = size.height + 4f
                    drawLine(
                        color = accent,
                        start = Offset(0f, y),
                        end = Offset(size.width, y),
                        strokeWidth = 2f
                    )
                }
            },
        color = if (selected) textPrimary else textSecondary,
        fontSize = 15.sp,
        fontWeight = if (selected) FontWeight.Medium else FontWeight.Normal,
        letterSpacing = 1.sp
    )
}

// 输入框配色：透明背景，聚焦时使用冰蓝色
@Composable
private fun gleipnirFieldColors(): TextFieldColors = OutlinedTextFieldDefaults.colors(
    focusedTextColor = textPrimary,
    unfocusedTextColor = textPrimary,
    focusedContainerColor = Color.Transparent,
    unfocusedContainerColor = Color.Transparent,
    disabledContainerColor = Color.Transparent,
    cursorColor = iceBlue,
    focusedBorderColor = iceBlue,
    unfocusedBorderColor = textSecondary.copy(alpha = 0.3f),
    disabledBorderColor = textSecondary.copy(alpha = 0.15f),
    focusedLabelColor = iceBlue,
    unfocusedLabelColor = textSecondary
)
