package kotlinx.coroutines

import kotlin.RequiresOptIn
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.MustBeDocumented
import kotlin.annotation.Retention

/**
 * This is the API marker for obsolete declarations that need
 * to be opted-in to at the usage site.
 * Using them without opting in produces a warning.
 */
@RequiresOptIn(level = RequiresOptIn.Level.WARNING)
@Retention(value = AnnotationRetention.BINARY)
@MustBeDocumented
public annotation class ObsoleteCoroutinesApi
