package app.download

import android.net.Uri

/** File names taken from download URLs. */
object UrlNames {
    /** The URL's last path segment, or null when it has none. */
    fun resolveName(url: String): String? = Uri.parse(url).lastPathSegment
}
