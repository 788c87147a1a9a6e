/*
 * Covers the domain area as a member uses it, through the app's drawer and a stub server whose
 * domain store the tests read directly. One test has the owner create a domain, post in its
 * default channel and mint an invite code over HTTP. A second member then joins with that code in
 * a fresh app session and reads the post. The other test creates an apply-to-join domain over HTTP
 * and checks that a non-member who opens it sees only the join gate.
 */
package com.brarorex.quanshe.ui.domain

import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.brarorex.quanshe.testing.AppSession
import com.brarorex.quanshe.testing.AppTestRunner
import com.brarorex.quanshe.testing.StubServerRule
import com.brarorex.quanshe.testing.tap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import stubs.server.domains

@RunWith(AppTestRunner::class)
class DomainJobsTest {
    @get:Rule val server = StubServerRule()
    @get:Rule val compose = AppSession.composeRule()

    /**
     * Matches whole texts by default, because short labels such as "建" and "进" would otherwise
     * match longer ones.
     */
    private fun shown(text: String, substring: Boolean = false) = AppSession.shown(compose, text, substring)
    private fun waitFor(what: String, condition: () -> Boolean) = AppSession.waitFor(compose, what, 10_000, condition)

    @Test
    fun aMemberPostsInAChannelAndASecondMemberJoinsByCodeAndReadsIt() {
        val owner = AppSession.createUser("阿青")
        val scenario = AppSession.openFromDrawer(compose, owner, "领地")
        waitFor("the domain hall") { shown("建领地") }
        compose.onNodeWithText("建领地").performClick()
        compose.onNode(hasText("名字") and hasSetTextAction()).performTextInput("青石院")
        compose.onNodeWithText("建").performClick()

        waitFor("the new domain's home") { shown("#会客厅") }
        // single() requires exactly one domain in the store, the one the wizard just created; d
        // stays a live object, so later reads see its updates.
        val d = server.stub.store.domains.domains.values.single()
        assertEquals("青石院", d.name)
        assertEquals(owner.account.id, d.owner)
        compose.onNodeWithText("#会客厅").performClick()
        waitFor("the channel") { shown("说点什么") }
        compose.onNode(hasSetTextAction()).performTextInput("今晚八点集合")
        // The send button is the clickable that shares a parent with the text field and is not the
        // image button "图".
        compose.onNode(hasClickAction() and hasAnySibling(hasSetTextAction()) and !hasText("图")).performClick()
        // Polls the live domain's posts until the server has stored the text, before checking that
        // the channel shows it.
        waitFor("the post stored") { d.posts.any { it.text == "今晚八点集合" } }
        waitFor("the post in the channel") { shown("今晚八点集合") }

        // Pulls the code value out of the invite response, so {"code":"AB12"} gives AB12; the !!
        // fails the test if the response has no code.
        val code = Regex("\"code\"\\s*:\\s*\"([^\"]+)\"").find(AppSession.post(owner, "/api/domain/${d.id}/invite", "{\"role\":\"guest\"}"))!!.groupValues[1]
        val guest = AppSession.createUser("小白", invitedBy = owner)
        // The owner's activity is closed first, so the guest's session opens in a new scenario.
        scenario.close()
        AppSession.openFromDrawer(compose, guest, "领地")
        waitFor("the domain hall") { shown("邀请码") }
        compose.onNodeWithText("邀请码").performClick()
        compose.onNode(hasSetTextAction()).performTextInput(code)
        compose.onNodeWithText("进").performClick()

        waitFor("the joined domain's home") { shown("#会客厅") }
        // Joining by code alone leaves the guest an active member, with no approval step.
        assertEquals("active", d.members[guest.account.id]?.status)
        compose.onNodeWithText("#会客厅").performClick()
        waitFor("the owner's post") { shown("今晚八点集合") }
    }

    @Test
    fun aNonMemberOpeningADomainMeetsTheJoinGate() {
        val owner = AppSession.createUser("阿青")
        // joinMode "apply" makes the domain one that a stranger has to apply to, which is what
        // brings up the gate.
        val body = AppSession.post(owner, "/api/domains/create", "{\"name\":\"青石院\",\"bio\":\"\",\"joinMode\":\"apply\"}")
        val did = server.stub.store.domains.domains.values.single().id
        // The response body serves as the assertion message, so a failure shows what the server
        // returned.
        assertTrue(body, body.contains(did))
        val stranger = AppSession.createUser("小白", invitedBy = owner)

        AppSession.openFromDrawer(compose, stranger, "领地")
        waitFor("the domain hall") { shown("发现") }
        compose.onNodeWithText("发现").performClick()
        waitFor("the listed domain") { shown("青石院") }
        compose.onNodeWithText("青石院").tap()
        waitFor("the gate") { shown("递申请") }
        assertTrue(shown("青石院"))
        assertTrue(shown("领主 阿青", substring = true))
        // Neither the channel nor the post button is reachable from behind the gate.
        assertFalse(shown("#会客厅"))
        assertFalse(shown("发帖"))
    }
}
