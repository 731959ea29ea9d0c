/*
 * Declares a lookup from file suffix to MIME type; the type may be absent.
 */
package app.resolver

/** Finds the MIME type for a file suffix. */
interface MimeResolver {
    fun getMimeType(suffix: String): String?
}
