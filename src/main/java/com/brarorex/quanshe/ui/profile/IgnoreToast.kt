/*
 * Shared no-op toast callback, usable where onToast needs a default.
 */
package com.brarorex.quanshe.ui.profile

/** 默认的 onToast：不做任何事 */
private object IgnoreToast: (String) -> Unit {
    override operator fun invoke(it: String) {}
}
