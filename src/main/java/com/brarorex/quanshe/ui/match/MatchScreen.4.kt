package com.brarorex.quanshe.ui.match

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brarorex.quanshe.ui.theme.divider
import com.brarorex.quanshe.ui.theme.gold
import com.brarorex.quanshe.ui.theme.mist
import com.brarorex.quanshe.ui.theme.textPrimary

private fun deckTabIntValue(state: MutableIntState): Int = state.intValue

/** Small tinted label pinned to [alignment] inside the enclosing box. */
@Composable
private fun BoxScope.DragHint(text: String, color: Color, alignment: Alignment) {
  // Modifier order matters: the outer padding offsets the chip from the box edges, clip comes
  // before background so the tint is rounded, and the inner padding sits inside the tint.
  Box(
    Modifier
      .align(alignment)
      .padding(16.dp)
      .clip(RoundedCornerShape(8.dp))
      .background(color.copy(alpha = 0.16f))
      .padding(horizontal = 12.dp, vertical = 5.dp),
  ) {
    Text(text, color = color, fontSize = 15.sp, fontWeight = FontWeight.Bold)
  }
}

/**
 * Titled section of label/value rows. Rows with a blank value are skipped; nothing is drawn
 * when none remain.
 */
@Composable
private fun GateBlock(
  index: String,
  title: String,
  rows: List<Pair<String, String?>>,
) {
  val real = rows.filter { !it.second.isNullOrBlank() }
  // Returning before the Column keeps an empty section from drawing its header.
  if (real.isEmpty()) return
  Column(Modifier.fillMaxWidth().padding(vertical = 6.dp)) {
    Row(verticalAlignment = Alignment.CenterVertically) {
      Text(index, color = gold, fontSize = 11.sp, fontWeight = FontWeight.Bold)
      Spacer(Modifier.width(6.dp))
      Text(title, color = mist, fontSize = 11.sp, letterSpacing = 1.2.sp)
      Spacer(Modifier.width(8.dp))
      // weight(1f) stretches the divider over whatever width the index and title leave.
      Box(Modifier.weight(1f).height(1.dp).background(divider.copy(alpha = 0.6f)))
    }
    Spacer(Modifier.height(6.dp))
    real.forEach { (label, body) ->
      Row(
        Modifier.fillMaxWidth().padding(vertical = 2.dp),
        verticalAlignment = Alignment.Top,
      ) {
        // A fixed label width keeps every value starting at the same x across rows.
        Text(label, color = mist, fontSize = 11.sp, modifier = Modifier.width(52.dp))
        // The filter above already dropped null values, but the pair type is still String?, so
        // orEmpty() is needed to compile and never yields an empty string here.
        Text(body.orEmpty(), color = textPrimary, fontSize = 12.sp, lineHeight = 18.sp, modifier = Modifier.weight(1f))
      }
    }
  }
}
