/*
 * Renders the body of a dialog for one DogTagSpace. It shows a title and a face group built from
 * the space and its role. Next come either grouped profile rows read from the tag or a short
 * notice when there is no tag. It ends with any badges as pill rows and a close button. The space
 * and the close callback are fixed at construction, and the scroll position is the only state
 * Content keeps.
 */
package com.brarorex.quanshe.ui.dogtags

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.brarorex.quanshe.data.model.DogTagSpace

internal class TagCardDialogContent(
    private val space: DogTagSpace,
    private val onClose: () -> Unit,
) {

    @Composable
    fun Content(scope: ColumnScope) {
        // Because padding comes before heightIn, the 520dp cap applies inside the 20dp inset. That
        // inset stays put while the content scrolls within the capped height.
        Column(
            modifier = Modifier
                .padding(20.dp)
                .heightIn(max = 520.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Modifier.align works here through the Column's ColumnScope receiver. It centres only
            // this text, while the other children stay at the start.
            Text(
                "档案", color = Accent, fontSize = 18.sp,
                fontWeight = FontWeight.Bold, modifier = Modifier.align(Alignment.CenterHorizontally),
            )
            Spacer(Modifier.height(14.dp))
            // A null role falls back to "sub" before it is passed to faceContent.
            val role = space.role ?: "sub"
            TagGroup("牌面") { faceContent(space, role) }

            // 档案（仅 tag 非空时）
            val tag = space.tag?.takeIf { it.isNotEmpty() }
            // The takeIf above turns an empty tag into null, so a missing tag and an empty tag
            // both lead to the notice branch.
            if (tag != null) {
                // The tag is wrapped once, and each row below reads one field from it by string
                // key through t.str.
                val t = TagValue(tag)
                TagGroup("落名") {
                    TagRow("一句话自述", t.str("about"))
                }
                TagGroup("皮肉与口味") {
                    TagRow("自认倾向", t.str("lean"))
                    TagRow("调教理念", t.str("idea"))
                    TagRow("想被怎样", t.str("want"))
                    TagRow("已露 / 愿露的部位", t.str("body"))
                    TagRow("怕被怎样对待", t.str("fear"))
                    TagRow("可以尝试", t.str("try"))
                }
                TagGroup("红线与归属") {
                    TagRow("红线 · 绝不接受", t.str("never"))
                    TagRow("安全词", t.str("safe"))
                    TagRow("记号意愿", t.str("mark"))
                    TagRow("认主意愿", t.str("dom"))
                    TagRow("关系偏好", t.str("pref"))
                    TagRow("护理与回温准则", t.str("care"))
                    TagRow("资历 / 认证", t.str("cert"))
                }
                TagGroup("入舍誓约") {
                    TagRow("入舍誓词 / 私语", t.str("vow"))
                    TagRow("联络暗号", t.str("contact"))
                    TagRow("本名", t.str("real"))
                    TagRow("年纪", t.str("age"))
                    TagRow("所在 / 时区", t.str("city"))
                }
            } else {
                Spacer(Modifier.height(10.dp))
                Text(
                    "牌面档案仅本人可见。", color = SpaceSub, fontSize = 12.sp,
                    modifier = Modifier.align(Alignment.CenterHorizontally),
                )
            }

            // 徽记
            val badges = space.badges?.takeIf { it.isNotEmpty() }
            // An empty badge list is treated like a null one, so neither adds the spacer or any
            // pills.
            if (badges != null) {
                Spacer(Modifier.height(6.dp))
                badges.forEach { b ->
                    Surface(
                        modifier = Modifier.padding(vertical = 3.dp).fillMaxWidth(),
                        shape = RoundedCornerShape(50),
                        color = PillBg,
                    ) {
                        // orEmpty makes a badge whose t is null show only the bullet.
                        Text(
                            "· ${b.t.orEmpty()}", color = SpaceSub, fontSize = 12.sp,
                            modifier = Modifier.padding(horizontal = 12.dp, vertical = 5.dp),
                        )
                    }
                }
            }
            Spacer(Modifier.height(10.dp))
            // The button only calls onClose. Actually dismissing the dialog is left to whoever
            // supplied that callback.
            TextButton(onClick = onClose, modifier = Modifier.align(Alignment.CenterHorizontally)) {
                Text("关闭", color = Accent)
            }
        }
    }
}
