/*
 * Shows one owner's album. The top level is a folder list led by a synthetic "all" entry; opening
 * a folder shows a three-column grid of its photos and videos. All state lives in remembered
 * MutableStates inside AlbumScreen and is handed to separate action builders, which receive the
 * same scope, repo, anon, list and error states. openGroup chooses between the list and the grid,
 * and each nullable dialog state (managePhoto, moveTarget, manageGroup, nameDialog, viewerUrls,
 * videoUrl) shows its own dialog while non-null. albumScreenUpload uploads picked media one by
 * one, then reloads through reloadAlbums.
 */
package com.brarorex.quanshe.ui.profile

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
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
import androidx.compose.ui.window.DialogProperties
import coil.compose.AsyncImage
import com.brarorex.quanshe.data.errMsg
import com.brarorex.quanshe.data.model.AlbumGroup
import com.brarorex.quanshe.data.model.AlbumItem
import com.brarorex.quanshe.data.repository.AppRepository
import com.brarorex.quanshe.ui.home.ImageViewer
import com.brarorex.quanshe.ui.home.VideoPlayer
import com.brarorex.quanshe.ui.navigation.appFrom
import com.brarorex.quanshe.ui.theme.Gold as gold
import com.brarorex.quanshe.ui.theme.SurfaceDark as surfaceDark
import com.brarorex.quanshe.ui.theme.SurfaceDarker as surfaceDarker
import com.brarorex.quanshe.ui.theme.TextPrimary as textPrimary
import com.brarorex.quanshe.ui.theme.TextSecondary as textSecondary
import com.brarorex.quanshe.ui.util.buildPart
import com.brarorex.quanshe.ui.util.fullUrl
import kotlinx.coroutines.launch

/** The "all photos" view; its cover and star actions act on the default album. */
private const val ALL_ID = "all"

/**
 * 相册：相册夹列表 → 夹内照片网格。自己的相册可上传（图片 / 视频）、新建 / 改名 / 删除夹，
 * 长按照片设封面、精选、公开上墙 / 圈内 / 私密、移动、移除。albumId 为对方 anon，空为自己。
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AlbumScreen(onBack: () -> Unit, albumId: String? = null) {
    // The context serves both the application lookup and the Toast and content-resolver calls made
    // by the actions.
    val ctx = LocalContext.current
    val repo = appFrom(ctx).repository
    val scope = rememberCoroutineScope()
    // A null albumId becomes "", and every repository call for this screen receives that anon
    // value.
    val anon = albumId.orEmpty()
    // Holds every item across all folders; each folder grid is a filtered view of this single
    // list.
    val allItems = remember { mutableStateOf<List<AlbumItem>>(emptyList()) }
    val groups = remember { mutableStateOf<List<AlbumGroup>>(emptyList()) }
    // Null means the folder list is showing; a group means its grid is showing, and the back arrow
    // clears it before leaving the screen.
    val openGroup = remember { mutableStateOf<AlbumGroup?>(null) }
    val manageGroup = remember { mutableStateOf<AlbumGroup?>(null) }
    val managePhoto = remember { mutableStateOf<AlbumItem?>(null) }
    val moveTarget = remember { mutableStateOf<AlbumItem?>(null) }
    // The pair is (dialog title, initial text); a non-null value opens the name dialog.
    val nameDialog = remember { mutableStateOf<Pair<String, String>?>(null) }
    // Remembers the folder last long-pressed in the list, so a rename has a target when no folder
    // is open.
    val nameTarget = remember { mutableStateOf<AlbumGroup?>(null) }
    val uploading = remember { mutableStateOf(false) }
    // Starts true, so the "no photos" text stays hidden until the first load ends.
    val loading = remember { mutableStateOf(true) }
    val error = remember { mutableStateOf<String?>(null) }
    // A non-null list opens the image viewer at viewerIndex.
    val viewerUrls = remember { mutableStateOf<List<String>?>(null) }
    val viewerIndex = remember { mutableStateOf(0) }
    val videoUrl = remember { mutableStateOf<String?>(null) }
    // The initial guess is a blank anon; the album response's self flag overwrites it once loaded.
    val isSelf = remember { mutableStateOf(anon.isBlank()) }

    // Keyed on anon, so opening a different owner's album reruns both fetches.
    LaunchedEffect(anon) {
        // This fetch only sets isSelf. On failure isSelf keeps its guess, and a null self flag
        // falls back to the blank-anon check.
        repo.album(anon).onSuccess { isSelf.value = it.self ?: anon.isBlank() }
        // The reload action is built and invoked straight away, as a separate fetch from the one
        // above.
        AlbumReloadAction(scope, loading, error, repo, anon, allItems, groups)()
    }

    // The list is empty when the picker is cancelled, and nothing is uploaded then.
    val pickImage = rememberLauncherForActivityResult(ActivityResultContracts.PickMultipleVisualMedia()) { uris ->
        if (uris.isNotEmpty()) {
            // Uploads go to the open folder. The "all" view, or no open folder, gives an empty
            // target id.
            val aid = openGroup.value?.id?.takeIf { it != ALL_ID }.orEmpty()
            scope.launch { AlbumPickImageCoroutine(uris, aid, ctx, repo, uploading, anon, allItems, groups, error).upload() }
        }
    }

    // A snapshot of openGroup for this composition; the branches and the title below read it.
    val open = openGroup.value
    Scaffold(
        containerColor = surfaceDarker,
        topBar = {
            TopAppBar(
                title = { Text(open?.name ?: "相册", color = textPrimary, fontWeight = FontWeight.Bold) },
                navigationIcon = {
                    IconButton(onClick = { if (openGroup.value != null) openGroup.value = null else onBack() }) {
                        // The arrow first closes an open folder and calls onBack only from the
                        // folder list.
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "返回", tint = textPrimary)
                    }
                },
                actions = { AlbumTopBarActions(isSelf.value, pickImage, uploading, openGroup, nameDialog) },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = surfaceDarker, actionIconContentColor = gold),
            )
        },
    ) { pad ->
        Box(Modifier.fillMaxSize().padding(pad)) {
            // Folder-list mode.
            if (open == null) {
                // A synthetic group whose cover is the first item's url and whose count is the
                // total item count. With 12 items it shows "12 张".
                val all = AlbumGroup(ALL_ID, "全部照片", allItems.value.firstOrNull()?.url, allItems.value.size)
                // "All" always comes first, ahead of the server's folders.
                val shown = listOf(all) + groups.value
                // nameTarget is set before the manage dialog opens, so a rename started from that
                // dialog knows its folder.
                val onManage: (AlbumGroup) -> Unit = { g -> nameTarget.value = g; AlbumManageGroupSelected(manageGroup)(g) }
                LazyColumn(Modifier.fillMaxSize().padding(horizontal = 14.dp)) {
                    // Row keys come from group ids, with null mapped to "". The "all" row is never
                    // manageable, and other rows only are in one's own album.
                    items(shown.size, key = AlbumListKeyLambda({ (it as AlbumGroup).id.orEmpty() }, shown)) { i ->
                        AlbumListItemContent(shown, AlbumGroupSelected(openGroup), isSelf.value && shown[i].id != ALL_ID, onManage)(this, i)
                    }
                    // The create row appears only in one's own album.
                    if (isSelf.value) item { CreatePage(AlbumNewNameDialog(nameDialog)) }
                }
            } else {
                // Items with no album count as "default". An item with album = null therefore
                // appears in the folder whose id is "default".
                val photos = if (open.id == ALL_ID) allItems.value
                else allItems.value.filter { (it.album ?: "default") == open.id }
                // The empty hint waits for loading to end, so it does not flash before data
                // arrives.
                if (photos.isEmpty() && !loading.value) {
                    Text("这里还没有照片", color = textSecondary, modifier = Modifier.align(Alignment.Center))
                }
                // Three fixed columns; PhotoCell's aspect ratio makes each cell square.
                LazyVerticalGrid(GridCells.Fixed(3), Modifier.fillMaxSize().padding(2.dp)) {
                    // Long-press management is wired only for one's own album; for others it is a
                    // no-op.
                    items(photos.size, key = PhotoGridKeyWrapper(PhotoGridKeyLambda, photos), contentType = PhotoGridPlaceholderWrapper(photos)) { i ->
                        PhotoGridItem(
                            this, i, photos,
                            AlbumItemOpened(photos, videoUrl, viewerUrls, viewerIndex),
                            if (isSelf.value) AlbumItemManage(managePhoto) else { _ -> },
                        )
                    }
                }
            }
            // The spinner is drawn over the content during both the initial load and uploads.
            if (loading.value || uploading.value) CircularProgressIndicator(Modifier.align(Alignment.Center), color = gold)
            // The error text sits at the bottom and does not replace the list or grid.
            error.value?.let { e ->
                Text(e, color = Color(0xFFD97A7A), fontSize = 12.sp, modifier = Modifier.align(Alignment.BottomCenter).padding(16.dp))
            }
        }
    }

    // —— 照片管理 ——
    managePhoto.value?.let { item ->
        val url = item.url.orEmpty()
        // The dialog stays open while managePhoto is non-null; a null url is passed to the actions
        // as "".
        AlertDialog(
            onDismissRequest = AlbumPhotoManageDismissAction(managePhoto),
            containerColor = surfaceDark,
            title = { Text("照片", color = textPrimary) },
            text = {
                Column {
                    // The cover action also receives openGroup, so it can tell which folder is
                    // open.
                    AlbumMenuItem("设为封面", AlbumCoverAction(scope, managePhoto, openGroup, repo, url, ctx, anon, allItems, groups, error))
                    // The label toggles on the current star flag; null counts as not starred.
                    AlbumMenuItem(if (item.star == true) "取消精选" else "设为主页精选", AlbumStarAction(scope, managePhoto, repo, url, item, ctx, anon, allItems, groups, error))
                    AlbumMenuItem("公开上墙", AlbumWallAction(scope, managePhoto, repo, url, ctx, anon, allItems, groups, error))
                    AlbumMenuItem("圈内限定", CircleVisibilityClick(scope, managePhoto, repo, url, ctx, anon, allItems, groups, error))
                    AlbumMenuItem("设为私密", PrivateVisibilityClick(scope, managePhoto, repo, url, ctx, anon, allItems, groups, error))
                    // This action gets only states, no repository, so it hands the item over to
                    // the move dialog through moveTarget.
                    AlbumMenuItem("移动到…", AlbumMoveAction(item, managePhoto, moveTarget))
                    AlbumMenuItem("从相册移除", RemovePhotoClick(scope, managePhoto, repo, url, ctx, anon, allItems, groups, error), danger = true)
                }
            },
            confirmButton = {},
            dismissButton = { TextButton(onClick = ClearManagePhotoClick(managePhoto)) { Text("关闭", color = textSecondary) } },
        )
    }

    // —— 移动到相册 ——
    moveTarget.value?.let { item ->
        AlertDialog(
            onDismissRequest = MoveTargetReset(moveTarget),
            containerColor = surfaceDark,
            title = { Text("移动到", color = textPrimary) },
            text = {
                LazyColumn(
                    Modifier.heightIn(max = 360.dp),
                    content = AlbumGroupListContent(groups.value.filter { it.id != item.album }, scope, moveTarget, repo, item, ctx, anon, allItems, groups, error),
                )
            },
            confirmButton = {},
            dismissButton = { TextButton(onClick = MoveTargetReset(moveTarget)) { Text("取消", color = textSecondary) } },
        )
    }

    // —— 相册夹管理 ——
    manageGroup.value?.let { g ->
        AlertDialog(
            onDismissRequest = AlbumManageDismissAction(manageGroup),
            containerColor = surfaceDark,
            title = { Text(g.name ?: "相册", color = textPrimary) },
            text = {
                Column {
                    // The rename action receives nameDialog, so it leads into the shared naming
                    // dialog.
                    AlbumMenuItem("改名", AlbumRenameOpenAction(g, manageGroup, nameDialog))
                    // Deleting a folder uses the same reload inputs as the photo actions.
                    AlbumMenuItem("删除相册", AlbumGroupDeleteAction(scope, manageGroup, repo, g, ctx, anon, allItems, groups, error), danger = true)
                }
            },
            confirmButton = {},
            dismissButton = { TextButton(onClick = AlbumManageDismissAction(manageGroup)) { Text("关闭", color = textSecondary) } },
        )
    }

    // —— 新建 / 改名 ——
    nameDialog.value?.let { (title, initial) ->
        val text = remember(title, initial) { mutableStateOf(initial) }
        // A rename inside an open folder targets that folder; otherwise nameTarget from the last
        // long-press is used.
        val target = if (openGroup.value != null) openGroup else nameTarget
        // The text field state is remembered per (title, initial), so reopening with other values
        // resets its contents.
        AlertDialog(
            onDismissRequest = AlbumNameDismissAction(nameDialog),
            containerColor = surfaceDark,
            title = { Text(title, color = textPrimary) },
            text = { OutlinedTextField(value = text.value, onValueChange = AlbumNameLengthFilter(text), singleLine = true, label = { Text("相册名（最多 16 字）") }) },
            confirmButton = {
                TextButton(onClick = AlbumNameConfirmAction(scope, text, nameDialog, title, repo, target, groups, ctx, anon, allItems, error)) { Text("确定", color = gold) }
            },
            dismissButton = { TextButton(onClick = AlbumNameDismissAction(nameDialog)) { Text("取消", color = textSecondary) } },
        )
    }

    // Closing the viewer sets viewerUrls back to null, which removes it.
    viewerUrls.value?.let { urls -> ImageViewer(urls, viewerIndex.value, { viewerUrls.value = null }) }
    // Videos play in a separate dialog; clearing videoUrl closes it.
    videoUrl.value?.let { v ->
        Dialog(onDismissRequest = { videoUrl.value = null }, properties = DialogProperties(usePlatformDefaultWidth = false)) {
            // The black full-size box works because usePlatformDefaultWidth = false lets the
            // dialog span the whole screen width.
            Box(Modifier.fillMaxSize().background(Color.Black)) { VideoPlayer(v, Modifier.fillMaxSize()) }
        }
    }
}

/**
 * One full-width row in the manage dialogs; danger turns its label red.
 */
@Composable
private fun AlbumMenuItem(label: String, onClick: () -> Unit, danger: Boolean = false) {
    // Both the button and its Text fill the width, so the label starts at the left edge instead of
    // centring.
    TextButton(onClick = onClick, modifier = Modifier.fillMaxWidth()) {
        Text(label, color = if (danger) Color(0xFFD97A7A) else textPrimary, modifier = Modifier.fillMaxWidth())
    }
}

/** 相册夹一行：封面、名称、张数；点开进入，长按管理。 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun AlbumRow(group: AlbumGroup, onOpen: () -> Unit, onManage: () -> Unit) {
    // Clip comes before background so the fill is rounded. The 6 dp vertical padding lies outside
    // the clickable area, and the 10 dp padding lies inside it.
    Row(
        Modifier
            .fillMaxWidth()
            .padding(vertical = 6.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(surfaceDark)
            .combinedClickable(onClick = onOpen, onLongClick = onManage)
            .padding(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A 64 dp cover slot that keeps its size whether or not an image loads.
        Box(Modifier.size(64.dp).clip(RoundedCornerShape(8.dp)).background(surfaceDarker), contentAlignment = Alignment.Center) {
            // The cover passes through fullUrl before the blank check.
            val cover = group.cover.fullUrl()
            if (!cover.isNullOrBlank()) {
                AsyncImage(model = cover, contentDescription = null, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
            } else {
                // Placeholder glyph used when there is no cover.
                Text("▦", color = textSecondary, fontSize = 20.sp)
            }
        }
        Spacer(Modifier.width(12.dp))
        // The weight gives the text column all the width left after the cover and spacer.
        Column(Modifier.weight(1f)) {
            Text(group.name ?: "相册", color = textPrimary, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
            // A null count is shown as 0.
            Text("${group.count ?: 0} 张", color = textSecondary, fontSize = 12.sp)
        }
    }
}

/** 照片格：方形缩略图；视频标 ▶，精选标 ★，私密 / 圈内有角标。 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun PhotoCell(item: AlbumItem, onTap: () -> Unit, onLongPress: () -> Unit) {
    // aspectRatio(1f) makes each cell as tall as its grid column is wide.
    Box(
        Modifier
            .padding(2.dp)
            .aspectRatio(1f)
            .clip(RoundedCornerShape(6.dp))
            .background(surfaceDark)
            .combinedClickable(onClick = onTap, onLongClick = onLongPress),
    ) {
        // Videos show only the ▶ glyph and load no thumbnail, even when a url is present.
        val url = item.url.fullUrl()
        if (item.kind == "video") {
            Text("▶", color = Color.White, fontSize = 22.sp, modifier = Modifier.align(Alignment.Center))
        } else if (!url.isNullOrBlank()) {
            AsyncImage(model = url, contentDescription = null, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
        }
        // Only one badge is shown, chosen by priority. An item that is both starred and on the
        // wall shows ★.
        val badge = when {
            item.star == true -> "★"
            item.wall == true -> "墙"
            item.circle == true -> "圈"
            else -> null
        }
        if (badge != null) {
            // The semi-transparent black backing keeps the gold badge readable over any photo.
            Surface(Modifier.align(Alignment.TopEnd).padding(4.dp), shape = RoundedCornerShape(4.dp), color = Color.Black.copy(alpha = 0.55f)) {
                Text(badge, color = gold, fontSize = 10.sp, modifier = Modifier.padding(horizontal = 4.dp, vertical = 1.dp))
            }
        }
    }
}

/** 上传所选图片 / 视频，加入相册；选了夹就移入该夹，最后刷新列表。 */
internal suspend fun albumScreenUpload(
    context: Context,
    repository: AppRepository,
    uploading: MutableState<Boolean>,
    anon: String,
    allItems: MutableState<List<AlbumItem>>,
    groups: MutableState<List<AlbumGroup>>,
    error: MutableState<String?>,
    uris: List<Uri>,
    targetAid: String,
) {
    // uploading stays true for the whole loop and the reload after it.
    uploading.value = true
    var done = 0
    // URIs are handled one at a time. A failing step skips that URI and moves on to the next.
    for (uri in uris) {
        // The MIME type decides video or image; an unknown (null) type is treated as an image.
        val isVideo = context.contentResolver.getType(uri)?.startsWith("video/") == true
        // A URI that cannot be turned into a part is skipped before any network call.
        val part = buildPart(context, uri, if (isVideo) "video" else "image") ?: continue
        // An upload failure and a blank returned url both skip the URI.
        val url = repository.uploadImage(part, if (isVideo) "video" else "image").getOrNull()?.url
        if (url.isNullOrBlank()) continue
        // If albumAdd fails, the uploaded file is not counted and is not added.
        if (repository.albumAdd(url).isFailure) continue
        // The move runs only when there is a target folder. If it fails, the item is already added
        // but is not counted.
        if (targetAid.isNotBlank() && repository.albumMove(url, targetAid).isFailure) continue
        done++
    }
    // The toast reports successes only. With three picked and one failing, it shows "已上传 2 个";
    // with none succeeding, it shows the failure text.
    Toast.makeText(context, if (done > 0) "已上传 $done 个" else "上传失败", Toast.LENGTH_SHORT).show()
    // The reload runs even when nothing succeeded, so partial adds still appear.
    reloadAlbums(repository, anon, allItems, groups, error)
    // The flag is cleared only after the reload finishes.
    uploading.value = false
}

/** 顶栏上传：打开系统相册选图片 / 视频。 */
internal fun AlbumPickImageAction(
    pickImage: ManagedActivityResultLauncher<PickVisualMediaRequest, List<@JvmSuppressWildcards Uri>>,
): () -> Unit = AlbumPickImageClick(pickImage)

/** 顶栏新建夹：打开命名弹窗。 */
internal fun AlbumNameDialogAction(nameDialogState: MutableState<Pair<String, String>?>): () -> Unit = AlbumNewNameDialog(nameDialogState)
