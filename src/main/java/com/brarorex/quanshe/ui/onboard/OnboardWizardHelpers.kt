/*
 * Gathers the onboarding wizard's field states into one request map and sends it through
 * repo.onboardCardSave. buildFields reads every state's current value, and saveOnboard calls it
 * inside a launched coroutine. Within that coroutine, saving and err are set first, the request
 * runs, and saving is cleared on both outcomes. Success with publish also sets published and
 * previewRole. Failure turns the error message into a user-facing text.
 */
package com.brarorex.quanshe.ui.onboard

import androidx.compose.runtime.MutableState
import com.brarorex.quanshe.data.repository.AppRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// The wizard's buildFields and save as top-level helpers for SaveAndSkip and PublishAction.

internal fun buildFields(
    gender: MutableState<String>,
    birth: MutableState<String>,
    city: MutableState<String>,
    archetype: MutableState<String>,
    wantRole: MutableState<String>,
    orientation: MutableState<String>,
    mbti: MutableState<String>,
    height: MutableState<String>,
    weight: MutableState<String>,
    since: MutableState<String>,
    availability: MutableState<String>,
    about: MutableState<String>,
    idea: MutableState<String>,
    hobbies: MutableState<String>,
    cover: MutableState<String>,
    photos: MutableState<List<String>>,
): Map<String, Any> = mapOf(
    "gender" to gender.value, "birth" to birth.value, "city" to city.value,
    "archetype" to archetype.value, "want_role" to wantRole.value,
    "orientation" to orientation.value, "mbti" to mbti.value,
    "height" to height.value, "weight" to weight.value, "since" to since.value,
    "availability" to availability.value, "about" to about.value, "idea" to idea.value,
    "hobbies" to hobbies.value.split('、', ',', '，').map { h -> h.trim() }.filter { h -> h.isNotEmpty() }.take(3),
    "cover" to cover.value, "photos" to photos.value
)

// publish=false 只保存资料；publish=true 同时发布名片，成功后显示预览。
internal fun saveOnboard(
    scope: CoroutineScope,
    repo: AppRepository,
    saving: MutableState<Boolean>,
    err: MutableState<String?>,
    gender: MutableState<String>,
    birth: MutableState<String>,
    city: MutableState<String>,
    archetype: MutableState<String>,
    wantRole: MutableState<String>,
    orientation: MutableState<String>,
    mbti: MutableState<String>,
    height: MutableState<String>,
    weight: MutableState<String>,
    since: MutableState<String>,
    availability: MutableState<String>,
    about: MutableState<String>,
    idea: MutableState<String>,
    hobbies: MutableState<String>,
    cover: MutableState<String>,
    photos: MutableState<List<String>>,
    published: MutableState<Boolean>,
    previewRole: MutableState<String?>,
    publish: Boolean,
) {
    // The whole save runs in the caller's scope, so it is cancelled together with that scope.
    scope.launch {
        // err is cleared before every attempt, so a stale message from an earlier failure never
        // shows alongside a new save.
        saving.value = true; err.value = null
        // Values are read when the coroutine body runs, not when saveOnboard is called. Hobbies
        // are split on 、 , and ， then trimmed, emptied entries dropped, and only the first three
        // kept: "篮球、游泳, ，读书，跑步" becomes [篮球, 游泳, 读书].
        val fields = buildFields(
            gender, birth, city, archetype, wantRole, orientation, mbti, height, weight,
            since, availability, about, idea, hobbies, cover, photos,
        )
        // The same fields go out for both modes; only the publish flag differs.
        repo.onboardCardSave(fields, publish)
            .onSuccess { resp ->
                saving.value = false
                // A plain save (publish=false) only clears saving; published and previewRole stay
                // as they were.
                if (publish) {
                    published.value = true
                    // A missing preview or roleLine becomes "" rather than null, so previewRole is
                    // non-null after every successful publish.
                    previewRole.value = resp.preview?.roleLine.orEmpty()
                }
            }
            .onFailure {
                // saving is reset on failure too; otherwise the wizard would stay in its saving
                // state.
                saving.value = false
                // A null message becomes "", which falls through to the generic retry text below.
                val raw = it.message.orEmpty()
                // Status codes are matched as substrings of the message, in order. For example,
                // "HTTP 422" gets the forbidden-words text, and a message containing both "403"
                // and "422" gets the 403 text.
                err.value = when {
                    "403" in raw -> "未满 18 岁或生日没填，名片发布被拦住了（浏览、发帖、私聊都不受影响）"
                    "422" in raw -> "简介里有站方限制的词，或者写了微信号/QQ/手机号"
                    "400" in raw -> "资料还没填全，或照片要重新上传一下"
                    // Blank is checked only after the codes; any other non-blank message is shown
                    // to the user verbatim.
                    raw.isBlank() -> "保存失败，请重试"
                    else -> raw
                }
            }
    }
}
