/*
 * Draws the locked paid-media card for a bounty in a lazy list and unlocks it on tap. The price,
 * media count and author share come from the bounty given at construction. A successful unlock
 * writes a copy with mediaLocked false and mediaPrice 0 into the caller's bountyState instead. The
 * tap launches a coroutine in the given scope that sets busy, calls repo.unlockMediaPost with id,
 * shows a toast for the outcome and clears busy. Busy both disables the button and swaps its
 * label.
 */
package com.brarorex.quanshe.ui.bounty

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brarorex.quanshe.data.model.Bounty
import com.brarorex.quanshe.data.repository.AppRepository
import com.brarorex.quanshe.ui.theme.Gold as gold
import com.brarorex.quanshe.ui.theme.Ink as ink
import com.brarorex.quanshe.ui.theme.SurfaceDark as surfaceDark
import com.brarorex.quanshe.ui.theme.TextPrimary as textPrimary
import com.brarorex.quanshe.ui.theme.TextSecondary as textSecondary
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** priceBox */
class BountyDetailPriceItem(
    private val bounty: Bounty,
    private val busy: MutableState<Boolean>,
    private val repo: AppRepository,
    private val id: String,
    private val scope: CoroutineScope,
    private val ctx: Context,
    private val loading: MutableState<Boolean>,
    private val error: MutableState<String?>,
    private val bountyState: MutableState<Bounty?>
) {
    @Composable
    fun LazyItemScope.Content() {
        // A null price shows as 0 in both the button label and the author share.
        val price = bounty.mediaPrice ?: 0
        Column(
            Modifier
                .padding(horizontal = 16.dp)
                .fillMaxWidth()
                .background(surfaceDark, RoundedCornerShape(14.dp))
                .border(1.dp, gold.copy(alpha = 0.55f), RoundedCornerShape(14.dp))
                .padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text("🔒", fontSize = 30.sp)
            Spacer(Modifier.height(6.dp))
            // A null media list counts as 0 items.
            Text("付费信物 · ${bounty.media?.size ?: 0} 个图/视频", color = textPrimary, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
            Spacer(Modifier.height(4.dp))
            Text("发布者设置了仅付费可见的内容", color = textSecondary, fontSize = 11.sp)
            Spacer(Modifier.height(14.dp))
            Box(
                Modifier
                    .background(gold, RoundedCornerShape(999.dp))
                    .clickable(enabled = !busy.value) {
                        scope.launch {
                            busy.value = true
                            // runCatching turns any exception from the call into a failure result,
                            // so the coroutine always reaches the busy reset below.
                            runCatching { repo.unlockMediaPost(id) }
                                .onSuccess {
                                    Toast.makeText(ctx, "解锁成功", Toast.LENGTH_SHORT).show()
                                    // 解锁后直接更新本地状态，隐藏付费框
                                    bountyState.value = bountyState.value?.copy(mediaLocked = false, mediaPrice = 0)
                                }
                                .onFailure {
                                    // Only this exception type carries required and balance, which
                                    // the long toast shows; any other failure shows its message.
                                    if (it is com.brarorex.quanshe.data.remote.InsufficientTokensException)
                                        Toast.makeText(ctx, "Token 不足：需 ${it.required}，余 ${it.balance}",
                                            Toast.LENGTH_LONG).show()
                                    else
                                        Toast.makeText(ctx, "解锁失败：${it.message}",
                                            Toast.LENGTH_LONG).show()
                                }
                            // Runs after either branch; without it the button would stay disabled
                            // with the in-progress label.
                            busy.value = false
                        }
                    }
                    .padding(horizontal = 24.dp, vertical = 10.dp)
            ) {
                Text(
                    if (busy.value) "解锁中…" else "花 $price 契币解锁",
                    color = ink, fontSize = 13.sp, fontWeight = FontWeight.Bold
                )
            }
            Spacer(Modifier.height(6.dp))
            // Integer arithmetic rounds down. Price 7 gives 560 / 100 = 5. Multiplying first
            // matters, because 7 / 100 * 80 would give 0.
            Text("平台抽 20% · 作者到手 ${price * 80 / 100} 币", color = textSecondary.copy(alpha = 0.7f), fontSize = 10.sp)
        }
    }
}
