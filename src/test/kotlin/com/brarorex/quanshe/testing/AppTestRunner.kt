package com.brarorex.quanshe.testing

import com.brarorex.quanshe.testing.keystore.FakeAndroidKeyStore
import com.brarorex.quanshe.testing.host.TestServer
import org.junit.runners.model.FrameworkMethod
import org.robolectric.internal.bytecode.Sandbox
import java.lang.reflect.Method
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.bytecode.InstrumentationConfiguration

/**
 * Robolectric runner for the app's tests. It keeps the backend stand-in (stubs.server) and the
 * libraries it runs on out of the sandbox class loader, so a test can run StubServer in-process
 * and talk to it over loopback (a fresh one for each test, started before the application); and it installs the software "AndroidKeyStore" provider that
 * SessionManager's encrypted preferences need.
 */
class AppTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    init {
        FakeAndroidKeyStore.install()
    }

    override fun createClassLoaderConfig(method: FrameworkMethod): InstrumentationConfiguration =
        InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method)).apply {
            HOST_PACKAGES.forEach { doNotAcquirePackage(it) }
        }.build()

    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        TestServer.start()
        super.beforeTest(sandbox, method, bootstrappedMethod)
    }

    override fun finallyAfterTest(method: FrameworkMethod) {
        super.finallyAfterTest(method)
        TestServer.stop()
    }

    private companion object {
        val HOST_PACKAGES = listOf(
            "stubs.server.",
            "io.javalin.",
            "org.eclipse.jetty.",
            "jakarta.servlet.",
            "com.google.zxing.",
            "org.slf4j.",
            "com.brarorex.quanshe.testing.keystore.",
            "com.brarorex.quanshe.testing.host.",
        )
    }
}
