package com.brarorex.quanshe.testing

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.brarorex.quanshe.data.SessionManager
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** Harness check: the stand-in server answers over loopback and SessionManager keeps a token. */
@RunWith(AppTestRunner::class)
@Config(application = Application::class)
class HarnessTest {
    @get:Rule val server = StubServerRule()
    private val http = OkHttpClient()

    private fun call(path: String, body: String? = null, token: String? = null): JSONObject {
        val req = Request.Builder().url(server.url + path).apply {
            if (token != null) header("x-user-token", token)
            if (body != null) post(body.toRequestBody("application/json".toMediaType()))
        }.build()
        http.newCall(req).execute().use { r ->
            val text = r.body!!.string()
            assertEquals(text, 200, r.code)
            return JSONObject(text)
        }
    }

    @Test
    fun registerLoginAndKeepTheToken() {
        call("/api/register", """{"code":"FIRST","nickname":"阿青","pw":"secret12","consent":true,
            "birth":"1990-05-01","gender":"f","heard":"","avatar_url":"/files/avatar/a.jpg"}""")
        val login = call("/api/login", """{"nick":"阿青","pw":"secret12","legacy_code":"","consent":true}""")
        val token = login.getString("token")
        assertEquals("阿青", call("/api/me", token = token).getString("nick"))

        val app = ApplicationProvider.getApplicationContext<Application>()
        SessionManager(app).saveToken(token)
        val again = SessionManager(app)
        assertEquals(token, again.getToken())
        assertTrue(again.isLoggedIn())
    }
}
