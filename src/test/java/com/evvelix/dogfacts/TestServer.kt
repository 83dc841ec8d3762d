package com.evvelix.dogfacts

import android.app.AlarmManager
import android.os.Looper
import android.support.v7.widget.Toolbar
import android.widget.ImageButton
import com.amplitude.api.Amplitude
import com.sun.net.httpserver.HttpServer
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.net.URLDecoder
import javax.imageio.ImageIO

/**
 * The web services on this machine for the tests: /fact, /api/images/get, the image, and
 * Amplitude's uploads. Its state lives in system properties, so every Robolectric sandbox shares
 * one server: "test.fact" (the fact served), "test.factStatus" (a failing status),
 * "test.imageBody" (the image XML), "test.hold" (answers wait while it is set), "test.uploads" (the event types uploaded).
 */
object TestServer {
    val url: String = System.getProperty("facts.factBaseUrl") ?: start()

    private fun start(): String {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        val url = "http://127.0.0.1:${server.address.port}/"
        val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", it) }
        server.createContext("/") { ex ->
            val path = ex.requestURI.path
            while (System.getProperty("test.hold") != null) Thread.sleep(10)
            var status = 200
            val body = when {
                path == "/fact" -> System.getProperty("test.factStatus")?.let { status = it.toInt(); "" }
                        ?: "{\"fact\": \"${System.getProperty("test.fact", "Cats sleep most of the day.")}\"}"
                path == "/api/images/get" -> System.getProperty("test.imageBody", "<response><url>${url}cat.png</url></response>")
                path == "/cat.png" -> null
                else -> { // Amplitude's upload form: e=<JSON array of events>
                    val form = ex.requestBody.readBytes().toString(Charsets.UTF_8)
                    val events = URLDecoder.decode(form.substringAfter("e=").substringBefore("&"), "UTF-8")
                    Regex("\"event_type\":\"([^\"]*)\"").findAll(events).forEach { synchronized(System.getProperties()) {
                        System.setProperty("test.uploads", System.getProperty("test.uploads", "") + it.groupValues[1] + "\n") } }
                    "success"
                }
            }
            val bytes = body?.toByteArray() ?: png.toByteArray()
            ex.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        }
        server.start()
        System.setProperty("facts.factBaseUrl", url)
        System.setProperty("facts.imageBaseUrl", url)
        return url
    }

    /** Points the app at this server and clears what earlier tests set; call before the app runs. */
    fun reset() {
        listOf("test.fact", "test.factStatus", "test.imageBody", "test.hold").forEach { System.clearProperty(it) }
        Amplitude.getInstance().setServerUrl(url + "amplitude")
    }
}

/** Idles the main looper until the condition holds, while io threads work; fails after 10 s. */
fun waitFor(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        check(System.currentTimeMillis() < end) { "condition not met in time" }
        Thread.sleep(20)
    }
}

/** The alarms the app has set. */
fun alarms() = shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager::class.java))

/** Taps the toolbar's navigation (back) button. */
fun Toolbar.tapNavigation() = (0 until childCount).map { getChildAt(it) }.first { it is ImageButton }.performClick()

/** Runs the block off the main thread, as Room requires, and returns its result. */
fun <T> offMain(block: () -> T): T {
    var result: Result<T>? = null
    kotlin.concurrent.thread { result = runCatching(block) }.join()
    return result!!.getOrThrow()
}
