/*
 * Shows pending submissions for a moderator and lets each one be approved or rejected.
 * AdminReviewScreen holds the list, a loading flag and the id of the item whose action is running.
 * It fills the list from the repository on first composition. ReviewCard draws one submission and
 * reports button taps back through two callbacks. A successful approve or reject shows a toast and
 * reloads the whole pending list, so a handled item drops out only when the server stops returning
 * it.
 */
package com.brarorex.quanshe.ui.profile

import android.widget.Toast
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
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.outlined.Gavel
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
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
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.brarorex.quanshe.data.errMsg
import com.brarorex.quanshe.data.model.AdminSubmitItem
import com.brarorex.quanshe.ui.common.EmptyState
import com.brarorex.quanshe.ui.navigation.appFrom
import com.brarorex.quanshe.ui.theme.IceBlue as iceBlue
import com.brarorex.quanshe.ui.theme.SurfaceDark as surfaceDark
import com.brarorex.quanshe.ui.theme.TextPrimary as textPrimary
import com.brarorex.quanshe.ui.theme.TextSecondary as textSecondary
import com.brarorex.quanshe.ui.util.fullUrl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// 版主审核：待审投稿列表 + 通过/驳回
@Composable
fun AdminReviewScreen(onBack: () -> Unit) {
    // The repository comes from the application object reached through the current context.
    val repo = appFrom(LocalContext.current).repository
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    val items = remember { mutableStateOf<List<AdminSubmitItem>>(emptyList()) }
    val loading = remember { mutableStateOf(true) }
    // Holds the sid of the one submission whose approve or reject call is running, or null when
    // none is. A new tap overwrites it, so only one card at a time is shown as busy.
    val busy = remember { mutableStateOf<String?>(null) }

    // Starts a new coroutine and returns at once. If the fetch fails, the old list is kept and
    // loading still returns to false. A null items field in the response becomes an empty list,
    // which brings up the empty state.
    fun reload(scope: CoroutineScope) = scope.launch {
        loading.value = true
        repo.adminSpaceSubmits("pending").onSuccess { items.value = it.items ?: emptyList() }
        loading.value = false
    }
    // The Unit key makes this first load run once when the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { reload(scope) }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("版主审核") },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.Default.ArrowBack, null, tint = iceBlue)
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = surfaceDark),
            )
        },
    ) { padding ->
        Box(Modifier.fillMaxSize().padding(padding)) {
            // Branch order matters: loading is checked first, so every reload swaps the list for a
            // centred spinner until the fetch ends.
            when {
                loading.value -> CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
                items.value.isEmpty() ->
                    EmptyState(Icons.Outlined.Gavel, "暂无待审投稿", "用户投的稿子会出现在这里", modifier = Modifier.align(Alignment.Center))
                else -> LazyColumn(
                    Modifier.fillMaxSize().padding(12.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    // The index is part of the key, so duplicate or missing sids still give unique
                    // keys. For example, index 2 with sid "abc" gives "ar_2_abc", and index 2 with
                    // a null sid gives "ar_2_2".
                    itemsIndexed(items.value, key = { i, x -> "ar_${i}_${x.sid ?: i}" }) { _, sub ->
                        ReviewCard(
                            item = sub,
                            busy = sub.sid != null && busy.value == sub.sid,
                            onApprove = {
                                busy.value = sub.sid
                                scope.launch {
                                    // On success the toast shows and a reload starts in its own
                                    // coroutine. On failure the error text is used, or a fixed
                                    // fallback when that text is blank.
                                    repo.adminApprove(sub.sid ?: "").onSuccess {
                                        Toast.makeText(ctx, "已通过", Toast.LENGTH_SHORT).show()
                                        reload(scope)
                                    }.onFailure { Toast.makeText(ctx, it.errMsg().ifBlank { "操作失败" }, Toast.LENGTH_SHORT).show() }
                                    // This runs after the approve call resolves, whether it
                                    // succeeded or failed. It does not wait for the reload it may
                                    // have started.
                                    busy.value = null
                                }
                            },
                            onReject = {
                                busy.value = sub.sid
                                scope.launch {
                                    // Works the same way as approve: a toast and a reload on
                                    // success, an error toast on failure.
                                    repo.adminReject(sub.sid ?: "").onSuccess {
                                        Toast.makeText(ctx, "已驳回", Toast.LENGTH_SHORT).show()
                                        reload(scope)
                                    }.onFailure { Toast.makeText(ctx, it.errMsg().ifBlank { "操作失败" }, Toast.LENGTH_SHORT).show() }
                                    // Clears the busy mark once the reject call resolves, whatever
                                    // its result.
                                    busy.value = null
                                }
                            },
                        )
                    }
                }
            }
        }
    }
}

/**
 * Draws one submission as a card: author, board, optional text, up to three image thumbnails and
 * the two action buttons.
 */
@Composable
private fun ReviewCard(
    item: AdminSubmitItem,
    busy: Boolean,
    onApprove: () -> Unit,
    onReject: () -> Unit,
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = surfaceDark),
    ) {
        Column(Modifier.padding(14.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Uses the anon name first, then the nick, then a fixed placeholder label.
                Text(item.anon ?: item.nick ?: "匿名", color = iceBlue, style = MaterialTheme.typography.titleSmall)
                Spacer(Modifier.width(8.dp))
                Text(item.boardName ?: item.board ?: "", color = textSecondary, style = MaterialTheme.typography.labelSmall)
            }
            Spacer(Modifier.height(6.dp))
            // Blank or null text adds no body line, so the card goes straight from the header to
            // the images or the buttons.
            if (!item.text.isNullOrBlank()) {
                Text(item.text!!, color = textPrimary, style = MaterialTheme.typography.bodyMedium)
            }
            // Keeps only files whose kind is "image". Any whose URL fullUrl turns into null are
            // dropped.
            val imgs = (item.files ?: emptyList()).filter { it.kind == "image" }.mapNotNull { fullUrl(it.url) }
            if (imgs.isNotEmpty()) {
                Spacer(Modifier.height(8.dp))
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    // Only the first three images are drawn. Each is a 72dp cropped square, and
                    // the rest are not shown.
                    imgs.take(3).forEach { AsyncImage(it, null, modifier = Modifier.size(72.dp).clip(RoundedCornerShape(8.dp)), contentScale = ContentScale.Crop) }
                }
            }
            Spacer(Modifier.height(10.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                // While busy, both buttons are disabled so the same action cannot be sent twice.
                Button(onClick = onApprove, enabled = !busy, colors = ButtonDefaults.buttonColors(containerColor = iceBlue)) { Text("通过") }
                Spacer(Modifier.width(10.dp))
                OutlinedButton(onClick = onReject, enabled = !busy) { Text("驳回") }
                // The small spinner appears beside the buttons only on the card whose sid matches
                // the busy state.
                if (busy) {
                    Spacer(Modifier.width(10.dp))
                    CircularProgressIndicator(modifier = Modifier.size(18.dp), color = iceBlue)
                }
            }
        }
    }
}
