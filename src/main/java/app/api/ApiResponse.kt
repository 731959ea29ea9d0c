/*
 * Wraps each API answer; unwrap turns it into either the data or an exception.
 */
package app.api

import java.io.IOException

/** The server's answer: code 0 with data, or a non-zero code with the message to show. */
class ApiResponse<T>(val code: Int, val msg: String?, val data: T?) {

    /** The data, or an IOException carrying msg when the server refused or sent none. */
    fun unwrap(): T {
        // Code 0 with null data also fails, and a null msg becomes "no data".
        if (code != 0 || data == null) throw IOException(msg ?: "no data")
        return data
    }
}
