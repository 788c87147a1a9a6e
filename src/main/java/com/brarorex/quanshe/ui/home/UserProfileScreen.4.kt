package com.brarorex.quanshe.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.brarorex.quanshe.data.model.DetailPost
import com.brarorex.quanshe.ui.navigation.appFrom
import com.brarorex.quanshe.ui.theme.mist
import com.brarorex.quanshe.ui.theme.surfaceDark
import com.brarorex.quanshe.ui.theme.surfaceDarker
import com.brarorex.quanshe.ui.theme.textPrimary
import com.brarorex.quanshe.ui.theme.textSecondary
import com.brarorex.quanshe.ui.util.fullUrl
import kotlinx.coroutines.launch

// Renders one post of a user's profile: its branch label, text, image or video tiles,
// and the action buttons below them.

@Composable
internal fun UserPostRow(
    post: DetailPost,
    onOpenPost: (String) -> Unit,
    onBump: (Boolean, Int) -> Unit,
    onImageClick: (List<String>, Int) -> Unit,
) = run {
    val repository = appFrom(LocalContext.current).repository
    val appContext = LocalContext.current
    // This scope is cancelled when the row leaves composition, so a pending bump result may never
    // be applied.
    val scope = rememberCoroutineScope()
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 8.dp),
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = surfaceDark),
    ) {
        Column(modifier = Modifier.padding(horizontal = 14.dp, vertical = 16.dp)) {
            // Only branchAbbr feeds the label. When it is null or blank the label is an empty
            // string, but the Text is still laid out.
            val label = listOfNotNull(post.branchAbbr)
                .filter { it.isNotBlank() }
                .joinToString(" · ")
            Text(label, color = mist, style = MaterialTheme.typography.labelSmall)
            if (!post.text.isNullOrEmpty()) {
                Spacer(Modifier.height(6.dp))
                Text(post.text!!, color = textPrimary, style = MaterialTheme.typography.bodyMedium)
            }
            val files = post.files.orEmpty()
            if (files.isNotEmpty()) {
                Spacer(Modifier.height(8.dp))
                // Built from all files, not only the three shown, so the viewer can page past the
                // third image. Videos and unresolved URLs are left out, so indices here differ
                // from indices in files.
                val resolvedImages = files
                    .filter { it.kind != "video" }
                    .mapNotNull { it.url.fullUrl() }
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Only the first three files are drawn, and videos count toward the three.
                    files.take(3).forEach { f ->
                        val resolved = f.url.fullUrl()
                        when {
                            f.kind == "video" -> {
                                // A flash video with no usable URL gets the "flash video, tap to
                                // view" label instead of the play label. Both labels open the
                                // post.
                                val expired = f.flash == true && resolved.isNullOrEmpty()
                                Box(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .height(160.dp)
                                        .padding(horizontal = 2.dp)
                                        .clip(RoundedCornerShape(12.dp))
                                        .background(surfaceDarker)
                                        .clickable { onOpenPost(post.id) },
                                    contentAlignment = Alignment.Center,
                                ) {
                                    Text(
                                        text = if (expired) "闪视频 · 点击查看" else "▶ 视频 · 点击播放",
                                        color = textSecondary,
                                        fontSize = 14.sp,
                                    )
                                }
                            }
                            // Branch order matters: a file with a resolved URL is shown as a plain
                            // image even when it is a flash photo. The flash branch is reached
                            // only when the URL does not resolve. A file that matches no branch
                            // draws nothing.
                            !resolved.isNullOrEmpty() -> {
                                AsyncImage(
                                    model = resolved,
                                    contentDescription = null,
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .height(160.dp)
                                        .padding(horizontal = 2.dp)
                                        .clip(RoundedCornerShape(12.dp))
                                        .clickable {
                                            // The index is the first match in resolvedImages, so
                                            // duplicate URLs open at their first copy. A miss (-1)
                                            // becomes 0.
                                            onImageClick(
                                                resolvedImages,
                                                resolvedImages.indexOf(resolved).coerceAtLeast(0),
                                            )
                                        },
                                    contentScale = ContentScale.Crop,
                                )
                            }
                            f.flash == true -> {
                                // Flash photo: blurred preview with a badge telling whether it has been destroyed.
                                val flashExpired = f.flashLeft.takeIf { it == 0.0 } != null
                                // Without a blur URL the tile falls back to a plain dark box, and
                                // the badge still shows.
                                val blur = f.blur.fullUrl()
                                Box(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .height(160.dp)
                                        .padding(horizontal = 2.dp)
                                        .clip(RoundedCornerShape(12.dp))
                                        .clickable { onOpenPost(post.id) },
                                    contentAlignment = Alignment.TopStart,
                                ) {
                                    if (!blur.isNullOrEmpty()) {
                                        AsyncImage(
                                            model = blur,
                                            contentDescription = null,
                                            modifier = Modifier.fillMaxSize(),
                                            contentScale = ContentScale.Crop,
                                        )
                                    } else {
                                        Box(
                                            modifier = Modifier
                                                .fillMaxSize()
                                                .background(surfaceDarker)
                                        )
                                    }
                                    Box(
                                        modifier = Modifier
                                            .align(Alignment.BottomEnd)
                                            .padding(6.dp)
                                            .clip(RoundedCornerShape(6.dp))
                                            .background(Color.Black.copy(alpha = 0.6f))
                                            .padding(horizontal = 6.dp, vertical = 2.dp),
                                    ) {
                                        Text(
                                            text = if (flashExpired) "已销毁" else "闪图",
                                            color = Color.White,
                                            fontSize = 11.sp,
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
            Spacer(Modifier.height(6.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                // alert marks the post as already bumped, so further taps do nothing.
                TextButton(onClick = {
                    if (post.alert == true) return@TextButton
                    scope.launch {
                        val fid = post.id
                        val r = repository.bumpPost(fid, post.top == true)
                        if (r.isSuccess) {
                            // Set only on success, so a failed bump can be tried again.
                            post.alert = true
                            // Null or negative counts restart from zero. For example, null gives
                            // 1, -2 gives 1 and 4 gives 5.
                            post.nBumps = (post.nBumps ?: 0).coerceAtLeast(0) + 1
                            onBump(true, 1)
                        } else {
                            // appContext is used so the toast does not depend on this card. When
                            // the error has no message, a fixed failure text is shown.
                            android.widget.Toast.makeText(
                                appContext, r.exceptionOrNull()?.message ?: "上墙失败",
                                android.widget.Toast.LENGTH_SHORT,
                            ).show()
                        }
                    }
                }) {
                    Icon(
                        imageVector = Icons.Default.KeyboardArrowUp,
                        contentDescription = "上墙",
                        tint = if (post.alert == true) textSecondary else textPrimary,
                    )
                }
                // A null comment count is shown as 0.
                Text("${post.nComments ?: 0}", color = textSecondary, style = MaterialTheme.typography.labelMedium)
                Spacer(Modifier.weight(1f))
                TextButton(onClick = { onOpenPost(post.id.toString()) }) {
                    Text("打开帖子")
                }
            }
        }
    }
}
