package com.brarorex.quanshe.ui.profile

import android.content.Context
import android.net.Uri
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brarorex.quanshe.ui.theme.divider
import com.brarorex.quanshe.ui.theme.surfaceDark
import com.brarorex.quanshe.ui.theme.surfaceDarker
import com.brarorex.quanshe.ui.theme.textPrimary
import com.brarorex.quanshe.ui.theme.textSecondary
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

// Card for one verification tier: title with badge, status, description,
// optional rejection reason and an action button with upload progress.
@Composable private fun VerifTierCard(
    title: String, badge: String, desc: String, statusTxt: String, statusOk: Boolean, pending: Boolean,
    reject: String?, accent: Color, btnTxt: String, onClick: () -> Unit, busy: Boolean, prog: Int,
) {
    Surface(Modifier.fillMaxWidth(), shape = RoundedCornerShape(12.dp), color = surfaceDark) {
        Column(Modifier.padding(14.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(title, color = textPrimary, fontSize = 14.sp, fontWeight = FontWeight.Bold)
                Spacer(Modifier.width(8.dp))
                Surface(shape = RoundedCornerShape(6.dp), color = accent.copy(alpha = 0.16f)) {
                    BadgeText(badge, accent)
                }
                Spacer(Modifier.weight(1f))
                // First match wins: passed outranks pending, and pending outranks an old
                // rejection, so a resubmitted tier shows as under review.
                val (st, stC) = when {
                    statusOk -> "已通过" to Color(0xFF4CAF7D)
                    pending -> "审核中" to Color(0xFFE0B65C)
                    reject != null -> "未通过" to Color(0xFFC25A5A)
                    else -> "未认证" to textSecondary
                }
                Text(st, color = stC, fontSize = 11.sp, fontWeight = FontWeight.SemiBold)
            }
            Spacer(Modifier.height(6.dp))
            Text(desc, color = textSecondary, fontSize = 11.sp, lineHeight = 16.sp)
            // The rejection reason stays visible while a resubmission is pending and disappears
            // only once the tier passes.
            if (reject != null && !statusOk) {
                Spacer(Modifier.height(6.dp))
                Text("驳回原因：$reject", color = Color(0xFFC25A5A), fontSize = 11.sp, lineHeight = 16.sp)
            }
            // A passed tier gets no button, so it cannot be resubmitted from this card.
            if (!statusOk) {
                Spacer(Modifier.height(10.dp))
                // Disabled while busy so a second tap cannot start another upload.
                val clickable = !busy
                Button(
                    onClick = onClick,
                    enabled = clickable,
                    modifier = Modifier.fillMaxWidth().height(40.dp),
                    shape = RoundedCornerShape(9.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = if (busy) surfaceDarker else accent.copy(alpha = 0.9f),
                    ),
                ) { ButtonLabel(busy, prog, btnTxt) }
                // The bar appears only after progress is reported; at 0 the button label alone
                // shows the busy state.
                if (busy && prog > 0) {
                    Spacer(Modifier.height(6.dp))
                    LinearProgressIndicator(
                        progress = { progressFraction(prog) },
                        modifier = Modifier.fillMaxWidth(),
                        color = Color(0xFF4CAF7D),
                        trackColor = divider,
                    )
                }
            }
        }
    }
}

// Formats a timestamp in epoch seconds as "MM-dd HH:mm"; empty when missing or unparseable.
private fun fmtTs(ts: Long?): String = if (ts == null || ts <= 0) "" else try {
    // Seconds are turned into milliseconds, e.g. 60 becomes 60000. Locale.CHINA fixes the digit
    // style, but the time zone is still the device default.
    SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(Date(ts * 1000))
} catch (e: Exception) {
    ""
}

// Byte size of the content behind the URI, or null when unknown or unreadable.
internal fun uriSizeLocal(ctx: Context, uri: Uri): Long? = try {
    // length is -1 when the provider cannot tell the size, and takeIf turns that and 0 into null.
    // use closes the descriptor on every path.
    ctx.contentResolver.openAssetFileDescriptor(uri, "r")?.use { it.length.takeIf { l -> l > 0 } }
} catch (e: Exception) {
    // Missing files or denied permissions count as unknown size rather than failing the caller.
    null
}
