package com.brarorex.quanshe.ui.profile

import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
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
import coil.compose.AsyncImage
import com.brarorex.quanshe.data.errMsg
import com.brarorex.quanshe.data.model.GalleryItem
import com.brarorex.quanshe.ui.home.ImageViewer
import com.brarorex.quanshe.ui.navigation.appFrom
import com.brarorex.quanshe.ui.theme.Gold as gold
import com.brarorex.quanshe.ui.theme.SurfaceDark as surfaceDark
import com.brarorex.quanshe.ui.theme.SurfaceDarker as surfaceDarker
import com.brarorex.quanshe.ui.theme.TextPrimary as textPrimary
import com.brarorex.quanshe.ui.theme.TextSecondary as textSecondary
import com.brarorex.quanshe.ui.util.buildPart
import com.brarorex.quanshe.ui.util.fullUrl
import kotlinx.coroutines.launch

/**
 * 上传作品：列出我上传过的图片 / 视频（来源、时间），从系统相册挑新的上传。
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun GalleryScreen(onBack: () -> Unit) {
    val ctx = LocalContext.current
    val repo = appFrom(ctx).repository
    val scope = rememberCoroutineScope()
    val items = remember { mutableStateOf<List<GalleryItem>>(emptyList()) }
    val loading = remember { mutableStateOf(true) }
    val uploading = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf<String?>(null) }
    val viewer = remember { mutableStateOf<List<String>?>(null) }
    val viewerIndex = remember { mutableStateOf(0) }

    suspend fun reload() {
        repo.myGallery().onSuccess { items.value = it.items ?: emptyList(); error.value = null }
            .onFailure { error.value = it.errMsg().ifBlank { "加载失败" } }
        loading.value = false
    }
    LaunchedEffect(Unit) { reload() }

    val pick = rememberLauncherForActivityResult(ActivityResultContracts.PickMultipleVisualMedia()) { uris ->
        if (uris.isNotEmpty()) scope.launch {
            uploading.value = true
            var done = 0
            for (uri in uris) {
                val isVideo = ctx.contentResolver.getType(uri)?.startsWith("video/") == true
                val part = buildPart(ctx, uri, if (isVideo) "video" else "image") ?: continue
                if (!repo.uploadImage(part, if (isVideo) "video" else "image").getOrNull()?.url.isNullOrBlank()) done++
            }
            Toast.makeText(ctx, if (done > 0) "已上传 $done 个" else "上传失败", Toast.LENGTH_SHORT).show()
            reload()
            uploading.value = false
        }
    }

    Scaffold(
        containerColor = surfaceDarker,
        topBar = {
            TopAppBar(
                title = { Text("上传作品", color = textPrimary, fontWeight = FontWeight.Bold) },
                navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "返回", tint = textPrimary) } },
                actions = {
                    TextButton(onClick = { pick.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageAndVideo)) }, enabled = !uploading.value) {
                        Text(if (uploading.value) "上传中…" else "从相册挑", color = gold)
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = surfaceDarker),
            )
        },
    ) { pad ->
        Box(Modifier.fillMaxSize().padding(pad)) {
            val list = items.value
            when {
                loading.value -> CircularProgressIndicator(Modifier.align(Alignment.Center), color = gold)
                list.isEmpty() -> Text(error.value ?: "还没有上传过作品", color = textSecondary, modifier = Modifier.align(Alignment.Center))
                else -> LazyVerticalGrid(GridCells.Fixed(3), Modifier.fillMaxSize().padding(2.dp)) {
                    items(list, key = { "${it.url}_${it.uploadedAt}" }) { g ->
                        val url = g.url.fullUrl()
                        Box(
                            Modifier.padding(2.dp).aspectRatio(1f).clip(RoundedCornerShape(6.dp)).background(surfaceDark)
                                .clickable {
                                    if (g.kind != "video" && url != null) {
                                        val urls = list.filter { it.kind != "video" }.mapNotNull { it.url.fullUrl() }
                                        viewer.value = urls
                                        viewerIndex.value = urls.indexOf(url).coerceAtLeast(0)
                                    }
                                },
                        ) {
                            if (g.kind == "video") Text("▶", color = Color.White, fontSize = 22.sp, modifier = Modifier.align(Alignment.Center))
                            else if (url != null) AsyncImage(model = url, contentDescription = null, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
                            g.uploadedAt?.take(10)?.let {
                                Text(it, color = Color.White, fontSize = 9.sp, modifier = Modifier.align(Alignment.BottomStart).background(Color.Black.copy(alpha = 0.45f)).padding(horizontal = 3.dp))
                            }
                        }
                    }
                }
            }
        }
    }
    viewer.value?.let { urls -> ImageViewer(urls, viewerIndex.value, { viewer.value = null }) }
}
