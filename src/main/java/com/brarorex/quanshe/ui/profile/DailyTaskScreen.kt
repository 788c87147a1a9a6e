/*
 * Shows the day's task fetched from the app repository as a card, or a spinner or an empty-state
 * message. DailyTaskScreen requests the task once when it enters composition and holds the
 * response and a loading flag in remembered state. When the request finishes, recomposition
 * switches the body from the spinner to either the empty message or the task card. The card
 * combines the task's title, content and reward with the display labels carried in the response's
 * config.
 */
package com.brarorex.quanshe.ui.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.brarorex.quanshe.data.model.DailyTaskResponse
import com.brarorex.quanshe.ui.navigation.appFrom
import com.brarorex.quanshe.ui.theme.HotPink
import com.brarorex.quanshe.ui.theme.inputDark
import com.brarorex.quanshe.ui.theme.SurfaceDark as surfaceDark
import com.brarorex.quanshe.ui.theme.TextPrimary as textPrimary
import com.brarorex.quanshe.ui.theme.TextSecondary as textSecondary

import kotlinx.coroutines.launch

@Composable
fun DailyTaskScreen(
    onBack: () -> Unit,
) {
    // The repository is looked up from the app object reached through the current Context on every
    // recomposition, but it is only used inside the one-shot effect below.
    val repo = appFrom(LocalContext.current).repository
    val scope = rememberCoroutineScope()
    // Null until a successful response arrives; stays null if the request fails, which leads to
    // the empty-state branch.
    var resp by remember { mutableStateOf<DailyTaskResponse?>(null) }
    var loading by remember { mutableStateOf(true) }
    // Keyed on Unit, so the request runs once each time the screen enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) {
        scope.launch {
            // A failed request keeps the previous response
            repo.dailyTask().onSuccess { resp = it }
            // Cleared whether or not the request succeeded, so the spinner never stays up after a
            // failure.
            loading = false
        }
    }
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("每日调教") },
                navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.Default.ArrowBack, "back") } },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = surfaceDark),
            )
        },
    ) { padding ->
        Box(
            Modifier.fillMaxSize().padding(padding).padding(20.dp),
            contentAlignment = Alignment.TopCenter
        ) {
            // Branch order matters: loading is tested first, so a response left over from an
            // earlier load is hidden until the current request ends.
            when {
                loading -> CircularProgressIndicator()
                // Covers both a missing response and a response with no task.
                resp?.task == null -> Text("今日没有新的调教任务", color = textSecondary)
                else -> {
                    // resp is a delegated var, so Kotlin cannot smart-cast it even after the null
                    // check above; the !! operators rely on that earlier branch having ruled out
                    // both nulls.
                    val t = resp!!.task!!
                    val reward = t.reward
                    Card(
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(16.dp),
                        colors = CardDefaults.cardColors(containerColor = surfaceDark),
                    ) {
                        // The config is read from the same response as the task, so both labels
                        // shown in the card always match that task.
                        val config = resp!!.config
                        val priceLabel = config.priceLabel
                        val mistressName = config.mistressName
                        Column(Modifier.padding(20.dp)) {
                            Text("🔥 $priceLabel 命令", color = textSecondary, fontSize = 12.sp)
                            Spacer(Modifier.height(8.dp))
                            Text(t.title, color = textPrimary, fontSize = 22.sp,
                                fontWeight = FontWeight.Bold)
                            Spacer(Modifier.height(12.dp))
                            // The config's name is joined to a fixed suffix to form a speaker line
                            // above the task content.
                            Text(mistressName+"说", color = HotPink, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
                            Text(t.content, color = textSecondary, fontSize = 14.sp)
                            Spacer(Modifier.height(16.dp))
                            Box(
                                Modifier.fillMaxWidth()
                                    .clip(RoundedCornerShape(12.dp))
                                    .background(HotPink.copy(alpha = 0.14f))
                                    .padding(12.dp),
                                contentAlignment = Alignment.Center,
                            ) {
                                // The reward line places the price label right after the coffee
                                // count. For example, coffee 5 and fragments 2 give "+5☕" followed
                                // by the label, then "+2🧩".
                                Text("${mistressName}给你 +${reward.coffee}☕${priceLabel} +${reward.fragments}🧩", color = HotPink, fontWeight = FontWeight.Bold)
                            }
                            Spacer(Modifier.height(20.dp))
                            Button(
                                onClick = {},
                                enabled = false,
                                colors = ButtonDefaults.buttonColors(containerColor = inputDark),
                                modifier = Modifier.fillMaxWidth(),
                            ) { Text("把视频放上来（下期）") }
                        }
                    }
                }
            }
        }
    }
}
