/*
 * Holds the home feed's state for the whole process: posts, boards, the current user, filters,
 * scroll position, flags and topics. Because it is an object, the values outlast any single
 * screen. Every field is Compose snapshot state, so composables that read a field recompose when
 * it is replaced. The two helper methods only add to `deadIds`, and they assign a new set each
 * time instead of changing the old one in place.
 */
package com.brarorex.quanshe.ui.home

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import com.brarorex.quanshe.data.model.BoardItem
import com.brarorex.quanshe.data.model.MeResponse
import com.brarorex.quanshe.data.model.Post
import com.brarorex.quanshe.data.model.TopicItem

/**
 * 首页 feed 的内存状态单例。
 */
object HomeFeedState {
    val posts: MutableState<List<Post>> = mutableStateOf<List<Post>>(emptyList())
    val boards: MutableState<List<BoardItem>> = mutableStateOf<List<BoardItem>>(emptyList())
    val me: MutableState<MeResponse?> = mutableStateOf<MeResponse?>(null)
    val onlyFollowing: MutableState<Boolean> = mutableStateOf(false)
    val sortMode: MutableState<String> = mutableStateOf("latest")
    val stage: MutableState<String> = mutableStateOf("discover")
    val query: MutableState<String> = mutableStateOf("")
    val scrollIndex: MutableIntState = mutableIntStateOf(0)
    val scrollOffset: MutableIntState = mutableIntStateOf(0)
    val loadedOnce: MutableState<Boolean> = mutableStateOf(false)
    val dirty: MutableState<Boolean> = mutableStateOf(false)
    /** 已标记失效的 pid 集合。 */
    val deadIds: MutableState<Set<String>> = mutableStateOf<Set<String>>(emptySet())
    /** 话题筛选；空串表示无话题。 */
    val topic: MutableState<String> = mutableStateOf("")
    val topics: MutableState<List<TopicItem>> = mutableStateOf<List<TopicItem>>(emptyList())

    /**
     * Blank pids are ignored. Re-adding an existing pid produces an equal set, and the default
     * structural-equality policy of mutableStateOf then treats the write as no change.
     */
    fun markDead(pid: String) {
        if (pid.isBlank()) return
        deadIds.value = deadIds.value + pid
    }
    /**
     * Blank ids are dropped and duplicates merged before the union. Example: ["a", " ", "a"] adds
     * only {"a"}. If every id is blank, nothing is written.
     */
    fun markDeadAll(ids: Collection<String>) {
        val clean = ids.filter { it.isNotBlank() }.toSet()
        if (clean.isNotEmpty()) deadIds.value = deadIds.value + clean
    }
}
