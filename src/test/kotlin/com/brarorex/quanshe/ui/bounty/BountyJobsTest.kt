package com.brarorex.quanshe.ui.bounty

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import com.brarorex.quanshe.testing.AppSession
import com.brarorex.quanshe.testing.AppTestRunner
import com.brarorex.quanshe.testing.StubServerRule
import com.brarorex.quanshe.testing.TestUser
import com.brarorex.quanshe.testing.tap
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import stubs.server.contract
import java.net.HttpURLConnection
import java.net.URL

/** The Contract area's jobs: bonds. */
@RunWith(AppTestRunner::class)
class BountyJobsTest {
    @get:Rule val server = StubServerRule()
    @get:Rule val compose = createEmptyComposeRule()

    private val store get() = server.stub.store

    private fun waitFor(what: String, condition: () -> Boolean) = AppSession.waitFor(compose, what, 10_000, condition)
    private fun waitForText(text: String) = AppSession.waitForText(compose, text)

    /** [user] acting through the stand-in over HTTP; fails unless the reply is 200. */
    private fun post(user: TestUser, path: String, body: Map<String, Any?>): Map<*, *> {
        val c = URL(server.url + path).openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/json")
        c.setRequestProperty("x-user-token", user.token)
        c.outputStream.use { it.write(Gson().toJson(body).toByteArray()) }
        val code = c.responseCode
        val text = (if (code < 400) c.inputStream else c.errorStream).bufferedReader().readText()
        assertEquals("$path: $text", 200, code)
        return Gson().fromJson(text, Map::class.java)
    }

    @Test
    fun bondProposedByAnotherMemberIsAcceptedOnTheContractTab() {
        val me = AppSession.createUser("阿青")
        val other = AppSession.createUser("小白", invitedBy = me)
        post(other, "/api/bond/propose", mapOf("anon" to me.account.anon, "role" to "dom"))
        AppSession.launchLoggedIn(compose, me)
        AppSession.openTab(compose, "契约")

        waitForText("有人向你递来了锁链")
        compose.onNodeWithText("应 下").tap()
        waitFor("the bond to take effect") { store.contract.bonds.singleOrNull()?.active == true }
        waitFor("the bond card") { AppSession.shown(compose, "已系上", true) || AppSession.shown(compose, "今天系上", true) }
    }
}
