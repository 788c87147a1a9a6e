package com.brarorex.quanshe.testing

import org.junit.rules.ExternalResource
import stubs.server.StubServer

/**
 * Runs a fresh StubServer on a free loopback port for each test and points the app at it through
 * the JVM property quanshe.server (read by data/remote/Hosts.kt). Use with AppTestRunner:
 * `@get:Rule val server = StubServerRule()`, then `server.url` / `server.stub.store`.
 */
class StubServerRule : ExternalResource() {
    val stub = StubServer()
    lateinit var url: String
        private set

    override fun before() {
        url = "http://127.0.0.1:${stub.start(0)}"
        System.setProperty("quanshe.server", url)
    }

    override fun after() {
        stub.stop()
        System.clearProperty("quanshe.server")
    }
}
