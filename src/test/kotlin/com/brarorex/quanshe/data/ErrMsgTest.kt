/*
 * Pins the user-facing text errMsg gives for failures: an HTTP error body's detail wins, a missing
 * detail falls back to a per-status message, and other exceptions get a timeout or generic network
 * message.
 */
package com.brarorex.quanshe.data

import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test
import retrofit2.HttpException
import retrofit2.Response

class ErrMsgTest {
    /**
     * Wraps a Retrofit error response with the given status and raw body.
     */
    private fun http(code: Int, body: String) = HttpException(Response.error<Any>(code, body.toResponseBody()))

    @Test
    fun serverDetailWinsOverTheStatusText() {
        assertEquals("余额不足\n请充值", errMsg(http(402, """{"detail":"余额不足\n请充值"}""")))
    }

    @Test
    fun statusTextWhenTheBodyHasNoDetail() {
        assertEquals("内容不存在或已删除", errMsg(http(404, "{}")))
        // An empty body falls back to the status text just as a JSON object without detail does.
        assertEquals("服务器开小差了，稍后再试", errMsg(http(503, "")))
    }

    @Test
    fun plainFailuresAreClassifiedByMessage() {
        assertEquals("请求超时，请稍后再试", errMsg(java.net.SocketTimeoutException("timeout")))
        assertEquals("网络异常，稍后再试", errMsg(RuntimeException()))
    }
}
