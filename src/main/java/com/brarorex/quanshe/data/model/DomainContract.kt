/*
 * Holds one contract as Gson parses it from JSON, with every field nullable so that a missing key
 * stays null.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class DomainContract(
    @SerializedName("title") val title: String? = null,
    @SerializedName("reward") val reward: Int? = null,
    @SerializedName("taker") val taker: String? = null,
    @SerializedName("status") val status: String? = null,
    @SerializedName("expire") val expire: Long? = null,
    @SerializedName("mine") val mine: Boolean? = null,
    @SerializedName("isAuthor") val isAuthor: Boolean? = null,
    @SerializedName("expired") val expired: Boolean? = null,
) {
    /**
     * The status flags compare exact strings, so a null status or any other value, including a
     * different case, makes all three false.
     */
    val isOpen: Boolean get() = status == "open"
    val isTaken: Boolean get() = status == "taken"
    val isDone: Boolean get() = status == "done"
}
