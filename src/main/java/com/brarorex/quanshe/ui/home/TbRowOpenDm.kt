/*
 * Turns a tap on a post row into the route "dm/<anon>" and passes it to onOpen.
 */
package com.brarorex.quanshe.ui.home

import com.brarorex.quanshe.data.model.Post

class TbRowOpenDm(
    private val onOpen: (String) -> Unit,
    private val post: Post,
) : Function0<Unit> {
    override fun invoke() {
        onOpen("dm/${post.anon}")
    }
}
