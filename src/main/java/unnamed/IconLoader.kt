/*
 * Turns an icon address or an open stream into a Drawable. load resolves a uri through the
 * ContentResolver and hands the stream to decode, which RemoteIconLoader also uses for network
 * streams.
 */
package unnamed

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import java.io.InputStream

object IconLoader {
    /**
     * Reads a content:, file: or android.resource: uri through the context's ContentResolver;
     * null when nothing can be read.
     */
    @JvmStatic
    fun load(context: Context, uri: String): Drawable? = runCatching {
        // use closes the stream once decoding ends; a null stream or any exception ends as null.
        context.contentResolver.openInputStream(Uri.parse(uri))?.use { decode(context, it) }
    }.getOrNull()

    internal fun decode(context: Context, stream: InputStream): Drawable? =
        BitmapFactory.decodeStream(stream)?.let { BitmapDrawable(context.resources, it) }
}
