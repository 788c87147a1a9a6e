/*
 * Gson model of one grouped inbox stack with its key, title, icon, counts and items. The JSON key
 * "latest_ts" maps to latestTs, held as a nullable Double like InboxItem.ts.
 */
package com.brarorex.quanshe.data.model

import com.google.gson.annotations.SerializedName

data class InboxStack(
    @SerializedName("key") val key: String? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("icon") val icon: String? = null,
    @SerializedName("n") val n: Int = 0,
    @SerializedName("unread") val unread: Int = 0,
    @SerializedName("latest_ts") val latestTs: Double? = null,
    @SerializedName("items") val items: List<InboxItem>? = null
)
