/*
 * Click handler that passes the coroutine scope, the repository and the profile form's state
 * holders to saveOnboard with publish set to true. It keeps no state of its own and adds no logic
 * beyond that call.
 */
package com.brarorex.quanshe.ui.onboard

import androidx.compose.runtime.MutableState

import com.brarorex.quanshe.data.repository.AppRepository

import kotlinx.coroutines.CoroutineScope

internal class PublishAction(
    private val scope: CoroutineScope,
    private val repo: AppRepository,
    private val saving: MutableState<Boolean>,
    private val err: MutableState<String?>,
    private val gender: MutableState<String>,
    private val birth: MutableState<String>,
    private val city: MutableState<String>,
    private val archetype: MutableState<String>,
    private val wantRole: MutableState<String>,
    private val orientation: MutableState<String>,
    private val mbti: MutableState<String>,
    private val height: MutableState<String>,
    private val weight: MutableState<String>,
    private val since: MutableState<String>,
    private val availability: MutableState<String>,
    private val about: MutableState<String>,
    private val idea: MutableState<String>,
    private val hobbies: MutableState<String>,
    private val cover: MutableState<String>,
    private val photos: MutableState<List<String>>,
    private val published: MutableState<Boolean>,
    private val previewRole: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        // The arguments are positional, so their order must match saveOnboard's parameters
        // exactly; swapping two MutableState<String> holders such as height and weight would still
        // compile and send one field's value as the other.
        saveOnboard(
            scope, repo, saving, err,
            gender, birth, city, archetype, wantRole, orientation,
            mbti, height, weight, since, availability, about, idea,
            hobbies, cover, photos, published, previewRole, publish = true,
        )
    }
}
