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
import androidx.compose.foundation.layout.width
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.brarorex.quanshe.data.model.MatchCard
import com.brarorex.quanshe.ui.home.ImageViewer
import com.brarorex.quanshe.ui.theme.ThemeState
import com.brarorex.quanshe.ui.theme.divider
import com.brarorex.quanshe.ui.theme.domGold
import com.brarorex.quanshe.ui.theme.gold
import com.brarorex.quanshe.ui.theme.mist
import com.brarorex.quanshe.ui.theme.surfaceDarker
import com.brarorex.quanshe.ui.theme.textPrimary
import com.brarorex.quanshe.ui.util.fullUrl

@Composable
private fun CardBack(card: MatchCard, onFlip: () -> Unit) {
  // The light flag changes padding, heights and corner radii across the whole card, not just
  // colours.
  val light = ThemeState.isLight()
  // 全部相片（裸地址补成可访问的完整地址）
  val photos = remember(card.photos) { card.photos.orEmpty().mapNotNull { fullUrl(it) } }
  // 第二张当封面，没有就取第一张
  val hero = photos.photoAt(1) ?: photos.photoAt(0)
  // 第三张放在留影区，没有就取第一张
  val dog = photos.photoAt(2) ?: photos.photoAt(0)
  // 大图浏览（ImageViewer）中的相片列表，null 为关闭
  var vIdx by remember { mutableStateOf<List<String>?>(null) }
  // The scroll state is remembered, so the scroll position survives recomposition.
  val scroll = rememberScrollState()
  Column(
    modifier = Modifier.fillMaxSize().verticalScroll(scroll).padding(if (light) 18.dp else 14.dp),
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start,
  ) {
    // 封面图：左上角翻回正面，左下角标题
    Box(
      modifier = Modifier
        .fillMaxWidth().height(if (light) 168.dp else 152.dp)
        .clip(RoundedCornerShape(if (light) 16.dp else 14.dp))
        .background(surfaceDarker),
      contentAlignment = Alignment.TopStart,
    ) {
      // With no cover photo the box keeps its fixed height and background, and the flip badge and
      // title still draw over it.
      if (hero != null) {
        AsyncImage(
          model = hero,
          contentDescription = null,
          modifier = Modifier.matchParentSize().clickable(onClick = { vIdx = photos }),
          contentScale = ContentScale.Crop,
        )
      }
      // 翻回正面的小标
      Row(
        modifier = Modifier
          .align(Alignment.TopStart)
          .padding(10.dp)
          .clip(RoundedCornerShape(50))
          .background(if (light) Color.White.copy(0.9f) else Color(0x88000000))
          .clickable { onFlip() }
          .padding(horizontal = 10.dp, vertical = 5.dp),
        verticalAlignment = Alignment.CenterVertically,
      ) { Text("‹ 正面", color = if (light) domGold else gold, fontSize = 11.sp, fontWeight = FontWeight.SemiBold) }
      Text(
        "Gleipnir 五关",
        modifier = Modifier
          .align(Alignment.BottomStart)
          .padding(horizontal = 14.dp, vertical = 10.dp)
          .clip(RoundedCornerShape(6.dp))
          .background(if (light) Color.White.copy(0.86f) else Color(0x99000000))
          .padding(horizontal = 8.dp, vertical = 4.dp),
        color = textPrimary, fontSize = 13.sp, fontWeight = FontWeight.Bold, letterSpacing = 1.2.sp,
      )
    }
    // Both the cover and the keepsake store the whole photo list, so the viewer always opens at
    // index 0, not at the photo that was tapped. Setting vIdx back to null closes it.
    vIdx?.let { list -> ImageViewer(list, 0, { vIdx = null }) }
    // 封面与各关之间的间隙（亮 14 / 暗 10）
    Spacer(Modifier.height(if (light) 14.dp else 10.dp))
    // 壹：称呼、自我定位与一句话
    GateBlock("壹", "落名", listOf("希望被称" to card.call, "自我定位" to card.breed, "一句话" to card.about))
    // 贰：相处倾向、想要什么与理想相处
    GateBlock("贰", "偏好与节奏", listOf("相处倾向" to card.lean, "想要什么" to card.want, "理想相处" to card.idea))
    // 叁：红线与最在意的事
    GateBlock("叁", "红线与信任", listOf("绝对不行" to card.never, "最在意" to card.care))
    // 肆：誓言与常驻城市——城市缺了退到省，省也缺就留空
    val homeBase = (card.city?.takeIf { it.isNotBlank() } ?: card.province?.takeIf { it.isNotBlank() })
    // Blank strings are treated like null, so a blank city falls back to the province. When both
    // are blank, null reaches GateBlock.
    GateBlock("肆", "加入 Gleipnir", listOf("我的誓言" to card.vow, "常驻城市" to homeBase))
    // 伍：留影
    Column(modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
      // 分节抬头：序号、标题与一条分隔线
      Row(verticalAlignment = Alignment.CenterVertically) {
        Text("伍", color = gold, fontSize = 11.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.width(6.dp)); Text("留影", color = mist, fontSize = 11.sp, letterSpacing = 1.2.sp)
        // weight(1f) stretches the divider across whatever width the number and title leave.
        Spacer(Modifier.width(8.dp)); Box(Modifier.weight(1f).height(1.dp).background(divider.copy(alpha = 0.6f)))
      }
      Spacer(Modifier.height(8.dp))
      // 点留影开大图浏览（同封面一样走 vIdx→ImageViewer）
      if (dog != null) {
        // If photoAt gives null for a missing index, then with one photo the cover and the
        // keepsake show the same picture. With two photos the cover is index 1 and the keepsake is
        // index 0.
        AsyncImage(
          model = dog,
          contentDescription = null,
          modifier = Modifier.fillMaxWidth().height(if (light) 150.dp else 136.dp).clip(RoundedCornerShape(if (light) 14.dp else 12.dp)).clickable(onClick = { vIdx = photos }),
          contentScale = ContentScale.Crop,
        )
      } else {
        Text("TA 还没留影", color = mist, fontSize = 12.sp, modifier = Modifier.padding(vertical = 6.dp))
      }
    }
    // 没有狗牌且没答过题时，提示还没开始建档
    val watched = card.dogtag == true || (card.answered ?: 0) != 0
    // Only a dogtag of exactly true, or a non-null answered count other than zero, hides this
    // hint. A negative count also counts as started.
    if (!watched) { Text("这个人还没开始建档", color = mist, fontSize = 12.sp, modifier = Modifier.padding(vertical = 8.dp)) }
    Spacer(Modifier.height(16.dp))
  }
}
