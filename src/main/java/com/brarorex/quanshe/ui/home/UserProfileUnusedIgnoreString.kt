package com.brarorex.quanshe.ui.home

/**
 * No-op callback that discards the string it is given.
 */
internal object UserProfileUnusedIgnoreString : (String) -> Unit {
    override operator fun invoke(it: String) {}
}
