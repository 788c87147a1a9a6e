/*
 * Builds the onboarding screen's lazy list content as a single item that renders
 * OnboardWizardItem, forwarding every form state holder and the image picker launcher. The holders
 * are passed on as objects rather than read, so writes made inside the wizard land in the same
 * state the caller created.
 */
package com.brarorex.quanshe.ui.onboard

import android.net.Uri

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState

/**
 * As a plain (LazyListScope) -> Unit, an instance can be handed to a lazy list as its content
 * block.
 */
internal class LazyColumnContent(
    private val step: MutableState<Int>,
    private val nick: MutableState<String>,
    private val gender: MutableState<String>,
    private val birth: MutableState<String>,
    private val city: MutableState<String>,
    private val archetype: MutableState<String>,
    private val wantRole: MutableState<String>,
    private val orientation: MutableState<String>,
    private val uploading: MutableState<Boolean>,
    private val picker: ManagedActivityResultLauncher<String, Uri?>,
    private val photos: MutableState<List<String>>,
    private val cover: MutableState<String>,
    private val about: MutableState<String>,
    private val height: MutableState<String>,
    private val weight: MutableState<String>,
    private val mbti: MutableState<String>,
    private val hobbies: MutableState<String>,
    private val since: MutableState<String>,
    private val availability: MutableState<String>,
    private val idea: MutableState<String>,
) : (LazyListScope) -> Unit {
    /**
     * Runs with the list's scope each time the content block is applied and always adds exactly
     * one item, so the whole wizard is a single list entry.
     */
    override fun invoke(scope: LazyListScope) {
        scope.item {
            OnboardWizardItem(
                step = step, nick = nick, gender = gender, birth = birth, city = city,
                archetype = archetype, wantRole = wantRole, orientation = orientation,
                uploading = uploading, picker = picker,
                photos = photos, cover = cover,
                about = about, height = height, weight = weight,
                mbti = mbti, hobbies = hobbies, since = since,
                availability = availability, idea = idea,
            )
        }
    }
}
