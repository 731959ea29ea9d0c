package app.util

object CoroutineUtils {
    @JvmStatic
    fun <A, B> pairOf(first: A, second: B): Pair<A, B> = first to second
}
