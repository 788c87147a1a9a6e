/*
 * Loads one dog tag space from the repository and shows it as a header, three tabs (posts, archive
 * album, about) and two overlays. The load runs again whenever targetUserId changes, and a null
 * target is sent as an empty anon. The result goes into remembered state, and that state decides
 * between a spinner, an error message and the content. The tab index picks the body. The showCard
 * and viewer states open the archive card dialog and the image viewer, which are drawn after the
 * main column so they sit on top. TagGroup, TagRow and faceContent are the row builders for the
 * archive card; blank values leave out their rows.
 */
package com.brarorex.quanshe.ui.dogtags

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import coil.compose.AsyncImage
import com.brarorex.quanshe.data.errMsg
import com.brarorex.quanshe.data.model.DogTagSpace
import com.brarorex.quanshe.ui.home.ImageViewer
import com.brarorex.quanshe.ui.navigation.appFrom
import com.brarorex.quanshe.ui.theme.Gold as gold
import com.brarorex.quanshe.ui.theme.SurfaceDark as surfaceDark
import com.brarorex.quanshe.ui.theme.SurfaceDarker as surfaceDarker
import com.brarorex.quanshe.ui.theme.TextPrimary as textPrimary
import com.brarorex.quanshe.ui.theme.TextSecondary as textSecondary
import com.brarorex.quanshe.ui.util.fullUrl

/** 狗牌空间的强调色、次要文字色与胶囊底色。 */
internal val Accent: Color get() = gold
internal val SpaceSub: Color get() = textSecondary
internal val PillBg: Color get() = surfaceDark

/**
 * 狗牌空间：牌主的动态 / 档案相册 / 关于（徽记与牌面档案卡）。targetUserId 为对方 anon，空为自己；
 * 自己的空间可去编辑狗牌（dogtagEdit），动态可点开帖子。
 */
@Composable
fun DogTagSpaceScreen(targetUserId: String? = null, onClose: () -> Unit, onNavigate: (String) -> Unit) {
    // The repository comes from the application object reached through the current Context.
    val repo = appFrom(LocalContext.current).repository
    // Null means nothing has loaded yet. Together with error, it decides whether the spinner or
    // the message is shown.
    val space = remember { mutableStateOf<DogTagSpace?>(null) }
    val error = remember { mutableStateOf<String?>(null) }
    // 0 selects posts and 1 selects the album. Any other value falls to the about branch of the
    // when below.
    val tab = remember { mutableStateOf(0) }
    val showCard = remember { mutableStateOf(false) }
    // A non-null list opens ImageViewer over the screen. Setting it back to null closes the
    // viewer.
    val viewer = remember { mutableStateOf<List<String>?>(null) }
    val viewerIndex = remember { mutableStateOf(0) }

    // The effect is keyed on targetUserId, so a new target loads again. The old space is not
    // cleared first and stays visible until the new result arrives. A failure with a blank message
    // falls back to "加载失败".
    LaunchedEffect(targetUserId) {
        repo.dogtagSpace(anon = targetUserId.orEmpty())
            .onSuccess { space.value = it; error.value = null }
            .onFailure { error.value = it.errMsg().ifBlank { "加载失败" } }
    }

    Column(Modifier.fillMaxSize().background(surfaceDarker)) {
        Row(Modifier.fillMaxWidth().padding(horizontal = 4.dp, vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onClose) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "返回", tint = textPrimary) }
            Text("狗牌空间", color = textPrimary, fontSize = 17.sp, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
            // The edit button appears only when the server reports isSelf as true. Null or false
            // hides it.
            if (space.value?.isSelf == true) {
                TextButton(onClick = { onNavigate("dogtagEdit") }) { Text("编辑狗牌", color = Accent) }
            }
        }
        val s = space.value
        // Until a space exists, only the top bar and a centred status are drawn. return@Column
        // leaves the column lambda, so the header and tabs are skipped.
        if (s == null) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                val e = error.value
                // An error message takes priority over the spinner, so a failed first load stops
                // spinning.
                if (e != null) Text(e, color = SpaceSub) else CircularProgressIndicator(color = Accent)
            }
            return@Column
        }
        // 牌头：名字、编号、属性、等级
        Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)) {
            // The call name is shown only when it is not blank; otherwise nick is used. For
            // example, call "  " with nick "Rex" shows "Rex".
            Text(s.call?.takeIf { it.isNotBlank() } ?: s.nick.orEmpty(), color = textPrimary, fontSize = 20.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(4.dp))
            // Each of the three parts drops out when it is missing. Example: no "7", branchAbbr
            // "AB", blank branchName, null lvl and lv 3 give "No.7  ·  AB  ·  Lv.3". The branch
            // part becomes null through ifBlank when both names are blank.
            val line = listOfNotNull(
                s.no?.takeIf { it.isNotBlank() }?.let { "No.$it" },
                listOfNotNull(s.branchAbbr, s.branchName).filter { it.isNotBlank() }.joinToString(" · ").ifBlank { null },
                (s.lvl?.takeIf { it.isNotBlank() } ?: s.lv?.let { "Lv.$it" }),
            ).joinToString("  ·  ")
            // The line is empty only when all three parts are missing, and then it is hidden.
            if (line.isNotBlank()) Text(line, color = SpaceSub, fontSize = 12.sp)
            Spacer(Modifier.height(4.dp))
            // Missing counters are shown as 0 rather than hidden.
            Text("帖子 ${s.nPosts ?: 0}  ·  获赞 ${s.likesReceived ?: 0}  ·  签到 ${s.signDays ?: 0} 天", color = SpaceSub, fontSize = 12.sp)
        }
        TabRow(selectedTabIndex = tab.value, containerColor = surfaceDarker, contentColor = Accent) {
            Tab(selected = tab.value == 0, onClick = ZoneFeedTabClick(tab), text = { ZoneFeedTabLabel(tab)() })
            Tab(selected = tab.value == 1, onClick = ZoneAlbumTabClick(tab), text = { ZoneAlbumTabLabel(tab)() })
            Tab(selected = tab.value == 2, onClick = ZoneAboutTabClick(tab), text = { ZoneAboutTabLabel(tab)() })
        }
        when (tab.value) {
            0 -> {
                val posts = s.posts.orEmpty()
                if (posts.isEmpty()) {
                    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { Text("还没有动态", color = SpaceSub) }
                } else LazyColumn(Modifier.fillMaxSize().padding(horizontal = 12.dp)) {
                    items(posts) { p ->
                        Surface(
                            Modifier.fillMaxWidth().padding(vertical = 5.dp).clickable { onNavigate("post/${p.id}") },
                            shape = RoundedCornerShape(12.dp),
                            color = surfaceDark,
                        ) {
                            Column(Modifier.padding(12.dp)) {
                                Text(p.text.orEmpty().ifBlank { "（图片）" }, color = textPrimary, fontSize = 14.sp, maxLines = 4)
                                // Takes the first file whose kind is not "video"; a null kind
                                // counts as an image. When no such file exists or fullUrl yields
                                // null, no image is drawn.
                                val first = p.files.orEmpty().firstOrNull { it.kind != "video" }?.url.fullUrl()
                                if (first != null) {
                                    Spacer(Modifier.height(8.dp))
                                    AsyncImage(
                                        model = first, contentDescription = null, contentScale = ContentScale.Crop,
                                        modifier = Modifier.fillMaxWidth().height(150.dp).clip(RoundedCornerShape(8.dp)),
                                    )
                                }
                            }
                        }
                    }
                }
            }
            1 -> {
                // Paths pass through fullUrl and null results are dropped. The viewer later
                // receives this resolved list, not the raw paths.
                val photos = s.archivePhotos.orEmpty().mapNotNull { it.fullUrl() }
                val videos = s.archiveVideos.orEmpty().mapNotNull { it.fullUrl() }
                if (photos.isEmpty() && videos.isEmpty()) {
                    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { Text("档案相册是空的", color = SpaceSub) }
                } else LazyVerticalGrid(GridCells.Fixed(3), Modifier.fillMaxSize().padding(4.dp)) {
                    items(photos) { url ->
                        AsyncImage(
                            model = url, contentDescription = null, contentScale = ContentScale.Crop,
                            modifier = Modifier.padding(2.dp).aspectRatio(1f).clip(RoundedCornerShape(6.dp)).clickable {
                                viewer.value = photos
                                // indexOf finds the first equal URL, so duplicate photos open at
                                // their first position. coerceAtLeast turns a -1 into 0.
                                viewerIndex.value = photos.indexOf(url).coerceAtLeast(0)
                            },
                        )
                    }
                    // Video tiles only show a play glyph and have no click handler.
                    items(videos) { _ ->
                        Box(Modifier.padding(2.dp).aspectRatio(1f).clip(RoundedCornerShape(6.dp)).background(surfaceDark), contentAlignment = Alignment.Center) {
                            Text("▶", color = Color.White, fontSize = 20.sp)
                        }
                    }
                }
            }
            else -> Column(Modifier.fillMaxWidth().padding(16.dp)) {
                // The honor line is shown only for a non-blank title.
                s.honor?.title?.takeIf { it.isNotBlank() }?.let {
                    Text("荣誉 · $it", color = Accent, fontSize = 13.sp)
                    Spacer(Modifier.height(8.dp))
                }
                s.badges.orEmpty().forEach { b ->
                    Surface(Modifier.padding(vertical = 3.dp).fillMaxWidth(), shape = RoundedCornerShape(50), color = PillBg) {
                        // A null badge text leaves just the bullet.
                        Text("· ${b.t.orEmpty()}", color = SpaceSub, fontSize = 12.sp, modifier = Modifier.padding(horizontal = 12.dp, vertical = 5.dp))
                    }
                }
                Spacer(Modifier.height(12.dp))
                TextButton(onClick = { showCard.value = true }) { Text("查看狗牌档案", color = Accent) }
            }
        }
    }

    // The dialog and the viewer are emitted outside the Column, so they draw over it. space is
    // read again here because the s inside the Column is scoped to that lambda.
    val s = space.value
    if (showCard.value && s != null) {
        Dialog(onDismissRequest = { showCard.value = false }) {
            Surface(shape = RoundedCornerShape(16.dp), color = surfaceDark) {
                // The content object receives the space and a lambda that closes the dialog, and
                // it draws into this Column's scope.
                Column { TagCardDialogContent(s, { showCard.value = false }).Content(this) }
            }
        }
    }
    // The viewer's dismiss callback clears the list, and that removes the viewer.
    viewer.value?.let { urls -> ImageViewer(urls, viewerIndex.value, { viewer.value = null }) }
}

/** 档案卡的一组：小标题 + 内容。 */
@Composable
internal fun TagGroup(title: String, content: @Composable ColumnScope.() -> Unit) {
    // The top padding separates one group from the rows of the previous group.
    Text(title, color = Accent, fontSize = 13.sp, fontWeight = FontWeight.SemiBold, modifier = Modifier.padding(top = 10.dp, bottom = 4.dp))
    Column(Modifier.fillMaxWidth(), content = content)
}

/** 档案卡的一行；空值不显示。 */
@Composable
internal fun TagRow(label: String, value: String?) {
    // Null or blank values emit nothing, so a group can end up with a title and no rows.
    if (value.isNullOrBlank()) return
    Row(Modifier.fillMaxWidth().padding(vertical = 3.dp)) {
        // The fixed 110dp label width lines up the values of every row in a column.
        Text(label, color = SpaceSub, fontSize = 12.sp, modifier = Modifier.width(110.dp))
        Text(value, color = textPrimary, fontSize = 13.sp, modifier = Modifier.weight(1f))
    }
}

/** 牌面：编号、称呼、犬种、毛色、角色、属性、等级。 */
@Composable
internal fun faceContent(space: DogTagSpace, role: String) {
    TagRow("编号", space.no)
    TagRow("称呼", space.call?.takeIf { it.isNotBlank() } ?: space.nick)
    TagRow("犬种", space.breed)
    TagRow("毛色", space.skin)
    TagRow("角色", role)
    // When both branch names are blank or null, the joined string is empty and the row hides.
    TagRow("属性", listOfNotNull(space.branchAbbr, space.branchName).filter { it.isNotBlank() }.joinToString(" · "))
    // Unlike the header, any non-null lvl wins here. A blank lvl therefore hides the row instead
    // of falling back to lv.
    TagRow("等级", space.lvl ?: space.lv?.let { "Lv.$it" })
    // Example: exp 120 with nextExp 300 gives "120 / 300", and a null nextExp gives "120". A null
    // exp hides the row.
    TagRow("经验", space.exp?.let { e -> space.nextExp?.let { "$e / $it" } ?: "$e" })
}
