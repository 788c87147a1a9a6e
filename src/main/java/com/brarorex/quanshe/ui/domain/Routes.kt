/*
 * Builds domain console route strings by appending the given id after a fixed prefix.
 */
package com.brarorex.quanshe.ui.domain

/** 领地管理台跳转的路由串。 */
internal object Routes {
    fun domainRename(did: String): String = "domainRename/$did"
    fun domainBackground(did: String): String = "domainBackground/$did"
}
