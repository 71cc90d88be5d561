/*
 * Runs the login call against a local HTTP server with a fixed answer for each case, and checks
 * which result reaches the BackendResponse callback. The server's address reaches the client
 * through the avs.backend.url property, which BaseService reads when a service is built. login
 * builds a new AVSService each time, so each case uses the port just set.
 */
package de.zalnono.umsatzerfassung.android

import com.sun.net.httpserver.HttpServer
import de.zalnono.umsatzerfassung.android.backend.AVSBackendBackendError
import de.zalnono.umsatzerfassung.android.backend.AVSBackendEmptyResponseError
import de.zalnono.umsatzerfassung.android.backend.AVSBackendError
import de.zalnono.umsatzerfassung.android.backend.AVSBackendNetworkError
import de.zalnono.umsatzerfassung.android.backend.AVSBackendParsingError
import de.zalnono.umsatzerfassung.android.backend.AVSService
import de.zalnono.umsatzerfassung.android.model.AppLogin
import de.zalnono.umsatzerfassung.android.repositories.BackendResponse
import java.net.InetSocketAddress
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AppTestRunner::class)
class BackendClientTest {

    /** Logs in against a server that answers every request with [status] and [body]. */
    private fun loginAgainst(status: Int, body: String?): Any {
        // Port 0 lets the system pick a free port, which is read back from server.address.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            val bytes = body?.toByteArray() ?: ByteArray(0)
            // A length of -1 tells the JDK server to send no body, as in the 204 case; otherwise
            // the exact byte count is announced.
            exchange.sendResponseHeaders(status, if (body == null) -1 else bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        System.setProperty("avs.backend.url", "http://127.0.0.1:${server.address.port}/")
        try {
            return login()
        } finally {
            server.stop(0)
        }
    }

    private fun login(): Any {
        val answer = CompletableFuture<Any>()
        AVSService(app).login(AppLogin("4711", "T-100"), object : BackendResponse<Boolean> {
            override fun onResponse(response: Boolean) { answer.complete(response) }
            override fun onFailure(error: AVSBackendError) { answer.complete(error) }
        })
        // Either result object completes the future, and a callback that never comes fails the
        // test with a TimeoutException after 10 seconds.
        return answer.get(10, TimeUnit.SECONDS)
    }

    @Test
    fun answersMapToSuccessOrTheirErrors() {
        assertEquals(true, loginAgainst(200, """{"errors":[{"code":"0","beschreibung":"Erfolg"}]}"""))
        val refused = loginAgainst(200, """{"errors":[{"code":"101","beschreibung":"Gesperrt"}]}""") as AVSBackendError
        assertEquals("101 - Gesperrt", refused.message)
        // A non-2xx reply is expected as the backend error carrying the status code, here 503.
        assertEquals(503, (loginAgainst(503, "down") as AVSBackendBackendError).httpReturnCode)
        assertTrue(loginAgainst(200, "<html>kaputt</html>") is AVSBackendParsingError)
        assertTrue(loginAgainst(204, null) is AVSBackendEmptyResponseError)

        // Nothing is expected to listen on port 1, so the connection fails and the network error
        // is expected.
        System.setProperty("avs.backend.url", "http://127.0.0.1:1/")
        assertTrue(login() is AVSBackendNetworkError)
    }
}
