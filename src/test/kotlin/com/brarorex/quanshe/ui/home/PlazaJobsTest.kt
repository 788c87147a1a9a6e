/*
 * Exercises the plaza and post detail on a phone-sized screen, with posts, follows, reports and
 * files kept in the stub server's store. Most tests go through openOthersPost, which has a second
 * member publish over HTTP and then opens that post as the reader. That helper also records the
 * author and the activity scenario in fields the later helpers read. Others start from
 * newMemberInTheComposer, which walks the welcome guide into the composer. HomeFeedState is reset
 * before each test so no feed from an earlier test leaks in. Results are checked on the screen and
 * on live store objects, whose fields change as the server handles requests.
 */
package com.brarorex.quanshe.ui.home

import android.content.Context
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.performClick
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import java.io.File
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import com.brarorex.quanshe.MainActivity
import com.brarorex.quanshe.testing.AppSession
import com.brarorex.quanshe.testing.AppTestRunner
import com.brarorex.quanshe.testing.StubServerRule
import com.brarorex.quanshe.testing.TestUser
import com.brarorex.quanshe.testing.tap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import stubs.server.isFollowing
import stubs.server.posts

/** On a phone-sized screen: the welcome guide and the post menu need more than Robolectric's default. */
@RunWith(AppTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class PlazaJobsTest {
    @get:Rule val server = StubServerRule()
    @get:Rule val compose = AppSession.composeRule()

    private fun shown(text: String, substring: Boolean = false) = AppSession.shown(compose, text, substring)
    private fun waitFor(what: String, condition: () -> Boolean) = AppSession.waitFor(compose, what, 10_000, condition)

    /** HomeFeedState is a process-wide object: each test starts from an empty feed, as a new process does. */
    @Before
    fun freshFeedState() {
        HomeFeedState.posts.value = emptyList()
        HomeFeedState.loadedOnce.value = false
        HomeFeedState.dirty.value = false
        HomeFeedState.deadIds.value = emptySet()
        HomeFeedState.topic.value = ""
        HomeFeedState.topics.value = emptyList()
        HomeFeedState.me.value = null
    }

    /**
     * Set by openOthersPost and newMemberInTheComposer; tests that use it with !! must have called
     * one of them first.
     */
    private var scenario: ActivityScenario<MainActivity>? = null
    /**
     * Set only by openOthersPost, so openPostAuthorsProfile fails with an uninitialised property
     * unless that ran first.
     */
    private lateinit var postAuthor: TestUser

    /**
     * [author] publishes a text post over HTTP (with the [extra] JSON keys); [reader] opens the app
     * past the plaza's own guide and opens it.
     */
    private fun openOthersPost(text: String, extra: String = ""): Pair<TestUser, String> {
        val reader = AppSession.createUser("阿青")
        val author = AppSession.createUser("小白", invitedBy = reader)
        postAuthor = author
        // extra goes in just after the topic, so it must start with a comma: ","price":5" gives
        // {"content":"…","topic":"daily","price":5}.
        AppSession.post(author, "/api/space/post", """{"content":"$text","topic":"daily"$extra}""")
        // The store holds only this post, so single() gives its id.
        val pid = server.stub.store.posts.posts.values.single().id
        scenario = AppSession.launchLoggedIn(compose, reader)
        try {
            waitFor("the post in the plaza") { shown(text) }
        } catch (e: AssertionError) {
            // On a timeout the message lists the feed's ids, its dead ids, its loaded flag and the
            // server's post ids, which shows whether the post was fetched and then dropped.
            throw AssertionError("feed state: posts=${HomeFeedState.posts.value.map { it.id }} dead=${HomeFeedState.deadIds.value} loaded=${HomeFeedState.loadedOnce.value} server=${server.stub.store.posts.posts.keys}", e)
        }
        compose.onNodeWithText(text).tap()
        // The detail's empty-comments line doubles as the signal that the comment list has loaded.
        waitFor("the post's detail") { shown("详情") && shown("还没有评论，来说第一句") }
        return reader to pid
    }

    /** The detail's top bar: back, 详情, the ⋮ menu (neither icon has a description): the rightmost. */
    private fun openPostMenu() {
        val bar = compose.onAllNodes(hasClickAction() and hasAnySibling(hasText("详情")))
        // Of the top bar's clickables, the one with the largest left edge is the rightmost, which
        // is the ⋮ menu.
        val menu = bar.fetchSemanticsNodes().withIndex().maxBy { it.value.boundsInRoot.left }.index
        bar[menu].performClick()
        waitFor("the post menu") { shown("固定海报") }
    }

    /** From the open post: the author's avatar, the first tappable beside the author's name. */
    private fun openPostAuthorsProfile() {
        // onFirst, because the author's name can sit beside more than one tappable.
        compose.onAllNodes(hasClickAction() and hasAnySibling(hasText(postAuthor.account.anon))).onFirst().performClick()
    }

    @Test
    fun anOpenedPostTakesACommentAndALike() {
        val (me, pid) = openOthersPost("下雨天适合读书")
        // p is the live stored post, so its comments and likes show what the server took.
        val p = server.stub.store.posts.posts.getValue(pid)
        // An empty comment cannot be sent: 发送 stays disabled until there is text.
        val send = hasText("发送") and hasClickAction()
        compose.onNode(send).assertIsNotEnabled()
        compose.onNode(hasText("说点什么…") and hasSetTextAction()).performTextInput("同意")
        compose.onNode(send).assertIsEnabled()
        compose.onNodeWithText("发送").tap()
        waitFor("the comment under the post") { shown("同意") && !shown("还没有评论，来说第一句") }
        assertEquals(listOf("同意"), p.comments.map { it.text })

        // The like row shows the count: 0 before, 1 after the tap.
        compose.onNode(hasText("0") and hasClickAction()).tap()
        waitFor("the like count") { compose.onAllNodes(hasText("1") and hasClickAction()).fetchSemanticsNodes().isNotEmpty() }
        waitFor("the like on the server") { me.account.id in p.likes }
        assertEquals(1, p.likes.size)
    }

    @Test
    fun aPaidPostIsRefusedWithTooFewCoinsAndUnlockedWithEnough() {
        val (me, pid) = openOthersPost("付费相册", ""","named":true,"price":5""")
        // paid is the post's live set of members who have unlocked it.
        val paid = server.stub.store.posts.posts.getValue(pid).paid
        // 3 coins against a price of 5 is too few, so the server refuses and nothing is charged.
        me.account.coins = 3
        compose.onNodeWithText("支付 5 契币解锁").tap()
        waitFor("the refusal") { ShadowToast.getTextOfLatestToast() == "契币不足" }
        assertTrue(shown("支付 5 契币解锁"))
        assertEquals(3, me.account.coins)
        assertFalse(me.account.id in paid)

        // With 8 coins the 5-coin unlock goes through and leaves 8 − 5 = 3.
        me.account.coins = 8
        compose.onNodeWithText("支付 5 契币解锁").tap()
        waitFor("the post unlocked") { !shown("支付 5 契币解锁") }
        assertEquals(3, me.account.coins)
        assertTrue(me.account.id in paid)
    }

    /** A new member, who has not seen the plaza's welcome guide, follows it to the composer. */
    private fun newMemberInTheComposer(): TestUser {
        val me = AppSession.createUser("阿青")
        AppSession.logInAs(me)
        AppSession.passFirstRunGates()
        // Clears the "onboarding" preferences before launch, so the plaza's guide is shown as it
        // is to a new member.
        AppSession.app.getSharedPreferences("onboarding", Context.MODE_PRIVATE).edit().clear().commit()
        scenario = AppSession.launch()
        AppSession.waitForMainScaffold(compose)
        waitFor("the welcome guide") { shown("欢迎进来") }
        // Two taps on next, then the guide's post button opens the composer.
        repeat(2) { compose.onNodeWithText("下一步").tap() }
        compose.onNodeWithText("去发帖").tap()
        waitFor("the composer's topics") { shown("#日常") }
        return me
    }

    @Test
    fun aNewMemberPublishesFromTheWelcomeGuideAndFindsThePostInHistory() {
        val me = newMemberInTheComposer()
        compose.onNode(hasSetTextAction()).performTextInput("第一次发帖")
        compose.onNodeWithText("#日常").tap()
        compose.onNodeWithText("发布").tap()
        waitFor("the post on the server") { server.stub.store.posts.posts.values.any { it.author == me.account.id } }
        // The "#日常" topic chip is stored as "daily".
        assertEquals("daily", server.stub.store.posts.posts.values.single().topic)

        // The composer's own field shows the same text until it has closed: wait for the card.
        val card = hasText("第一次发帖") and !hasSetTextAction()
        waitFor("my post in the plaza") { compose.onAllNodes(card).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(card).tap()
        waitFor("the post's detail") { shown("详情") }
        // Back from the detail to the main screen, where the drawer holds the history entry.
        scenario!!.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        AppSession.openFromDrawer(compose, "观看历史")
        // History counts the single post viewed and lists its text.
        waitFor("the post in my history") { shown("最近看过的 1 条") && shown("第一次发帖", substring = true) }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aPostsPosterIsDrawnAndSharedThroughTheFileProvider() {
        openOthersPost("雨停了再出门")
        openPostMenu()
        compose.onNodeWithText("固定海报").performClick()
        compose.onNodeWithText("① 极简黑金 · 竖排大字").performClick()
        waitFor("the poster's preview") { shown("分享") }
        compose.onNodeWithText("分享").performClick()

        val chooser = shadowOf(AppSession.app).nextStartedActivity
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        val uri = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        assertEquals("com.brarorex.quanshe.fileprovider", uri.authority)
        // The shared file itself (the provider's "captured" cache path).
        val bytes = File(AppSession.app.cacheDir, "captured/${uri.lastPathSegment}").readBytes()
        val poster = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        // The poster is 1080 × 1620.
        assertEquals(1080, poster.width)
        assertEquals(1620, poster.height)
        // The title band is drawn on the plain background: it holds more than one colour.
        val band = (300 until 1100 step 10).flatMap { y -> (90 until 990 step 10).map { x -> poster.getPixel(x, y) } }
        assertTrue(band.toSet().size > 1)
    }

    @Test
    fun aPickedVideoIsCompressedUploadedAndPublished() {
        val me = newMemberInTheComposer()
        // 4096 bytes in an .mp4 file; only the upload's type and kind are checked, so the contents
        // do not matter.
        val clip = File(AppSession.app.cacheDir, "clip.mp4").apply { writeBytes(ByteArray(4096) { it.toByte() }) }
        compose.onNodeWithText("视频").tap()
        AppSession.pick(scenario!!, clip)
        // The compressed copy goes up as video/mp4 (the picked file itself has no known type).
        waitFor("the compressed video uploaded") {
            server.stub.store.files.values.any { it.kind == "video" && it.owner == me.account.id && it.contentType == "video/mp4" }
        }
        // The compressed copy is written under captured/ and removed once it is uploaded.
        val captured = File(AppSession.app.cacheDir, "captured")
        // The captured directory stays but holds no "post_" file once the upload is done.
        waitFor("the compressed copy removed") { captured.isDirectory && captured.listFiles().orEmpty().none { it.name.startsWith("post_") } }
        compose.onNode(hasSetTextAction()).performTextInput("一段小视频")
        compose.onNodeWithText("#日常").tap()
        compose.onNodeWithText("发布").tap()

        waitFor("the post with its video") {
            // The published post's files list carries the uploaded entry with kind "video".
            server.stub.store.posts.posts.values.any { p -> p.author == me.account.id && p.files.any { it["kind"] == "video" } }
        }
    }

    @Test
    fun aPostsAuthorIsFollowedFromTheirProfile() {
        val (me, _) = openOthersPost("今天的云很好看")
        val author = postAuthor.account
        openPostAuthorsProfile()
        waitFor("the author's profile") { shown("＋ 关注") }
        compose.onNodeWithText("＋ 关注").tap()

        // The store's follow relation links me to the author.
        waitFor("the follow on the server") { server.stub.store.isFollowing(me.account.id, author.id) }
        waitFor("the profile showing it") { shown("已关注") }

        // Switches the same activity to the author's session to look at the follower list from
        // their side.
        AppSession.switchTo(compose, scenario!!, postAuthor)
        AppSession.openTab(compose, "我的")
        compose.onNodeWithText("粉丝").tap()
        // The follower shows up under my nick with an @ prefix.
        waitFor("me among the author's followers") { shown("我的粉丝") && shown("@阿青", true) }
    }

    @Test
    fun aFriendRequestSentFromAProfileIsWithdrawnThere() {
        val (me, _) = openOthersPost("想交个朋友")
        val author = postAuthor.account
        openPostAuthorsProfile()
        waitFor("the author's profile") { shown("＋ 加好友") }
        compose.onNodeWithText("＋ 加好友").tap()
        // The server records the friend request as a follow too, and the profile button changes to
        // offer withdrawal.
        waitFor("the request on the server") { server.stub.store.isFollowing(me.account.id, author.id) && shown("已申请 · 撤回") }

        compose.onNodeWithText("已申请 · 撤回").tap()
        // Withdrawing removes that follow on the server and brings back the add-friend button.
        waitFor("the request withdrawn") { !server.stub.store.isFollowing(me.account.id, author.id) && shown("＋ 加好友") }
    }

    @Test
    fun aPostIsBumpedOnceFromItsAuthorsProfile() {
        val (me, pid) = openOthersPost("帮我顶一下")
        // p is the live post, whose bumps set collects the ids of the members who bumped it.
        val p = server.stub.store.posts.posts.getValue(pid)
        openPostAuthorsProfile()
        waitFor("the author's post on their profile") { AppSession.scrollTo(compose, "打开帖子"); shown("打开帖子") }
        // The bump button is only found by its content description.
        compose.onNodeWithContentDescription("上墙").performClick()

        waitFor("the bump on the server") { me.account.id in p.bumps }
        // Bumped: the row's button no longer sends, and the server takes one bump per member.
        compose.onNodeWithContentDescription("上墙").performClick()
        compose.waitForIdle()
        assertEquals(1, p.bumps.size)
    }

    @Test
    fun aReportedPostIsFiledAndLeavesOthersPlaza() {
        val (me, pid) = openOthersPost("这条有问题")
        openPostMenu()
        compose.onNodeWithText("举报").performClick()
        compose.onNodeWithText("诈骗").performClick()
        compose.onNodeWithText("提交").performClick()

        waitFor("the report on the server") { server.stub.store.posts.reports.isNotEmpty() }
        val r = server.stub.store.posts.reports.single()
        // The report is filed on the post with the chosen reason and the reporter's id.
        assertEquals(listOf("post", pid, "诈骗", me.account.id), listOf(r.type, r.target, r.reason, r.who))
        val third = AppSession.createUser("路人", invitedBy = me)
        // A member who did not report still loses the post from the plaza, while the author's own
        // plaza keeps it.
        assertFalse(AppSession.get(third, "/api/plaza").contains(pid))
        assertTrue(AppSession.get(postAuthor, "/api/plaza").contains(pid))
    }

    @Test
    fun aPostHiddenFromMyProfileLeavesOthersPlaza() {
        val me = AppSession.createUser("阿青")
        AppSession.post(me, "/api/space/post", """{"content":"只给自己看","topic":"daily"}""")
        val p = server.stub.store.posts.posts.values.single()
        AppSession.launchLoggedIn(compose, me)
        AppSession.openTab(compose, "我的")
        waitFor("my posts on my profile") { AppSession.scrollTo(compose, "我的帖子"); shown("隐藏") }
        compose.onNodeWithText("隐藏").tap()

        // hidden is read on the live stored post.
        waitFor("the post hidden on the server") { p.hidden }
        // The row's button turns into one that shows the post again.
        waitFor("the row offering to show it again") { shown("公开") }
        val other = AppSession.createUser("小白", invitedBy = me)
        assertFalse(AppSession.get(other, "/api/plaza").contains(p.id))
    }

    @Test
    fun anOwnerBansAPostsAuthorFromTheirProfile() {
        val (me, _) = openOthersPost("我是被封的人")
        // The owner flag is set on the live account after the app opened, and the author's profile
        // then shows the owner's buttons.
        me.account.isOwner = true
        val author = postAuthor.account
        openPostAuthorsProfile()
        waitFor("the author's profile with the owner's buttons") { shown("封禁") }
        compose.onNodeWithText("封禁").tap()

        waitFor("the ban on the server, the author's session ended") {
            // The ban marks the account and ends the author's session, so their token no longer
            // maps to an account.
            author.banned && server.stub.store.accountFor(postAuthor.token) == null
        }
    }
}
