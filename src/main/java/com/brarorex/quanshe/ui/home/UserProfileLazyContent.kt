/*
 * Builds a user profile screen as a lazy list: a header item, then an optional photo strip and
 * circle-lock hint, then either an empty-posts hint or one row per post, and a footer last. The
 * class holds the profile's shared states and callbacks and is itself the LazyListScope builder
 * function. Items receive the same MutableState objects, so like changes and viewer selections
 * written from a post row update the shared state that other parts read.
 */
package com.brarorex.quanshe.ui.home

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.brarorex.quanshe.data.model.AlbumItem
import com.brarorex.quanshe.data.model.DetailPost
import com.brarorex.quanshe.data.model.FollowItem
import com.brarorex.quanshe.data.model.LevelBadge
import com.brarorex.quanshe.data.model.MeResponse
import com.brarorex.quanshe.data.repository.AppRepository
import kotlinx.coroutines.CoroutineScope

/**
 * Each parameter is passed through as a reference, so the caller owns these states and sees every
 * write made from the list items.
 */
internal class UserProfileLazyContent(
    private val avatar: MutableState<String?>,
    private val frameId: MutableState<String>,
    private val viewerUrls: MutableState<List<String>>,
    private val viewerIndex: MutableState<Int>,
    private val realVerified: MutableState<Boolean>,
    private val owner: String,
    private val targetNick: MutableState<String?>,
    private val peerLevel: MutableState<LevelBadge?>,
    private val uid: MutableState<String?>,
    private val charm: MutableState<Int>,
    private val nLikes: MutableState<Int>,
    private val wealth: MutableState<Int>,
    private val nFollowing: MutableState<Int>,
    private val scope: CoroutineScope,
    private val relationWhich: MutableState<String?>,
    private val relationItems: MutableState<List<FollowItem>>,
    private val relationErr: MutableState<String?>,
    private val relationLoading: MutableState<Boolean>,
    private val repo: AppRepository,
    private val nFollowers: MutableState<Int>,
    private val nMutual: MutableState<Int>,
    private val nVisitors: MutableState<Int>,
    private val posts: MutableState<List<DetailPost>>,
    private val nPhotos: MutableState<Int>,
    private val sign: MutableState<String?>,
    private val xpTags: MutableState<List<String>>,
    private val baseMeta: MutableState<String>,
    private val branchText: MutableState<String>,
    private val genBadge: MutableState<String?>,
    private val onOpenDm: (String) -> Unit,
    private val following: MutableState<Boolean>,
    private val busy: MutableState<Boolean>,
    private val context: Context,
    private val domainDid: MutableState<String>,
    private val domainOpen: MutableState<Boolean>,
    private val onOpenDomain: (String) -> Unit,
    private val friendState: MutableState<String>,
    private val showGift: MutableState<Boolean>,
    private val me: MutableState<MeResponse?>,
    private val banBusy: MutableState<Boolean>,
    private val photos: MutableState<List<AlbumItem>>,
    private val circleLocked: MutableState<Int>,
    private val onOpenPost: (String) -> Unit,
) : (LazyListScope) -> Unit {
  // Reads photos, circleLocked and posts while the content is built, so which optional items
  // appear follows their values at that moment; the header and footer are added on every build.
  override fun invoke(p1: LazyListScope) {
    p1.item {
      UserProfileItem(
          avatar = avatar,
          frameId = frameId,
          viewerUrls = viewerUrls,
          viewerIndex = viewerIndex,
          realVerified = realVerified,
          anon = owner,
          targetNick = targetNick,
          peerLevel = peerLevel,
          uid = uid,
          charm = charm,
          nLikes = nLikes,
          wealth = wealth,
          nFollowing = nFollowing,
          scope = scope,
          relationWhich = relationWhich,
          relationItems = relationItems,
          relationErr = relationErr,
          relationLoading = relationLoading,
          repo = repo,
          nFollowers = nFollowers,
          nMutual = nMutual,
          nVisitors = nVisitors,
          posts = posts,
          nPhotos = nPhotos,
          sign = sign,
          xpTags = xpTags,
          baseMeta = baseMeta,
          branchText = branchText,
          genBadge = genBadge,
          onOpenDm = onOpenDm,
          following = following,
          busy = busy,
          ctx = context,
          domainDid = domainDid,
          domainOpen = domainOpen,
          onOpenDomain = onOpenDomain,
          friendState = friendState,
          showGift = showGift,
          me = me,
          banBusy = banBusy,
      )
    }
    // The photo strip gets the same viewerUrls and viewerIndex as the post rows, so both write to
    // one shared pair of viewer states.
    if (photos.value.isNotEmpty()) {
      p1.item {
        UserPhotoStrip(photos, viewerUrls, viewerIndex)
      }
    }
    // Album items exist but part of them is hidden behind the circle lock.
    if (photos.value.isNotEmpty() && circleLocked.value > 0) {
      // Only added next to the photo strip, when circleLocked is above zero.
      p1.item { CircleLockedHint() }
    }
    // With no posts a single hint takes the place of the rows, and the footer still follows it.
    if (posts.value.isEmpty()) {
      p1.item { EmptyPostsHint() }
    } else {
      val list = posts.value
      // Rows are keyed by post id, or by position when the id is missing, so ids must be unique
      // within the list. A duplicate key makes the lazy list throw.
      p1.itemsIndexed(list, key = { index, post -> post.id ?: index }) { _, post ->
        val onOpenImages = remember {
          { urls: List<String>, index: Int ->
            viewerUrls.value = urls
            // The list is set first and then the position within it; for example, three URLs with
            // index 2 selects the last one.
            viewerIndex.value = index
          }
        }
        // The like callback replaces posts with a mapped copy rather than changing a post in
        // place. Matching is by id equality, so when the tapped post has a null id, every post
        // with a null id takes the new like values.
        UserPostRow(
            post,
            onOpenPost,
            { liked: Boolean, likes: Int ->
              posts.value = posts.value.map {
                // Builds a new list and swaps in only the matching post, so the state change is
                // seen. Example: liking post "p1" at 5 likes gives that entry liked=true and
                // likes=5. All other posts are kept as they were.
                if (it.id == post.id) it.copy(liked = liked, likes = likes) else it
              }
            },
            onOpenImages,
        )
      }
    }
    // The footer is added last on every build, after either the post rows or the empty hint.
    p1.item { ProfileListFooter() }
  }
}
