/*
 * Shows the user's daily sign-in status and lets them sign in once a day. On first composition it
 * fetches the current state from the app repository into a nullable state holder, and shows a
 * spinner until that call finishes. Tapping the button posts a sign-in and replaces the held state
 * with the reply. The streak, balance, button label, last reward and milestone list are all read
 * from that one held response, and fallback values are used when it is null.
 */
package com.brarorex.quanshe.ui.profile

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
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.brarorex.quanshe.data.model.SignResponse
import com.brarorex.quanshe.ui.navigation.appFrom
import com.brarorex.quanshe.ui.theme.Bone as bone
import com.brarorex.quanshe.ui.theme.IceBlue as iceBlue
import com.brarorex.quanshe.ui.theme.SurfaceDark as surfaceDark
import com.brarorex.quanshe.ui.theme.TextPrimary as textPrimary
import com.brarorex.quanshe.ui.theme.TextSecondary as textSecondary

import kotlinx.coroutines.launch

@Composable
fun SignScreen(onBack: () -> Unit) {
    val app = appFrom(LocalContext.current)
    val repo = app.repository
    // Stays null until signGet or signDo succeeds; a failed fetch leaves it null, so the screen
    // renders with the fallback values below rather than an error.
    val data = remember { mutableStateOf<SignResponse?>(null) }
    // Starts true so the spinner shows before the first fetch; reload clears it whether or not the
    // call succeeded, because the assignment sits outside onSuccess.
    val loading = remember { mutableStateOf(true) }
    // Set while a sign-in request is in flight; it is checked both in onClick and in enabled, so a
    // second tap before recomposition cannot launch a second signDo.
    val busy = remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()

    // Launched in the scope remembered by this composable, so the request is cancelled if the
    // screen leaves composition.
    fun reload() = scope.launch {
        repo.signGet().onSuccess { data.value = it }
        loading.value = false
    }

    // The Unit key makes this fetch run once each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { reload() }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {},
                navigationIcon = { IconButton(onClick = onBack) { } },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = surfaceDark),
            )
        },
    ) { pad ->
        Box(Modifier.fillMaxSize().padding(pad).padding(20.dp)) {
            if (loading.value) {
                CircularProgressIndicator(Modifier.align(Alignment.Center))
                // Ends the Box content early so nothing else is drawn while loading.
                return@Box
            }
            // Null here when the fetch failed; then streak and balance show 0, the button offers
            // the fallback of 5, and the button stays enabled because todaySigned != true.
            val st = data.value
            Column(
                Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Spacer(Modifier.height(16.dp))
                Text("已连续签到", color = textSecondary)
                Text(
                    "${st?.streak ?: 0} 天",
                    color = iceBlue,
                    style = MaterialTheme.typography.headlineLarge,
                    fontWeight = FontWeight.Bold,
                )
                Text(
                    "星尘余额：${st?.coinSystem ?: 0}",
                    color = bone,
                    fontSize = 13.sp,
                )
                Spacer(Modifier.height(20.dp))
                Button(
                    onClick = {
                        if (busy.value) return@Button
                        busy.value = true
                        scope.launch {
                            // The reply replaces the whole state, so its todaySigned and reward
                            // drive the disabled button and the reward line; on failure the old
                            // state stays and busy is still cleared, which allows another tap.
                            repo.signDo().onSuccess { data.value = it }
                            busy.value = false
                        }
                    },
                    enabled = !busy.value && st?.todaySigned != true,
                    modifier = Modifier.fillMaxWidth(),
                ) {
                    if (st?.todaySigned == true) Text("今日已签到 ✓")
                    else Text("签到 +${st?.daily ?: 5} 币")
                }
                // Shown only for a positive reward; null or 0 hides the line.
                st?.reward?.let { r ->
                    if (r > 0) Text("本次获得 $r 星尘", color = bone, fontSize = 12.sp)
                }
                Spacer(Modifier.height(24.dp))
                // Heading and list appear only when the response carries milestones; an empty map
                // still shows the heading with no rows.
                st?.milestones?.let { ms ->
                    Text("连续签到里程碑", color = textSecondary, style = MaterialTheme.typography.titleSmall)
                    Spacer(Modifier.height(10.dp))
                    LazyRowOrGridPlaceholder(ms)
                }
            }
        }
    }
}

/**
 * Renders one row per milestone entry, day count on the left and bonus on the right, in ascending
 * order of the numeric key.
 */
@Composable
private fun LazyRowOrGridPlaceholder(map: Map<String, Int>) {
    // For keys "30", "7", "3", "x" the order is "x" (as 0), "3", "7", "30"; sortedBy is stable, so
    // keys that tie keep the map's iteration order.
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // Keys are day counts; non-numeric keys sort as 0
        map.entries.sortedBy { it.key.toIntOrNull() ?: 0 }.forEach { (day, bonus) ->
            Surface(
                Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(10.dp),
                color = surfaceDark,
            ) {
                Row(
                    Modifier.padding(12.dp),
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.SpaceBetween,
                ) {
                    Text("连续 $day 天", color = textPrimary)
                    Text("+$bonus 币", color = bone)
                }
            }
        }
    }
}
