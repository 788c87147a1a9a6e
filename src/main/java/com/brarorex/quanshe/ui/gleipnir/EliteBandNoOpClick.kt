/*
 * Default elite callback that ignores the clicked elite.
 */
package com.brarorex.quanshe.ui.gleipnir

import com.brarorex.quanshe.data.model.InnerElite

/** 默认的精英点击回调：不做任何事。 */
internal object EliteBandNoOpClick : (InnerElite) -> Unit {
    override fun invoke(elite: InnerElite) {
    }
}
