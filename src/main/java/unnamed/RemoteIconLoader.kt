/*
 * Downloads an icon on a background thread, decodes it with IconLoader.decode, and posts the
 * result through a main-looper Handler, so the callback always runs on the main thread.
 */
package unnamed

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import java.net.URL
import kotlin.concurrent.thread

object RemoteIconLoader {
    /**
     * Fetches url off the main thread and hands the drawable, or null when the fetch or the
     * decoding fails, to callback on the main thread.
     */
    @JvmStatic
    fun load(context: Context, url: String, callback: (Drawable?) -> Unit) {
        // A daemon thread does not keep the JVM alive.
        thread(isDaemon = true) {
            val drawable = runCatching {
                URL(url).openStream().use { IconLoader.decode(context, it) }
            }.getOrNull()
            Handler(Looper.getMainLooper()).post { callback(drawable) }
        }
    }
}
