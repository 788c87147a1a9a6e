/*
 * Shows a generated poster bitmap in a centered column, with a heading, a hint line and two
 * buttons of equal width. The save and share buttons each get their own action object built from
 * the same bitmap, context, dismiss callback and preview state, so either path clears the preview
 * and dismisses afterwards. The invite code and link are only passed on to the share action.
 */
package com.brarorex.quanshe.ui.media

import android.content.Context
import android.graphics.Bitmap

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.brarorex.quanshe.ui.theme.Gold as gold
import com.brarorex.quanshe.ui.theme.TextSecondary as textSecondary

@Composable
internal fun PosterCardContent(
    bmp: Bitmap,
    ctx: Context,
    onDismiss: () -> Unit,
    previewBmp: MutableState<Bitmap?>,
    inviteCode: String,
    inviteLink: String
    ) {
    Column(Modifier.padding(16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Text("卡片已生成 · 可保存到手机", color = gold, fontSize = 16.sp)
        Spacer(Modifier.height(10.dp))
        // png and bmp are the same Bitmap object, so the image on screen is exactly the one that
        // gets saved or shared.
        val png = bmp
        // Fit keeps the whole poster visible inside the fixed 360dp-high box by scaling it down
        // rather than cropping it.
        Image(png.asImageBitmap(), "分享卡片",
            modifier = Modifier.fillMaxWidth().height(360.dp).clip(RoundedCornerShape(10.dp)),
            contentScale = ContentScale.Fit)
        Spacer(Modifier.height(6.dp))
        Text("存进相册后，发朋友圈 / 微信群拉新更方便",
            color = textSecondary, fontSize = 11.sp)
        Spacer(Modifier.height(12.dp))
        // weight(1f) on both buttons splits the row width evenly once the 8dp gap is taken out.
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // A new action object is built on each recomposition and captures the current bitmap
            // and state holder.
            Button(onClick = PosterSaveAction(ctx, bmp, onDismiss, previewBmp),
                modifier = Modifier.weight(1f),
                colors = ButtonDefaults.buttonColors(gold, Color(0xFF1A1206))) { Text("保存到相册") }
            OutlinedButton(onClick = PosterShareAction(ctx, bmp, inviteCode, inviteLink, onDismiss, previewBmp),
                modifier = Modifier.weight(1f)) { Text("微信分享") }
        }
    }
}
