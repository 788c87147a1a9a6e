package com.brarorex.quanshe.ui.match

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.brarorex.quanshe.data.model.MatchCard
import com.brarorex.quanshe.ui.home.ImageViewer
import com.brarorex.quanshe.ui.theme.ThemeState
import com.brarorex.quanshe.ui.theme.domSub
import com.brarorex.quanshe.ui.theme.gold
import com.brarorex.quanshe.ui.theme.mist
import com.brarorex.quanshe.ui.theme.surfaceDarker
import com.brarorex.quanshe.ui.theme.textPrimary
import com.brarorex.quanshe.ui.theme.textSecondary
import com.brarorex.quanshe.ui.util.fullUrl

@Composable
private fun CardFront(card: MatchCard, onFlip: () -> Unit) {
    // Axes with neither a name nor an abbr are dropped, so they are never drawn or counted.
    val axes = card.radar.orEmpty().filter { (it.name != null || it.abbr != null) }
    // An axis with a null pct counts as 0, so radar data that is all zero or all null shows the
    // empty state instead of a flat shape.
    val has = axes.any { (it.pct ?: 0) > 0 }
    val light = ThemeState.isLight()
    // 照片地址补全为完整 URL，补不出的丢掉
    val photos = remember(card.photos) { card.photos.orEmpty().mapNotNull { fullUrl(it) } }
    // light 主题：圆角更大、照片卡更高、间距更大
    val shape = RoundedCornerShape(if (light) 16.dp else 14.dp)
    val photoH = if (light) 250.dp else 232.dp
    // This holds the list handed to the viewer when it opened. Setting it back to null is the only
    // way the viewer closes.
    var viewerPhotos by remember { mutableStateOf<List<String>?>(null) }   // 非空时全屏看大图

    val vScroll = rememberScrollState()
    Column(
        Modifier.fillMaxSize().verticalScroll(vScroll)
            .padding(if (light) 18.dp else 14.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // 照片区：有照片显示第一张裁切填满，无则显示首字和提示
        Box(
            Modifier.fillMaxWidth().height(photoH)
                .clip(shape).background(surfaceDarker).clickable { onFlip() }   // 点照片翻到五关
        ) {
            // This checks the resolved URLs, not the raw list. A card whose photos all fail
            // fullUrl gets the placeholder.
            if (photos.isNotEmpty()) {
                AsyncImage(
                    model = photoAt(photos, 0),
                    contentDescription = null,
                    modifier = Modifier.matchParentSize(),
                    contentScale = ContentScale.Crop
                )
                // 底部渐变托住昵称/角色，颜色跟随主题
                Box(
                    Modifier.align(Alignment.BottomCenter).fillMaxWidth().height(72.dp)
                        .background(Brush.verticalGradient(
                            listOf(
                                Color.Transparent,
                                if (light) Color.White else Color(0xCC0B0A0E)
                            )
                        ))
                )
                Row(
                    Modifier.align(Alignment.BottomStart).padding(horizontal = 14.dp, vertical = 10.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The weight lets the name column take all remaining width, so a long name
                    // ellipsizes instead of pushing RoleChip off the row.
                    Column(Modifier.weight(1f)) {
                        Text(
                            card.anon ?: card.nick ?: "匿名", color = if (light) Color(0xFF1A1A1A) else textPrimary,
                            fontSize = 19.sp, fontWeight = FontWeight.Bold,
                            maxLines = 1, overflow = TextOverflow.Ellipsis   // 单行+省略号，城市放下面
                        )
                        // City wins over province. A blank value counts as missing, so a blank
                        // city falls back to province.
                        val loc = card.city?.takeIf { it.isNotBlank() } ?: card.province?.takeIf { it.isNotBlank() }
                        if (!loc.isNullOrBlank()) Text(loc, color = textSecondary, fontSize = 11.sp, modifier = Modifier.padding(top = 2.dp))
                    }
                    RoleChip(card.branchName)
                }
            } else {
                Column(Modifier.align(Alignment.Center).padding(24.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                    // The first character of anon is preferred over nick, matching the full-name
                    // fallback order above.
                    Text(
                        card.anon?.take(1) ?: card.nick?.take(1) ?: "?",
                        color = gold, fontSize = 44.sp, fontWeight = FontWeight.Bold   // 只露首字
                    )
                    Spacer(Modifier.height(8.dp))
                    Text("TA 还没放照片", color = mist, fontSize = 12.sp)
                    // 没照片也引导去看五关
                    Spacer(Modifier.height(4.dp))
                    Text("点这里看 TA 填的五关 ›", color = gold, fontSize = 11.sp)
                }
            }
            // 有照片 → 右上角"看大图"入口
            if (photos.isNotEmpty()) {
                // The badge is declared after the photo so it draws on top. Its own clickable
                // takes the tap, so opening the viewer does not also flip the card.
                Text(
                    "看大图 ⤢",
                    color = if (light) gold else textPrimary, fontSize = 10.sp,
                    modifier = Modifier.align(Alignment.TopEnd).padding(10.dp)
                        .clip(RoundedCornerShape(8.dp)).background(if (light) Color.White.copy(alpha = .85f) else Color(0x66000000))
                        .padding(horizontal = 8.dp, vertical = 4.dp)
                        .clickable { viewerPhotos = photos }
                )
            }
        }
        // 全屏查看大图
        viewerPhotos?.let { vp ->
            ImageViewer(vp, 0, { viewerPhotos = null })
        }

        Spacer(Modifier.height(if (light) 18.dp else 14.dp))
        Text("人格雷达", color = domSub, fontSize = 10.sp, letterSpacing = 2.6.sp)
        Spacer(Modifier.height(6.dp))
        if (has) {
            MatchRadar(axes)
            Spacer(Modifier.height(6.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The score appears only alongside a drawn radar, and only when it is non-null.
                card.score?.let { Text("引力 $it", color = mist, fontSize = 11.sp) }
            }
        } else {
            // 对方还没测雷达：空态提示，不画假形状
            Column(Modifier.fillMaxWidth().height(178.dp), horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Center) {
                Text("TA 还没测人格雷达", color = mist, fontSize = 12.sp)
                Spacer(Modifier.height(4.dp))
                Text("没有数据就不画假形状", color = mist.copy(alpha = .6f), fontSize = 10.sp)
            }
        }
        Spacer(Modifier.height(if (light) 14.dp else 10.dp))
        // 入口：gold 浅底，点击翻到五关
        Row(
            Modifier.clip(RoundedCornerShape(50))
                .background(gold.copy(alpha = .12f))
                .clickable { onFlip() }
                .padding(horizontal = 14.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text("翻开 TA 的五关 ›", color = gold, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
        }
        Spacer(Modifier.height(if (light) 18.dp else 12.dp))
    }
}

/** 取第 index 张，越界回第一张；没有照片时返回 null。 */
private fun photoAt(photos: List<String>, index: Int): String? {
    // Return early because first() throws on an empty list. For a list of three, index 5 falls
    // back to the first photo and index 1 gives the second.
    if (photos.isEmpty()) return null
    return photos.getOrNull(index) ?: photos.first()
}
