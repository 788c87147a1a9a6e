/*
 * Draws the body of a main scaffold for one route value and keeps a string back stack for its sub
 * pages. A Tab route draws one bottom-tab screen inside the scaffold padding. A String route is
 * tested in order against exact names and prefixes; any id is stripped off the prefix, and the
 * matching screen is drawn with no padding. Each screen gets callbacks that call either navigate,
 * which pushes the current sub route and sets a new one, or goBack, which pops the stack or clears
 * the sub route so the tab shows again. Navigation lives only in the MutableState holders passed
 * in, so writes here recompose whatever reads them.
 */
package com.brarorex.quanshe.ui.navigation

import android.content.Context
import android.widget.Toast

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext

import com.brarorex.quanshe.ui.bounty.BountyDeliverScreen
import com.brarorex.quanshe.ui.bounty.BountyDetailScreen
import com.brarorex.quanshe.ui.bounty.BountyHallScreen
import com.brarorex.quanshe.ui.bounty.BountyMineScreen
import com.brarorex.quanshe.ui.bounty.BountyPublishScreen
import com.brarorex.quanshe.ui.branch.BranchPickerScreen
import com.brarorex.quanshe.ui.call.GroupRoomScreen
import com.brarorex.quanshe.ui.contract.ContractHomeScreen
import com.brarorex.quanshe.ui.decor.DecorScreen
import com.brarorex.quanshe.ui.dogtags.DogTagEditScreen
import com.brarorex.quanshe.ui.dogtags.DogTagSpaceScreen
import com.brarorex.quanshe.ui.domain.DomainChannelScreen
import com.brarorex.quanshe.ui.domain.DomainConsoleScreen
import com.brarorex.quanshe.ui.domain.DomainHomeScreen
import com.brarorex.quanshe.ui.domain.DomainListScreen
import com.brarorex.quanshe.ui.domain.DomainMembersScreen
import com.brarorex.quanshe.ui.friend.FriendsScreen
import com.brarorex.quanshe.ui.gifts.GiftStoreScreen
import com.brarorex.quanshe.ui.gleipnir.ChainIntegrityScreen
import com.brarorex.quanshe.ui.gleipnir.ContractScreen
import com.brarorex.quanshe.ui.home.ComposePostScreen
import com.brarorex.quanshe.ui.home.HomeScreen
import com.brarorex.quanshe.ui.home.MediaPlayerScreen
import com.brarorex.quanshe.ui.home.PostDetailScreen
import com.brarorex.quanshe.ui.home.UserProfileScreen
import com.brarorex.quanshe.ui.match.MatchScreen
import com.brarorex.quanshe.ui.match.RankScreen
import com.brarorex.quanshe.ui.messages.InboxScreen
import com.brarorex.quanshe.ui.messages.MessagesScreen
import com.brarorex.quanshe.ui.onboard.OnboardWizard
import com.brarorex.quanshe.ui.profile.AdminReviewScreen
import com.brarorex.quanshe.ui.profile.AlbumScreen
import com.brarorex.quanshe.ui.profile.DailyHubScreen
import com.brarorex.quanshe.ui.profile.DailyQuestScreen
import com.brarorex.quanshe.ui.profile.DailyTaskScreen
import com.brarorex.quanshe.ui.profile.FavoritesScreen
import com.brarorex.quanshe.ui.profile.FeedbackScreen
import com.brarorex.quanshe.ui.profile.GalleryScreen
import com.brarorex.quanshe.ui.profile.HistoryScreen
import com.brarorex.quanshe.ui.profile.InviteScreen
import com.brarorex.quanshe.ui.profile.PrivacyScreen
import com.brarorex.quanshe.ui.profile.ProfileScreen
import com.brarorex.quanshe.ui.profile.RealPersonScreen
import com.brarorex.quanshe.ui.profile.SettingsScreen
import com.brarorex.quanshe.ui.profile.SignScreen
import com.brarorex.quanshe.ui.profile.WalletScreen
import com.brarorex.quanshe.ui.recommend.RecommendScreen
import com.brarorex.quanshe.ui.seek.SeekScreen
import com.brarorex.quanshe.ui.smtest.SmTestScreen
import com.brarorex.quanshe.ui.treehole.TreeholeScreen

/**
 * Holds only states shared with the caller and owns none itself. Writes go to subRoute and
 * backStack for navigation, to callSession when a messages screen adopts a pair, and to
 * myBranchAbbr and myBranchName on a branch pick. selected is only passed on, and ctx serves the
 * toast instead of the composition context.
 */
internal class MainScaffoldTabContent(
    private val padding: PaddingValues,
    private val onLogout: () -> Unit,
    private val subRoute: MutableState<String?>,
    private val backStack: MutableState<List<String>>,
    private val callSession: MutableState<Pair<String, Boolean>?>,
    private val selected: MutableState<Tab>,
    private val myBranchAbbr: MutableState<String?>,
    private val ctx: Context,
    private val myBranchName: MutableState<String?>,
) {
    // 当前子页压栈后再跳转
    private fun navigate(route: String) {
        // Only a non-null sub route is pushed, so leaving a tab root keeps the stack empty; e.g.
        // from Plaza, opening "post/7" and then "user/3" leaves the stack as ["post/7"] with
        // subRoute "user/3".
        subRoute.value?.let { backStack.value = backStack.value + it }
        // The new route is not checked against the routes invoke understands, so an unknown string
        // reaches the fallback branch there.
        subRoute.value = route
    }

    // 出栈回到上一子页，栈空时回到底栏 tab
    private fun goBack() {
        // Reads the list once so the top entry and the trimmed list come from the same snapshot.
        val stack = backStack.value
        if (stack.isEmpty()) {
            // With nothing stacked, clearing subRoute is what brings back the tab content; in the
            // example above, going back from "post/7" with an empty stack lands on the tab.
            subRoute.value = null
        } else {
            // The top entry becomes current again, but a blank entry is treated like a tab root
            // and maps to null.
            subRoute.value = stack.last().takeIf { it.isNotBlank() }
            // Pops exactly one entry, so going back from "user/3" in the example restores "post/7"
            // and empties the stack.
            backStack.value = stack.dropLast(1)
        }
    }

    /**
     * route is typed Any; only Tab and String values render anything, and any other type renders
     * nothing.
     */
    @Composable
    operator fun invoke(animatedScope: AnimatedContentScope, route: Any) {
                // Only Tab content is wrapped in a full-size Box carrying the scaffold padding;
                // the String branch applies no padding here.
                when (route) {
                    is Tab -> Box(
                        Modifier
                            .fillMaxSize()
                            .padding(padding)
                    ) {
                        // Tab values not listed below fall to the empty else and show only the
                        // padded Box.
                        when (route) {
                            Tab.Plaza -> HomeScreen(
                                onClickPost = { id -> navigate("post/$id") },
                                onOpen = { r -> navigate(r) },
                            )
                            // At the tab root the back callback does nothing; the "match" sub
                            // route draws the same screen with back wired to goBack.
                            Tab.Encounter -> MatchScreen(
                                onBack = {},
                                onOpen = { target -> navigate(target) },
                                onOpenRank = { navigate("rank") },
                                onOpenMsgCenter = { navigate("inbox") },
                            )
                            // Adopt writes the user id and flag pair into callSession and does not
                            // navigate. Threads, rooms and profiles open as "dm/", "room/" and
                            // "user/" sub routes.
                            Tab.Messages -> MessagesScreen(
                                onAdopt = { userId, cute ->
                                    callSession.value = userId to cute
                                },
                                onFriends = { navigate("friend") },
                                onOpenThread = { target -> navigate("dm/$target") },
                                onOpenGroupRoom = { room -> navigate("room/$room") },
                                onOpenProfile = { uid -> navigate("user/$uid") },
                            )
                            // Going to encounter hands the selected state and Tab.Encounter to
                            // mainScaffoldSetSelected instead of pushing a sub route, so the back
                            // stack is untouched.
                            Tab.Contract -> ContractHomeScreen(
                                onOpen = { target -> navigate(target) },
                                onGoEncounter = { mainScaffoldSetSelected(selected, Tab.Encounter) },
                            )
                            // The logout callback from the constructor is forwarded unchanged, as
                            // it is for settings and the fallback.
                            Tab.Profile -> ProfileScreen(
                                onLogout = onLogout,
                                onNavigate = { target -> navigate(target) },
                                onOpenUser = { uid -> navigate("user/$uid") },
                            )
                            else -> {}
                        }
                    }
                    is String -> when {
                        // Branches are tested top to bottom and the first match wins. The exact
                        // tests "dogtag", "compose", "domain", "album" and "dm" do not catch their
                        // prefixed forms such as "dogtag/x". "domainMembers/x" does not start with
                        // "domain/", so the prefixes do not collide.
                        route == "bountyHall" -> BountyHallScreen(
                            onOpenDetail = { id -> navigate("bountyDetail/$id") },
                            onOpenMine = { navigate("bountyMine") },
                            onOpenPublish = { navigate("bountyPublish") },
                            onOpenWallet = { navigate("wallet") },
                        )
                        // The media screen gets the whole route string, query part included,
                        // rather than an extracted id.
                        route.startsWith("video?u=") || route.startsWith("voice?u=") -> MediaPlayerScreen(
                            route = route,
                            onBack = { goBack() },
                        )
                        route.startsWith("post/") -> {
                            // removePrefix keeps everything after the prefix, so "post/42" gives
                            // "42", and "post/" gives an empty id that is still passed on.
                            val id = route.removePrefix("post/")
                            PostDetailScreen(
                                postId = id,
                                onBack = { goBack() },
                                onOpenUser = { uid -> navigate("user/$uid") },
                                onOpen = { r -> navigate(r) },
                            )
                        }
                        // A profile can push another "user/" route, so stacked profiles unwind one
                        // goBack at a time.
                        route.startsWith("user/") -> {
                            val id = route.removePrefix("user/")
                            UserProfileScreen(
                                userId = id,
                                onBack = { goBack() },
                                onPopToUser = { uid -> navigate("user/$uid") },
                                onComposeMention = { content -> navigate("compose@$content") },
                                onOpenDogTag = { uid -> navigate("dogtag/$uid") },
                                onOpenDm = { uid -> navigate("dm/$uid") },
                            )
                        }
                        route.startsWith("dogtag/") -> {
                            val id = route.removePrefix("dogtag/")
                            // Same screen as the bare "dogtag" route below, but with targetUserId
                            // taken from the path.
                            DogTagSpaceScreen(
                                targetUserId = id,
                                onClose = { goBack() },
                                onNavigate = { target -> navigate(target) },
                            )
                        }
                        route.startsWith("compose@") -> {
                            // The text after "@" becomes the pre-filled title, so "compose@hi"
                            // opens the composer with "hi"; a plain "compose" route opens it
                            // without a title.
                            val mention = route.removePrefix("compose@")
                            ComposePostScreen(
                                onClose = { goBack() },
                                preFilledTitle = mention,
                            )
                        }
                        // Built without targetUserId, unlike the "dogtag/" branch above.
                        route == "dogtag" -> DogTagSpaceScreen(
                            onClose = { goBack() },
                            onNavigate = { target -> navigate(target) },
                        )
                        // The lambda's route parameter shadows the outer route; the action string
                        // is pushed as given.
                        route == "recommend" -> RecommendScreen(
                            onApplyAction = { route -> navigate(route) },
                        )
                        route == "match" -> MatchScreen(
                            onBack = { goBack() },
                            onOpen = { target -> navigate(target) },
                            onOpenRank = { navigate("rank") },
                            onOpenMsgCenter = { navigate("inbox") },
                        )
                        route == "rank" -> RankScreen(
                            onBack = { goBack() },
                            onOpenUser = { uid -> navigate("user/$uid") },
                        )
                        route == "onboard" -> {
                            // Uses the composition's LocalContext rather than the constructor's
                            // ctx, and takes repository from appFrom() on it.
                            val ctxLocal = LocalContext.current
                            val repo = ctxLocal.appFrom().repository
                            // Finishing and skipping both pop one entry.
                            OnboardWizard(
                                repo = repo,
                                onDone = { goBack() },
                                onSkip = { goBack() },
                            )
                        }
                        route == "dogtagEdit" -> DogTagEditScreen(
                            onBack = { goBack() },
                        )
                        route == "smtest" -> SmTestScreen(
                            onBack = { goBack() },
                            onFinished = { goBack() },
                        )
                        // Starts from the current shared abbreviation and allows skipping, which
                        // pops with no change. On a pick, both branch states are written before
                        // the toast and the pop, so the screen returned to sees the new values.
                        route == "branchPick" -> BranchPickerScreen(
                            currentAbbr = myBranchAbbr.value,
                            canSkip = true,
                            title = "修改属性",
                            subtitle = "属性是你在这个世界里的位置标识，\n头像右下角的字母会跟着变。",
                            onSkip = { goBack() },
                            onPicked = { abbr, name ->
                                myBranchAbbr.value = abbr
                                myBranchName.value = name
                                Toast.makeText(ctx, "属性已改为 $abbr $name", Toast.LENGTH_SHORT).show()
                                goBack()
                            },
                        )
                        route == "compose" -> ComposePostScreen(
                            onClose = { goBack() },
                        )
                        route == "decor" -> DecorScreen(
                            onBack = { goBack() },
                            onNavigate = { target -> navigate(target) },
                        )
                        route == "domain" -> DomainListScreen(
                            onOpenDomain = { id -> navigate("domain/$id") },
                            onBack = { goBack() },
                        )
                        // Reached only when the exact "domain" test above fails, so "domain/5"
                        // yields id "5".
                        route.startsWith("domain/") -> {
                            val id = route.removePrefix("domain/")
                            DomainHomeScreen(
                                domainId = id,
                                onNavigate = { target -> navigate(target) },
                                onBack = { goBack() },
                            )
                        }
                        // Reached because "domainMembers/" does not begin with "domain/";
                        // "domainMembers/5" gives "5".
                        route.startsWith("domainMembers/") -> {
                            val id = route.removePrefix("domainMembers/")
                            DomainMembersScreen(
                                domainId = id,
                                onBack = { goBack() },
                                onNavigate = { target -> navigate(target) },
                            )
                        }
                        route.startsWith("domainConsole/") -> {
                            val id = route.removePrefix("domainConsole/")
                            // Whatever kind the console reports is pushed verbatim as the next
                            // route.
                            DomainConsoleScreen(
                                did = id,
                                onBack = { goBack() },
                                onOpen = { kind -> navigate(kind) },
                            )
                        }
                        route.startsWith("domainChan/") -> {
                            // limit = 2 splits only at the first "__": "domainChan/d1__c2" gives
                            // d1 and c2, and "domainChan/d1__c2__x" gives d1 and "c2__x".
                            val split = route.removePrefix("domainChan/").split("__", limit = 2)
                            // A route with no "__" yields one part, so this branch draws nothing
                            // and leaves an empty body instead of reaching the fallback.
                            if (split.size == 2) {
                                val domainId = split[0]
                                val chanId = split[1]
                                DomainChannelScreen(
                                    domainId = domainId,
                                    channelId = chanId,
                                    onBack = { goBack() },
                                    onPopToUser = { uid -> navigate("user/$uid") },
                                )
                            }
                        }
                        route == "daily" -> DailyHubScreen(
                            onBack = { goBack() },
                        )
                        route == "dailyTask" -> DailyTaskScreen(
                            onBack = { goBack() },
                        )
                        route == "quests" -> DailyQuestScreen(
                            onBack = { goBack() },
                        )
                        // Settings can push any target string and can log out directly.
                        route == "settings" -> SettingsScreen(
                            onLogout = onLogout,
                            onNavigate = { target -> navigate(target) },
                            onBack = { goBack() },
                        )
                        route == "invite" -> InviteScreen(
                            onBack = { goBack() },
                        )
                        route == "favorites" -> FavoritesScreen(
                            onBack = { goBack() },
                            onOpenPost = { postId -> navigate("post/$postId") },
                        )
                        route == "history" -> HistoryScreen(
                            onBack = { goBack() },
                            onOpenPost = { postId -> navigate("post/$postId") },
                        )
                        route == "gallery" -> GalleryScreen(
                            onBack = { goBack() },
                        )
                        // Without an id the album screen is built without albumId; "album/3" below
                        // passes "3".
                        route == "album" -> AlbumScreen(
                            onBack = { goBack() },
                        )
                        route.startsWith("album/") -> {
                            val albumId = route.removePrefix("album/")
                            AlbumScreen(
                                onBack = { goBack() },
                                albumId = albumId,
                            )
                        }
                        route == "sign" -> SignScreen(
                            onBack = { goBack() },
                        )
                        route == "realperson" -> RealPersonScreen(
                            onBack = { goBack() },
                        )
                        route == "feedback" -> FeedbackScreen(
                            onBack = { goBack() },
                        )
                        route == "privacy" -> PrivacyScreen(
                            onBack = { goBack() },
                        )
                        route == "review" -> AdminReviewScreen(
                            onBack = { goBack() },
                        )
                        // FeatureManageScreen has no import, so it resolves from this package.
                        route == "featureManage" -> FeatureManageScreen(
                            onBack = { goBack() },
                        )
                        route == "friend" -> FriendsScreen(
                            onBack = { goBack() },
                            onOpenProfile = { uid -> navigate("user/$uid") },
                        )
                        // Reuses the messages screen with the peer preselected. Opening another
                        // thread from here pushes a new "dm/" route on top instead of replacing
                        // this one.
                        route.startsWith("dm/") -> {
                            val peerId = route.removePrefix("dm/")
                            MessagesScreen(
                                onAdopt = { uid, cute ->
                                    callSession.value = uid to cute
                                },
                                onBack = { goBack() },
                                onOpenThread = { target -> navigate("dm/$target") },
                                initialSelectedTarget = peerId,
                                onOpenGroupRoom = { room -> navigate("room/$room") },
                                onOpenProfile = { uid -> navigate("user/$uid") },
                            )
                        }
                        // The bare list form has no preselected target.
                        route == "dm" -> MessagesScreen(
                            onAdopt = { uid, cute ->
                                callSession.value = uid to cute
                            },
                            onBack = { goBack() },
                            onOpenThread = { target -> navigate("dm/$target") },
                            onOpenGroupRoom = { room -> navigate("room/$room") },
                            onOpenProfile = { uid -> navigate("user/$uid") },
                        )
                        route.startsWith("room/") -> {
                            val roomId = route.removePrefix("room/")
                            GroupRoomScreen(
                                gid = roomId,
                                onBack = { goBack() },
                            )
                        }
                        // A blank peer id maps to the bare "dm" route, so no "dm/" route with an
                        // empty peer is created. Unread starts at 0 here, and changes reported
                        // back are dropped.
                        route == "inbox" -> InboxScreen(
                            onBack = { goBack() },
                            onOpenPost = { pid -> navigate("post/$pid") },
                            onOpenDm = { peerId -> navigate(if (peerId.isBlank()) "dm" else "dm/$peerId") },
                            initialUnread = 0,
                            onUnreadChange = {},
                        )
                        // Recharge from the gift store pushes "wallet", so back returns to the
                        // store.
                        route == "gifts" -> GiftStoreScreen(
                            onBack = { goBack() },
                            onOpenRecharge = { navigate("wallet") },
                        )
                        // Three route names share one wallet screen, and nothing is passed to tell
                        // them apart.
                        route == "wallet" || route == "member" || route == "recharge" -> WalletScreen(
                            onBack = { goBack() },
                        )
                        // Called by fully qualified name because this screen is not imported.
                        route == "inner" -> com.brarorex.quanshe.ui.gleipnir.InnerSpaceScreen(onBack = { goBack() })
                        route == "contract" -> ContractScreen(
                            onBack = { goBack() },
                        )
                        route == "treehole" -> TreeholeScreen(
                            onBack = { goBack() },
                        )
                        route == "seek" -> SeekScreen(
                            onBack = { goBack() },
                        )
                        route == "chain" -> ChainIntegrityScreen(
                            onBack = { goBack() },
                        )
                        // "bountyDetail/9" gives id "9"; delivering pushes "bountyDeliver/" with
                        // the id the detail screen reports.
                        route.startsWith("bountyDetail/") -> {
                            val bountyId = route.removePrefix("bountyDetail/")
                            BountyDetailScreen(
                                id = bountyId,
                                onBack = { goBack() },
                                onOpenDeliver = { id -> navigate("bountyDeliver/$id") },
                            )
                        }
                        route.startsWith("bountyDeliver/") -> {
                            // Everything after the prefix is the bounty id handed to the delivery
                            // screen.
                            val bountyId = route.removePrefix("bountyDeliver/")
                            BountyDeliverScreen(
                                id = bountyId,
                                onBack = { goBack() },
                            )
                        }
                        // Opening one of my bounties pushes the same detail route the hall uses.
                        route == "bountyMine" -> BountyMineScreen(
                            onBack = { goBack() },
                            onOpenDetail = { id -> navigate("bountyDetail/$id") },
                        )
                        // Publishing and backing out both pop once. Any string matching none of
                        // these tests falls through to the profile screen below.
                        route == "bountyPublish" -> BountyPublishScreen(
                            onBack = { goBack() },
                            onPublished = { goBack() },
                        )
                        else -> ProfileScreen(
                            onLogout = onLogout,
                            onNavigate = { target -> navigate(target) },
                            onOpenUser = { uid -> navigate("user/$uid") },
                        )
                    }
                    else -> {}
                }
    }
}
