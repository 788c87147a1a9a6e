/*
 * An invoke that does nothing, used where a no-argument callback is required.
 */
package com.brarorex.quanshe.ui.dogtags

/** 空回调（无操作） */
private object DogTagEditScreenEmpty2 : () -> Unit {
    override fun invoke() {}
}
