/*
 * Copies one level of a JSONObject into a Map; JSON nulls stay JSONObject.NULL, not Kotlin null.
 */
package app.util

import org.json.JSONObject

object JsonUtil {
    /** The object's top-level entries in their JSON order; nested objects stay JSONObjects. */
    fun toMap(json: JSONObject): Map<String, Any?> =
        json.keys().asSequence().associateWith { json.opt(it) }
}
