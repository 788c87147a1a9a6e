/*
 * Renders the body of one onboarding wizard page inside a lazy list item, chosen by the step
 * index. Every value arrives from the caller as a current string paired with a setter callback.
 * The composable holds no state of its own: each edit is reported back up, and the caller stores
 * it and recomposes. Photo selection goes through a launcher the caller owns, and the upload flag
 * and the photo list come back in as parameters.
 */
package com.brarorex.quanshe.ui.onboard

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.brarorex.quanshe.ui.theme.Gold
import com.brarorex.quanshe.ui.theme.Mist
import com.brarorex.quanshe.ui.util.fullUrl

/**
 * Each field shows the value passed in and forwards edits through its setter, so typed input
 * appears only once the caller supplies the updated value.
 */
@Composable
internal fun LazyItemScope.OnboardWizardStepContent(
    step: Int,
    nick: String,
    gender: String, setGender: (String) -> Unit,
    birth: String, setBirth: (String) -> Unit,
    city: String, setCity: (String) -> Unit,
    archetype: String, setArchetype: (String) -> Unit,
    wantRole: String, setWantRole: (String) -> Unit,
    orientation: String, setOrientation: (String) -> Unit,
    uploading: Boolean,
    picker: ManagedActivityResultLauncher<String, Uri?>,
    photos: List<String>,
    setCover: (String) -> Unit,
    about: String, setAbout: (String) -> Unit,
    height: String, setHeight: (String) -> Unit,
    weight: String, setWeight: (String) -> Unit,
    mbti: String, setMbti: (String) -> Unit,
    hobbies: String, setHobbies: (String) -> Unit,
    since: String, setSince: (String) -> Unit,
    availability: String, setAvailability: (String) -> Unit,
    idea: String, setIdea: (String) -> Unit,
) {
    // Steps 0 to 3 have fixed pages. Any other value, including negatives or 4 and above, falls
    // through to the final page of optional extras.
    when (step) {
            0 -> {
                StepTitle("身份与门槛", "生日用于确认 18+，星座会自动算出来")
                // The setter here is an empty lambda, so typed text is dropped and the field
                // always shows the nick passed in.
                Field("昵称", nick, { }, "自己的昵称")
                // OptGroup takes label-to-value pairs, and the setter receives the second element.
                // For example, picking the first option here stores "female" rather than the
                // displayed label.
                OptGroup("性别", listOf("女" to "female", "男" to "male"), gender, setGender)
                Field("出生日期", birth, setBirth, "例如 2000-11-07")
                Field("所在城市", city, setCity, "例如 天津市")
            }
            1 -> {
                StepTitle("圈内身份", "只影响推荐，不做任何功能门槛")
                OptGroup("角色倾向", listOf(
                    "Dom / S（上位）" to "dom", "Sub / M（下位）" to "sub",
                    "Switch（切换）" to "switch", "未定" to "pending"), archetype, setArchetype)
                Spacer(Modifier.height(12.dp))
                // Each label is paired with itself, so wantRole stores the displayed text itself
                // rather than a separate code.
                OptGroup("想认识的人", listOf("找 Dom", "找 Sub", "找 Switch",
                    "找导师（老师）", "随缘", "只想交朋友").map { it to it }, wantRole, setWantRole)
                Spacer(Modifier.height(12.dp))
                OptGroup("取向（可跳过）", listOf("男" to "male", "女" to "female", "均可" to "any"), orientation, setOrientation)
            }
            2 -> {
                StepTitle("上传照片", "至少 1 张，最多 6 张；第一张是封面")
                Row(Modifier.fillMaxWidth().height(96.dp)
                    .clip(RoundedCornerShape(12.dp)).background(Card)
                    .border(1.dp, Gold.copy(0.4f), RoundedCornerShape(12.dp))
                    .clickable(enabled = !uploading) { picker.launch("image/*") },
                    Arrangement.Center, Alignment.CenterVertically
                ) { Text(if (uploading) "上传中…" else "＋ 拍照或从相册选一张", color = Gold, fontSize = 13.sp, fontWeight = FontWeight.SemiBold) }
                if (photos.isNotEmpty()) {
                    Spacer(Modifier.height(12.dp))
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                        // Each thumbnail loads through fullUrl for display, but setCover receives
                        // the raw entry from photos, not the expanded URL.
                        photos.forEach { p ->
                            AsyncImage(model = fullUrl(p), contentDescription = null,
                                modifier = Modifier.size(64.dp).clip(RoundedCornerShape(8.dp)).background(Card)
                                    .clickable { setCover(p) },
                                contentScale = ContentScale.Crop)
                        }
                    }
                    Spacer(Modifier.height(6.dp))
                    Text("点一下缩略图可以设为封面 · 已选 ${photos.size} 张", color = Mist, fontSize = 10.sp)
                }
                Spacer(Modifier.height(12.dp))
                Text(
                    "照片先审后发：发布后你自己马上能预览，后台通过后别人才能刷到。",
                    color = Mist, fontSize = 11.sp, lineHeight = 17.sp)
            }
            3 -> {
                StepTitle("让人认识你", "全部选填，随时能改")
                Field("一句话简介", about, setAbout, "例如：遵纪守法，爱好文明")
                // Height and weight share one field. It shows "$height / $weight" and, on edit,
                // splits at the first slash only. Typing "170 / 60" sets "170" and "60". Typing
                // "170" with no slash yields a single part, so height becomes "170" and weight
                // keeps its previous value.
                Field("身高 / 体重（cm / kg）", "$height / $weight", { s -> val p = s.split("/", limit = 2); setHeight(p.getOrNull(0)?.trim() ?: height); setWeight(p.getOrNull(1)?.trim() ?: weight) }, "例如 160 / 55")
                Field("MBTI", mbti, setMbti, "例如 INFP")
                Field("爱好（用顿号分开）", hobbies, setHobbies, "例如 羽毛球、摄影")
                Field("入圈时长", since, setSince, "例如 入圈几个月")
                Field("空闲偏好", availability, setAvailability, "例如 偏好在我空闲的时候")
                Field("交友宣言（选填）", idea, setIdea, "想说的话")
            }
            else -> {
                // This page is informational only: its rows take no input and call no setters.
                StepTitle("加分项 · 全部可跳过", "这些都不影响发布，想做再做")
                InfoRow("声音名片", "录 10 秒，让邂逅里的人听见你（邂逅页已有入口）")
                InfoRow("人格雷达", "测完卡片上会多一张四维图（邂逅页已有入口）")
                InfoRow("真人认证", "完全自愿，只点亮一个徽章和一点信誉分；不做也能发帖、私聊、发名片")
                Spacer(Modifier.height(16.dp))
                Text("填完这页点「保存并发布到邂逅」，资料会一次性写好，不用再去别处补。", color = Mist, fontSize = 11.sp, lineHeight = 17.sp)
            }
        }
}
