/*
 * Maps a flat JSON object of profile answers onto typed Kotlin properties through Gson; each
 * SerializedName fixes the wire key, so wantRole and wallPhotos read want_role and wall_photos.
 * Every property is nullable and defaults to null, so a payload carrying only some keys still
 * parses and the others stay null.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

/**
 * Because every parameter has a default, Kotlin also generates a no-argument constructor, and copy
 * can replace single fields.
 */
data class OnboardFields(
    @SerializedName("nick") val nick: String? = null,
    @SerializedName("gender") val gender: String? = null,
    @SerializedName("birth") val birth: String? = null,
    @SerializedName("age") val age: Int? = null,
    @SerializedName("zodiac") val zodiac: String? = null,
    @SerializedName("city") val city: String? = null,
    @SerializedName("archetype") val archetype: String? = null,
    @SerializedName("want_role") val wantRole: String? = null,
    @SerializedName("orientation") val orientation: String? = null,
    @SerializedName("mbti") val mbti: String? = null,
    @SerializedName("height") val height: String? = null,
    @SerializedName("weight") val weight: String? = null,
    @SerializedName("since") val since: String? = null,
    @SerializedName("availability") val availability: String? = null,
    @SerializedName("about") val about: String? = null,
    @SerializedName("idea") val idea: String? = null,
    @SerializedName("care") val care: String? = null,
    @SerializedName("hobbies") val hobbies: List<String>? = null,
    @SerializedName("cover") val cover: String? = null,
    @SerializedName("photos") val photos: List<String>? = null,
    @SerializedName("wall_photos") val wallPhotos: List<String>? = null,
    @SerializedName("adult") val adult: Boolean? = null,
    @SerializedName("verified") val verified: Boolean? = null,
    @SerializedName("voice") val voice: String? = null,
)
