/*
 * Shows the user's own bounties in a Compose screen, with a two-tab switch between published and
 * taken ones. Changing the tab re-keys a LaunchedEffect, which cancels any running request and
 * fetches the "mine" or "taken" feed from the repository. The result lands in remembered state
 * holders for feed, loading and error. The LazyColumn reads these to pick a loading, error, empty
 * or card view. Tapping a card forwards its id to onOpenDetail, but only when the id is non-null.
 */
package com.brarorex.quanshe.ui.bounty

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.brarorex.quanshe.data.model.BountyFeedResponse
import com.brarorex.quanshe.ui.gleipnir.GleipnirTopBar
import com.brarorex.quanshe.ui.navigation.appFrom
import com.brarorex.quanshe.ui.theme.Gold as gold
import com.brarorex.quanshe.ui.theme.Ink as ink
import com.brarorex.quanshe.ui.theme.SurfaceDark as surfaceDark
import com.brarorex.quanshe.ui.theme.TextSecondary as textSecondary

import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

@Composable
fun BountyMineScreen(onBack: () -> Unit, onOpenDetail: (String) -> Unit) {
    val context = LocalContext.current
    val repo = appFrom(context).repository
    val scope = rememberCoroutineScope()
    // Writing tab recomposes the screen and restarts the LaunchedEffect keyed on it, so a tap on a
    // tab is all it takes to refetch.
    var tab by remember { mutableStateOf(MineTab.PUBLISHED) }
    val feed = remember { mutableStateOf<BountyFeedResponse?>(null) }
    val loading = remember { mutableStateOf(true) }
    val error = remember { mutableStateOf<String?>(null) }
    // Holds the running fetch so the next load call can cancel it; it starts as null, so the first
    // cancel does nothing.
    val job = remember { mutableStateOf<Job?>(null) }
    // Resets loading, error and the shown list before the request, so a retry from the error
    // item or a tab change shows the loading placeholder again.
    fun load() {
        loading.value = true; error.value = null; feed.value = null
        job.value?.cancel()
        job.value = scope.launch {
            // Reads tab when the coroutine starts: PUBLISHED maps to "mine", and any other tab
            // maps to "taken".
            val r = repo.bountyFeed(if (tab == MineTab.PUBLISHED) "mine" else "taken")
            // Throws CancellationException if this job was cancelled while bountyFeed ran. A stale
            // response then never overwrites state belonging to a newer tab's request.
            ensureActive()
            // Success and failure both clear loading, so the placeholder branch below only shows
            // while a request is in flight.
            r.onSuccess { feed.value = it; loading.value = false }
            r.onFailure { error.value = it.errMsg(); loading.value = false }
        }
    }
    // Runs on first composition and again on every tab change. Each run cancels the earlier
    // request before starting a new one, so only the latest request sets feed.
    LaunchedEffect(tab) { load() }

    Box(Modifier.fillMaxSize().background(ink)) {
        Column(Modifier.fillMaxSize()) {
            GleipnirTopBar("我的任务", "My Contracts", onBack)
            Row(
                Modifier.padding(horizontal = 16.dp, vertical = 4.dp).fillMaxWidth()
                    .background(surfaceDark, RoundedCornerShape(10.dp)).padding(4.dp)
            ) {
                // Builds one equal-width box per MineTab value. The selected one gets a gold 12%
                // alpha background with gold semibold text, and each tap sets tab to that value.
                for (t in MineTab.values()) {
                    val sel = t == tab
                    Box(
                        Modifier.weight(1f).background(
                            if (sel) gold.copy(alpha = 0.12f) else Color.Transparent,
                            RoundedCornerShape(8.dp)
                        ).clickable { tab = t }.padding(vertical = 9.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            t.label, fontSize = 13.sp, color = if (sel) gold else textSecondary,
                            fontWeight = if (sel) FontWeight.SemiBold else FontWeight.Normal, letterSpacing = 1.sp
                        )
                    }
                }
            }
            // A null feed or null list becomes an empty list, which routes rendering to the
            // placeholder branches below.
            val list = feed.value?.list.orEmpty()
            // The branches are checked in order: loading, then error with a retry that calls load,
            // then empty text chosen per tab, then one BountyCard per entry.
            LazyColumn(Modifier.fillMaxSize(), verticalArrangement = Arrangement.spacedBy(12.dp), contentPadding = PaddingValues(bottom = 32.dp)) {
                // Placeholders show only while the list is empty. A reload clears the last loaded
                // list, so the loading state and any error are shown.
                if (loading.value && list.isEmpty()) item { BountyLoadingOrError(true, null) {} }
                else if (error.value != null && list.isEmpty()) item { BountyLoadingOrError(false, error.value) { load() } }
                else if (list.isEmpty()) item { BountyEmpty(if (tab == MineTab.PUBLISHED) "你还没有发布过契约" else "你还没有揭过榜", if (tab == MineTab.PUBLISHED) "Nothing published yet" else "Nothing taken yet") }
                else items(list.size) { i -> BountyCard(list[i], { list[i].id?.let(onOpenDetail) }, Modifier.padding(horizontal = 16.dp)) }
            }
        }
    }
}
