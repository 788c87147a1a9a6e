/*
 * Shows one channel of a domain with its post list and a composer at the bottom. reloadChannel
 * fetches the channel metadata and posts into shared state, which DomainChannelListContent renders
 * together with the burned ids and the flash viewer state. The composer collects text, picked
 * images and a flash flag. send posts them, then resets the composer and reloads. Closing the
 * flash image viewer records the post id as burned for as long as this screen stays composed.
 */
package com.brarorex.quanshe.ui.domain

import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brarorex.quanshe.data.model.DomainChannel
import com.brarorex.quanshe.data.model.DomainPost
import com.brarorex.quanshe.data.repository.AppRepository
import com.brarorex.quanshe.ui.home.ImageViewer
import com.brarorex.quanshe.ui.navigation.appFrom
import com.brarorex.quanshe.ui.theme.DomSub as domSub
import com.brarorex.quanshe.ui.theme.Gold as gold
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** 重新拉频道元数据和帖子。 */
internal fun reloadChannel(
    scope: CoroutineScope,
    repo: AppRepository,
    did: String,
    cid: String,
    ch: MutableState<DomainChannel?>,
    posts: MutableState<List<DomainPost>>,
) {
    // Failures are ignored and leave the state as it was. The channel is replaced only when the
    // response carries one, while the posts are always replaced, with a null list becoming empty.
    scope.launch {
        repo.domainPosts(did, cid).onSuccess { r ->
            r.channel?.let { ch.value = it }
            posts.value = r.posts.orEmpty()
        }
    }
}

/** 领地里的一个频道：帖子、闪图、契约，底部发帖。 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DomainChannelScreen(domainId: String, channelId: String, onBack: () -> Unit, onPopToUser: (String) -> Unit) {
    val ctx = LocalContext.current
    val app = ctx.appFrom()
    val repo = app.repository
    val scope = rememberCoroutineScope()
    // The nick is read once when the screen is first composed, so later session changes are not
    // seen here.
    val me = remember { app.session.nick.orEmpty() }
    val ch = remember { mutableStateOf<DomainChannel?>(null) }
    val posts = remember { mutableStateOf<List<DomainPost>>(emptyList()) }
    val burned = remember { mutableStateListOf<String>() }
    // Holds the flash post id and its image URLs while the viewer is open.
    val flashViewer = remember { mutableStateOf<Pair<String, List<String>>?>(null) }
    // The list is passed to uploadPickedImage and later sent as the post's images.
    val pickedImages = remember { mutableStateListOf<String>() }
    val text = remember { mutableStateOf("") }
    val sending = remember { mutableStateOf(false) }
    val flashOn = remember { mutableStateOf(false) }
    // A cancelled pick returns a null uri and is ignored.
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        if (uri != null) scope.launch { uploadPickedImage(ctx, uri, repo, pickedImages) }
    }

    // reloadChannel launches on the remembered scope, not the effect's scope. A change of key
    // therefore starts a new load without cancelling an earlier one.
    LaunchedEffect(domainId, channelId) { reloadChannel(scope, repo, domainId, channelId, ch, posts) }

    fun send() {
        // This guard stops a second send while a request is still in flight.
        if (sending.value) return
        sending.value = true
        // The text and the images are captured before launch, so edits made during the request do
        // not change what is sent.
        val t = text.value.trim()
        val imgs = pickedImages.toList()
        scope.launch {
            val r = repo.domainPost(domainId, channelId, t, imgs, flash = flashOn.value)
            // sending is cleared before the result is checked, so both outcomes re-enable the
            // button.
            sending.value = false
            // The post counts as sent when the call succeeded and ok is not false. A null body or
            // a null ok also counts.
            if (r.isSuccess && r.getOrNull()?.ok != false) {
                text.value = ""
                pickedImages.clear()
                flashOn.value = false
                reloadChannel(scope, repo, domainId, channelId, ch, posts)
            } else Toast.makeText(ctx, failMsg(r), Toast.LENGTH_SHORT).show()
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("#${ch.value?.name ?: ""}", fontSize = 16.sp) },
                navigationIcon = { DomainBackButton(onBack)() },
            )
        },
        bottomBar = {
            if (ch.value?.canPost != false && ch.value?.readOnly != true) {
                // The composer is shown while the channel is still null. It is hidden only when
                // canPost is false or readOnly is true.
                Column(Modifier.fillMaxWidth().padding(8.dp)) {
                    if (pickedImages.isNotEmpty()) {
                        LazyRow {
                            // Each picked image shows as a chip. Tapping it removes the first
                            // equal entry.
                            items(pickedImages.toList()) { u ->
                                Text("🖼 ×", color = domSub, fontSize = 12.sp, modifier = Modifier.clickable { pickedImages.remove(u) }.padding(6.dp))
                            }
                        }
                    }
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // The system picker is limited to images.
                        TextButton(onClick = {
                            picker.launch(androidx.activity.result.PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
                        }) { Text("图", color = gold) }
                        OutlinedTextField(
                            value = text.value, onValueChange = { text.value = it },
                            modifier = Modifier.weight(1f),
                            placeholder = { Text(if (flashOn.value) "闪图模式：看一次就焚" else "说点什么", fontSize = 12.sp) },
                        )
                        // With nothing typed or picked the shield toggles flash mode; otherwise it sends.
                        IconButton(onClick = {
                            if (text.value.trim().isEmpty() && pickedImages.isEmpty()) flashOn.value = !flashOn.value else send()
                        }) { DomainChannelSendIcon(sending.value, text.value, pickedImages, flashOn.value) }
                    }
                }
            }
        },
    ) { padding ->
        LazyColumn(
            Modifier.padding(padding).fillMaxSize(),
            content = DomainChannelListContent(
                posts, domainId, me, burned, NonBlankUserOpener(onPopToUser), scope, repo, ctx, flashViewer, channelId, ch,
            ),
        )
    }

    // The viewer always starts at the first image.
    flashViewer.value?.let { (pid, urls) ->
        ImageViewer(urls, 0, {
            // The id is added to burned before the viewer state is cleared, so the list shows the
            // post as burned once the viewer closes.
            burned.add(pid)
            flashViewer.value = null
        })
    }
}
