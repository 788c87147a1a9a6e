/*
 * Shows a bottom sheet with two sticker grids, the user's own stickers ("我的") and preset ones
 * ("官方"), and reports the path of a tapped sticker through onPick. Local state lives in remembered
 * MutableStates. The own-sticker list is replaced wholesale by whatever list the repository
 * returns after a load, collect or delete. Both lists are loaded once when the panel enters
 * composition. Long press depends on the tab: on the official tab it collects the sticker into the
 * user's list, and on the user's tab it opens a delete confirmation dialog. Uploading goes through
 * the system photo picker, then ImageUploadHelper, then the repository, and ends with a reload.
 */
package com.brarorex.quanshe.ui.messages

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.brarorex.quanshe.data.repository.AppRepository
import com.brarorex.quanshe.ui.theme.BubbleReceived
import com.brarorex.quanshe.ui.theme.IceBlue
import com.brarorex.quanshe.ui.theme.SurfaceDarker
import com.brarorex.quanshe.ui.theme.TextPrimary
import com.brarorex.quanshe.ui.theme.TextSecondary
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 表情面板：
 *  - “我的”：用户从系统相册选图上传的表情；点一个插入，长按删除。
 *  - “官方”：官方预设表情；长按可收藏到“我的”。
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun StickerPanel(
    repo: AppRepository,
    onPick: (String) -> Unit,
    onClose: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The context is taken once so the coroutines launched later can use it for toasts and for the
    // upload helper after composition has finished.
    val appContext = LocalContext.current
    // This scope is tied to the panel's composition, so the uploads, collects and deletes launched
    // here are cancelled when the panel leaves.
    val scope = rememberCoroutineScope()
    // Holds the user's sticker paths. Every writer replaces the whole list with one returned by
    // the repository and never edits it in place.
    val mine = remember { mutableStateOf<List<String>>(emptyList()) }
    // In each pair, first is the image path, which is used as the image model, the grid key and
    // the onPick value. second is the prompt passed to collectDefaultSticker.
    val official = remember { mutableStateOf<List<Pair<String, String>>>(emptyList()) }
    // Starts true, so the first frame of tab 0 shows a spinner rather than the empty hint until
    // the first refresh completes. Deletion also sets it.
    val loading = remember { mutableStateOf(true) }
    // While true, the upload action is disabled and a small spinner is shown next to it.
    val uploading = remember { mutableStateOf(false) }
    // A non-null value is the path waiting for delete confirmation and makes the dialog below
    // appear. null hides the dialog.
    val confirmDel = remember { mutableStateOf<String?>(null) }
    val tab = remember { mutableStateOf(0) } // 0=我的, 1=官方

    // Keyed on Unit, so it runs once per entry into composition. refreshStickers only launches a
    // coroutine and returns at once, so the official list request runs concurrently with the
    // user's list load.
    LaunchedEffect(Unit) {
        refreshStickers(scope, repo, loading, mine)
        repo.defaultStickers()
            .onSuccess { official.value = it }
            .onFailure { com.brarorex.quanshe.util.ToastUtil.show(appContext, it.message ?: "官方表情加载失败") }
    }

    // The callback gets a null uri when the user closes the picker without choosing an image.
    val launcher = rememberLauncherForActivityResult(
        ActivityResultContracts.PickVisualMedia(),
    ) { uri: Uri? ->
        if (uri == null) return@rememberLauncherForActivityResult
        // Upload and add run in order inside one runCatching. If the upload throws, addMySticker
        // is skipped, and a failure in either step produces a single toast.
        scope.launch {
            uploading.value = true
            runCatching {
                val path = ImageUploadHelper.uploadImage(appContext, repo, uri)
                repo.addMySticker(path)
            }.onFailure { com.brarorex.quanshe.util.ToastUtil.show(appContext, it.message ?: "上传失败") }
            // Reset after success or failure alike. The list is then reloaded from the repository,
            // because addMySticker's return value is not used.
            uploading.value = false
            refreshStickers(scope, repo, loading, mine)
        }
    }

    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
        color = SurfaceDarker,
    ) {
        Column(Modifier.padding(10.dp)) {
            // 顶部：标题 + 操作 + 关闭
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("表情", color = TextPrimary, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                Spacer(Modifier.weight(1f))
                if (uploading.value) {
                    CircularProgressIndicator(
                        Modifier.size(16.dp), color = IceBlue, strokeWidth = 2.dp,
                    )
                    Spacer(Modifier.width(8.dp))
                }
                // The upload action appears only on the "我的" tab.
                if (tab.value == 0) Text(
                    "＋ 上传",
                    color = IceBlue,
                    fontSize = 14.sp,
                    modifier = Modifier
                        .clip(RoundedCornerShape(8.dp))
                        .clickable(enabled = !uploading.value) {
                            // ImageOnly limits the system picker to images.
                            launcher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
                        }
                        .padding(horizontal = 10.dp, vertical = 6.dp),
                )
                IconButton(onClick = onClose, modifier = Modifier.size(30.dp)) {
                    Icon(
                        imageVector = Icons.Filled.Close,
                        contentDescription = "关闭",
                        tint = TextSecondary,
                        modifier = Modifier.size(18.dp),
                    )
                }
            }

            // tab 切换
            Row(verticalAlignment = Alignment.CenterVertically) {
                StickerTab(
                    label = "我的",
                    selected = tab.value == 0,
                    onClick = { tab.value = 0 },
                )
                Spacer(Modifier.width(8.dp))
                StickerTab(
                    label = "官方",
                    selected = tab.value == 1,
                    onClick = { tab.value = 1 },
                )
                // The long-press hint appears only once the official tab has items to press.
                if (tab.value == 1 && official.value.isNotEmpty()) {
                    Spacer(Modifier.width(8.dp))
                    Text("长按可收藏", color = TextSecondary, fontSize = 11.sp)
                }
            }

            Spacer(Modifier.height(4.dp))

            // 内容区
            if (loading.value && tab.value == 0) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(120.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    CircularProgressIndicator(Modifier.size(28.dp), color = IceBlue)
                }
            } else if (tab.value == 0 && mine.value.isEmpty()) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(120.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Text("还没有表情", color = TextSecondary, fontSize = 13.sp)
                        Spacer(Modifier.height(4.dp))
                        Text("点右上角「＋ 上传」，或去「官方」区收藏", color = TextSecondary, fontSize = 12.sp)
                    }
                }
            } else if (tab.value == 1 && official.value.isEmpty()) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(120.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    Text("官方表情加载中…", color = TextSecondary, fontSize = 13.sp)
                }
            } else {
                // The user's paths are paired with an empty prompt so both tabs feed the grid the
                // same (path, prompt) shape. That empty prompt is never read, because a long press
                // on tab 0 leads to deletion.
                val displayItems = if (tab.value == 0) {
                    mine.value.map { it to "" }
                } else {
                    official.value
                }
                // Four fixed columns: for example, 10 stickers lay out as rows of 4, 4 and 2. The
                // height is capped at 220dp, and the grid scrolls beyond that.
                LazyVerticalGrid(
                    columns = GridCells.Fixed(4),
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(max = 220.dp),
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                ) {
                    // Items are keyed by path. A tap on either tab passes only the path to onPick.
                    items(displayItems, key = { it.first }, span = null) { (path, prompt) ->
                        Box(
                            modifier = Modifier
                                .aspectRatio(1f)
                                .clip(RoundedCornerShape(8.dp))
                                .background(BubbleReceived)
                                .combinedClickable(
                                    onClick = { onPick(path) },
                                    onLongClick = {
                                        if (tab.value == 1) {
                                            // 官方：长按收藏到「我的」
                                            scope.launch {
                                                // The returned list replaces mine directly, so the
                                                // collected sticker shows in "我的" without a reload,
                                                // while the panel stays on the official tab.
                                                runCatching { repo.collectDefaultSticker(prompt) }
                                                    .onSuccess {
                                                        mine.value = it
                                                        com.brarorex.quanshe.util.ToastUtil.show(appContext, "已收藏为「我的」表情")
                                                    }
                                                    .onFailure { e -> com.brarorex.quanshe.util.ToastUtil.show(appContext, e.message ?: "收藏失败") }
                                            }
                                        } else {
                                            // A long press on tab 0 only records the path; nothing
                                            // is deleted until the dialog's confirm button is
                                            // pressed.
                                            confirmDel.value = path
                                        }
                                    },
                                ),
                            contentAlignment = Alignment.Center,
                        ) {
                            AsyncImage(
                                model = path,
                                contentDescription = if (tab.value == 0) "我的表情" else "官方表情",
                                modifier = Modifier
                                    .padding(4.dp)
                                    .size(60.dp),
                                contentScale = ContentScale.Fit,
                            )
                            // 官方标签叠加
                            if (tab.value == 1) {
                                // The small label sits in the tile's top-end corner, over the
                                // image, and only on the official tab.
                                Text(
                                    "官方",
                                    color = IceBlue.copy(alpha = 0.8f),
                                    fontSize = 8.sp,
                                    modifier = Modifier
                                        .align(Alignment.TopEnd)
                                        .padding(2.dp),
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    // 删除确认（仅「我的」）
    val del = confirmDel.value
    // del is read into a local first, so the coroutine launched on confirm keeps the path even
    // after confirmDel is cleared right after the launch.
    if (del != null) {
        AlertDialog(
            onDismissRequest = { confirmDel.value = null },
            confirmButton = {
                TextButton(onClick = {
                    scope.launch {
                        // Setting loading swaps the tab 0 grid for the spinner until the delete
                        // finishes.
                        loading.value = true
                        // On success, the list returned by deleteMySticker becomes the new mine,
                        // with no separate reload.
                        runCatching { repo.deleteMySticker(del) }
                            .onSuccess { mine.value = it; com.brarorex.quanshe.util.ToastUtil.show(appContext, "已删除") }
                            .onFailure { com.brarorex.quanshe.util.ToastUtil.show(appContext, it.message ?: "删除失败") }
                        // Cleared after both success and failure, so the grid always returns.
                        loading.value = false
                    }
                    confirmDel.value = null
                }) { Text("删除", color = IceBlue) }
            },
            dismissButton = { TextButton(onClick = { confirmDel.value = null }) { Text("取消") } },
            title = { Text("删除表情", color = TextPrimary) },
            text = { Text("确定删除这个表情吗？", color = TextSecondary) },
            containerColor = SurfaceDarker,
        )
    }
}

/**
 * Fire and forget: it returns before the load finishes. If myStickers fails, mine keeps its
 * previous list with no toast, and loading still ends false.
 */
internal fun refreshStickers(
    scope: CoroutineScope,
    repo: AppRepository,
    loading: MutableState<Boolean>,
    mine: MutableState<List<String>>,
) {
    scope.launch {
        loading.value = true
        repo.myStickers().onSuccess { mine.value = it }
        loading.value = false
    }
}

/**
 * A tab label with a 16x2dp underline bar. When unselected, the bar is painted SurfaceDarker, the
 * panel's own colour, so it disappears while the tab's height stays the same in both states.
 */
@Composable
private fun StickerTab(label: String, selected: Boolean, onClick: () -> Unit) {
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = Modifier
            .clip(RoundedCornerShape(8.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 10.dp, vertical = 4.dp),
    ) {
        // Selection is shown twice, in the text's colour and in its weight: IceBlue and bold when
        // selected, TextSecondary and normal otherwise.
        Text(
            label,
            color = if (selected) IceBlue else TextSecondary,
            fontSize = 13.sp,
            fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal,
        )
        Spacer(Modifier.height(2.dp))
        Box(
            Modifier
                .width(16.dp)
                .height(2.dp)
                .then(
                    Modifier.background(
                        if (selected) IceBlue else SurfaceDarker,
                        RoundedCornerShape(1.dp),
                    ),
                ),
        )
    }
}
