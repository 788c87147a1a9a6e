package com.brarorex.quanshe.testing.host

import stubs.server.StubServer

/**
 * The backend stand-in of the running test. AppTestRunner starts it before Robolectric creates the
 * application (QuansheApplication builds its network client at start), so the app reaches it
 * through the JVM property quanshe.server. Loaded outside the sandbox, so both sides share it.
 */
object TestServer {
    @JvmStatic var stub: StubServer? = null
        private set
    @JvmStatic var url: String? = null
        private set

    @JvmStatic fun start() {
        val s = StubServer()
        url = "http://127.0.0.1:${s.start(0)}"
        stub = s
        System.setProperty("quanshe.server", url!!)
    }

    @JvmStatic fun stop() {
        stub?.stop()
        stub = null
        url = null
        System.clearProperty("quanshe.server")
    }
}
