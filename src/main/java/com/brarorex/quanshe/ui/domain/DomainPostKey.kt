/*
 * Key function for posts: the id when present, else the post's hashCode as text.
 */
package com.brarorex.quanshe.ui.domain

import com.brarorex.quanshe.data.model.DomainPost

/** key 闭包：post.id ?: post.hashCode() */
internal object DomainPostKey : (DomainPost) -> String {
    override fun invoke(post: DomainPost): String = post.id ?: post.hashCode().toString()
}
