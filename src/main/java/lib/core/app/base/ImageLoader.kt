/*
 * Starts a new thread for each call and posts the decoded bitmap back through the view.
 */
package lib.core.app.base

import android.graphics.BitmapFactory
import android.widget.ImageView
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

object ImageLoader {

    /** Shows the http(s) image at [url] in [view] once it is downloaded off the main thread; a null url loads nothing. */
    fun load(view: ImageView, url: String?) {
        if (url == null) return
        Thread {
            // An I/O error, or a stream BitmapFactory cannot decode, yields null and leaves the
            // view unchanged.
            val bitmap = try {
                (URL(url).openConnection() as HttpURLConnection).inputStream.use(BitmapFactory::decodeStream)
            } catch (e: IOException) {
                null
            }
            // view.post moves the assignment onto the view's UI thread.
            if (bitmap != null) view.post { view.setImageBitmap(bitmap) }
        }.start()
    }
}
