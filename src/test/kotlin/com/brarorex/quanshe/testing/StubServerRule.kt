package com.brarorex.quanshe.testing

import com.brarorex.quanshe.testing.host.TestServer
import org.junit.rules.ExternalResource
import stubs.server.StubServer

/**
 * The test's backend stand-in, which AppTestRunner starts fresh for each test before the app is
 * created: `@get:Rule val server = StubServerRule()`, then `server.url` / `server.stub.store`.
 */
class StubServerRule : ExternalResource() {
    val stub: StubServer get() = TestServer.stub!!
    val url: String get() = TestServer.url!!
}
