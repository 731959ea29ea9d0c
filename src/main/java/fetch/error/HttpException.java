/*
 * Keeps a failed HTTP status both in the message text and as a field.
 */
package fetch.error;

/** An HTTP answer outside 2xx: its status message and code. */
public class HttpException extends Exception {
    public final int statusCode;

    public HttpException(String message, int statusCode) {
        // For example, ("Not Found", 404) gives the message "Not Found (404)".
        super(message + " (" + statusCode + ")");
        this.statusCode = statusCode;
    }
}
