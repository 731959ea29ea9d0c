/*
 * Holds one MimeTypeMap, created by lazy on first read and shared afterwards.
 */
package app.update

import app.mime.MimeTypeMap

object UpdateHolder {
    val mimeTypeMap: MimeTypeMap by lazy {
        return@lazy MimeTypeMap()
    }

}
