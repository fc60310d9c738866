/*
 * Drives IconRequest.loadIcon against a temporary file and a local HTTP server, collecting every
 * IconResult in a list. The server holds back the old remote icon until the test counts down
 * newDelivered, so the newer request is answered first. awaitPost waits for the answer a
 * background fetch posts to the main looper, then runs it.
 */
package unnamed

import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class IconRequestTest {
    private val results = mutableListOf<IconResult>()
    private val request = IconRequest()
    private val newDelivered = CountDownLatch(1)
    /**
     * Port 0 lets the system pick a free port. The cached pool lets the held old.png request wait
     * without blocking the new.png one.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        executor = Executors.newCachedThreadPool()
        createContext("/") { exchange ->
            // The old icon is answered only after the new one has reached the caller.
            if (exchange.requestURI.path == "/old.png") newDelivered.await(5, TimeUnit.SECONDS)
            val body = mapOf("/old.png" to png(1, 1), "/new.png" to png(2, 2))[exchange.requestURI.path]
            // A length of -1 tells HttpServer that no body follows, which the 404 case needs.
            exchange.sendResponseHeaders(if (body == null) 404 else 200, body?.size?.toLong() ?: -1)
            body?.let { exchange.responseBody.write(it) }
            exchange.close()
        }
        start()
    }
    private val base = "http://127.0.0.1:${server.address.port}"

    @After
    fun stopServer() = server.stop(0)

    private fun png(width: Int, height: Int) = ByteArrayOutputStream().also {
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
    }.toByteArray()

    private fun load(uri: String? = null, url: String? = null) =
        request.loadIcon(RuntimeEnvironment.getApplication(), uri, url) { results += it }

    private fun size(result: IconResult) = (result as IconResult.Loaded).drawable!!.run { intrinsicWidth to intrinsicHeight }

    // Runs the next answer that a background fetch posts to the main thread.
    private fun awaitPost() {
        val looper = shadowOf(Looper.getMainLooper())
        // Polls every 10 ms, at most 500 times, or about 5 s, and runs the looper as soon as
        // something is queued; returning the idle call ends the wait.
        repeat(500) { if (!looper.isIdle) return looper.idle(); Thread.sleep(10) }
    }

    @Test
    fun loadsLocalUriAndClearsRepeat() {
        val file = File.createTempFile("icon", ".png").apply { writeBytes(png(3, 2)); deleteOnExit() }
        load(Uri.fromFile(file).toString())
        load(Uri.fromFile(file).toString())
        assertEquals(3 to 2, size(results[0]))
        assertEquals(IconResult.Cleared, results[1])
        load()
        assertEquals(IconResult.Loaded(null), results[2])
    }

    @Test
    fun remoteLoadDropsReplacedUrlAndGivesNullFor404() {
        load(url = "$base/old.png")
        // The new request goes out before the old answer arrives. After both posts run, only the
        // 2x2 icon is recorded, so the old result was dropped.
        load(url = "$base/new.png")
        awaitPost()
        newDelivered.countDown()
        awaitPost()
        assertEquals(listOf(2 to 2), results.map(::size))
        // The server answers 404 with no body, and the caller still gets exactly one result.
        load(url = "$base/missing.png")
        awaitPost()
        assertEquals(IconResult.Loaded(null), results[1])
    }
}
