/*
 * Shows the user's favorited posts as a scrollable list of cards, loaded once from the app
 * repository. FavoritesScreen keeps two pieces of Compose state, the fetched list and a loading
 * flag, which a one-shot LaunchedEffect fills. The body then picks a spinner, an empty state or
 * the list from that state. Each entry is drawn by FavCard, which passes the post's id to
 * onOpenPost when tapped.
 */
package com.brarorex.quanshe.ui.profile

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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.outlined.StarBorder
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.brarorex.quanshe.data.model.Echo
import com.brarorex.quanshe.ui.common.EmptyState
import com.brarorex.quanshe.ui.navigation.appFrom
import com.brarorex.quanshe.ui.theme.Bone
import com.brarorex.quanshe.ui.theme.IceBlue
import com.brarorex.quanshe.ui.theme.SurfaceDark
import com.brarorex.quanshe.ui.theme.SurfaceDarker
import com.brarorex.quanshe.ui.theme.TextPrimary
import com.brarorex.quanshe.ui.theme.TextSecondary
import com.brarorex.quanshe.ui.util.fullUrl

/** Theme colors used by this screen. */
private val FvBg = SurfaceDarker
private val FvCard = SurfaceDark
private val FvAccent = IceBlue
private val FvText = TextPrimary
private val FvSub = TextSecondary
private val FvGray = Bone

@Composable
fun FavoritesScreen(onBack: () -> Unit, onOpenPost: (String) -> Unit = {}) {
    // The repository is reached through the application object that appFrom resolves from the
    // current context.
    val repo = appFrom(LocalContext.current).repository
    var items by remember { mutableStateOf<List<Echo>>(emptyList()) }
    // Loading starts true so the first frame shows the spinner, not the empty state, before the
    // fetch finishes.
    var loading by remember { mutableStateOf(true) }
    // Keyed on Unit, the fetch runs once when the screen enters composition, not on every
    // recomposition. On failure the list stays empty but loading is still cleared, so a failed
    // fetch ends on the empty state.
    LaunchedEffect(Unit) {
        repo.favorites().onSuccess { items = it }
        loading = false
    }
    Box(Modifier.fillMaxSize().background(FvBg)) {
        Column(Modifier.fillMaxSize()) {
            // Top bar
            Row(Modifier.fillMaxWidth().padding(horizontal = 4.dp, vertical = 6.dp),
                verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, null, tint = FvText) }
                Column(Modifier.weight(1f)) {
                    Text("我的收藏", color = FvText, fontSize = 17.sp, fontWeight = FontWeight.Bold)
                    // The count comes from the current list, so it reads 0 while loading or after
                    // a failed fetch.
                    Text("我点过赞的 ${items.size} 条", color = FvSub, fontSize = 11.sp)
                }
            }
            when {
                // Loading is checked first, so the empty state only appears once the fetch has
                // finished.
                loading -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator(color = FvAccent) }
                items.isEmpty() -> EmptyState(icon = Icons.Outlined.StarBorder, title = "还没有收藏", subtitle = "给喜欢的动态点个赞，它就会出现在这里")
                else -> LazyColumn(
                    Modifier.fillMaxSize().padding(horizontal = 14.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // Lazy list keys must be unique, so the index is part of the key even when an
                    // id exists, and stands in for a null id. For example, id "a7" at index 2
                    // gives "fav_2_a7", and a null id at index 4 gives "fav_4_4".
                    itemsIndexed(items, key = { i, e -> "fav_${i}_${e.id ?: i}" }) { _, e -> FavCard(e, onOpenPost) }
                    // A trailing spacer keeps the last card clear of the bottom edge.
                    item { Spacer(Modifier.height(40.dp)) }
                }
            }
        }
    }
}

@Composable
private fun FavCard(echo: Echo, onOpenPost: (String) -> Unit = {}) {
    val shape = RoundedCornerShape(13.dp)
    // A card whose echo has no id still renders, but tapping it does nothing.
    Surface(Modifier.fillMaxWidth().clickable { echo.id?.let(onOpenPost) }, shape = shape, color = FvCard) {
        Column(Modifier.padding(13.dp)) {
            // header
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(echo.anon ?: "匿名", color = FvAccent, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
                // The level label and its leading gap appear only when lvl is non-null.
                echo.lvl?.let { Spacer(Modifier.width(6.dp)); Text(it, color = FvSub, fontSize = 10.sp) }
                Spacer(Modifier.weight(1f))
                Text(echo.at ?: "", color = FvSub, fontSize = 10.sp)
            }
            // Null or blank text is skipped together with its spacer, so the card has no empty
            // gap.
            echo.text?.takeIf { it.isNotBlank() }?.let {
                Spacer(Modifier.height(7.dp))
                Text(it, color = FvText, fontSize = 13.sp, lineHeight = 19.sp)
            }
            // A file with no kind is treated as an image, and any other kind is left out of the
            // thumbnails.
            val images = echo.files.orEmpty().filter { (it.kind ?: "image") == "image" }
            if (images.isNotEmpty()) {
                Spacer(Modifier.height(9.dp))
                Row(horizontalArrangement = Arrangement.spacedBy(5.dp)) {
                    // At most three thumbnails are drawn, each cropped to a 72dp rounded square.
                    images.take(3).forEach { f ->
                        AsyncImage(
                            model = fullUrl(f.url),
                            contentDescription = null,
                            modifier = Modifier.size(72.dp).clip(RoundedCornerShape(9.dp)).background(FvGray.copy(alpha = 0.12f)),
                            contentScale = ContentScale.Crop
                        )
                    }
                    // The remaining images get a same-sized counter cell instead. For example,
                    // five images show three thumbnails and "+2".
                    if (images.size > 3) {
                        Box(Modifier.size(72.dp), contentAlignment = Alignment.Center) {
                            Text("+${images.size - 3}", color = FvSub, fontSize = 12.sp)
                        }
                    }
                }
            }
            Spacer(Modifier.height(8.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Null likes display as 0, and the comment count is the size of the comments list,
                // with a null list counting as 0.
                Text("${echo.likes ?: 0}", color = FvSub, fontSize = 11.sp)
                Spacer(Modifier.width(12.dp))
                Text("${echo.comments.orEmpty().size}", color = FvSub, fontSize = 11.sp)
            }
        }
    }
}
