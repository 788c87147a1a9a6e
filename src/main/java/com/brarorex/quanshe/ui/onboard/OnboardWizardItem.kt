package com.brarorex.quanshe.ui.onboard

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/** The wizard's current step as one list item: reads every field from its state and writes edits back. */
@Composable
internal fun LazyItemScope.OnboardWizardItem(
    step: MutableState<Int>,
    nick: MutableState<String>,
    gender: MutableState<String>,
    birth: MutableState<String>,
    city: MutableState<String>,
    archetype: MutableState<String>,
    wantRole: MutableState<String>,
    orientation: MutableState<String>,
    uploading: MutableState<Boolean>,
    picker: ManagedActivityResultLauncher<String, Uri?>,
    photos: MutableState<List<String>>,
    cover: MutableState<String>,
    about: MutableState<String>,
    height: MutableState<String>,
    weight: MutableState<String>,
    mbti: MutableState<String>,
    hobbies: MutableState<String>,
    since: MutableState<String>,
    availability: MutableState<String>,
    idea: MutableState<String>,
) = OnboardWizardStepContent(
    step = step.value,
    nick = nick.value,
    gender = gender.value, setGender = { gender.value = it },
    birth = birth.value, setBirth = { birth.value = it },
    city = city.value, setCity = { city.value = it },
    archetype = archetype.value, setArchetype = { archetype.value = it },
    wantRole = wantRole.value, setWantRole = { wantRole.value = it },
    orientation = orientation.value, setOrientation = { orientation.value = it },
    uploading = uploading.value,
    picker = picker,
    photos = photos.value,
    setCover = { cover.value = it },
    about = about.value, setAbout = { about.value = it },
    height = height.value, setHeight = { height.value = it },
    weight = weight.value, setWeight = { weight.value = it },
    mbti = mbti.value, setMbti = { mbti.value = it },
    hobbies = hobbies.value, setHobbies = { hobbies.value = it },
    since = since.value, setSince = { since.value = it },
    availability = availability.value, setAvailability = { availability.value = it },
    idea = idea.value, setIdea = { idea.value = it },
)
