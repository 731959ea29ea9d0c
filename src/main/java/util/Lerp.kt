package util

/** The value [fraction] of the way from [start] to [stop] (0 gives start, 1 gives stop). */
fun lerp(start: Float, stop: Float, fraction: Float): Float = start + (stop - start) * fraction
