package kotlinx.coroutines

import kotlin.RequiresOptIn
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.MustBeDocumented
import kotlin.annotation.Retention

/**
 * This is the API marker for experimental declarations marked with
 * [@ExperimentalCoroutinesApi][ExperimentalCoroutinesApi].
 * Using them without opting in produces a warning.
 */
@RequiresOptIn(level = RequiresOptIn.Level.WARNING)
@Retention(value = AnnotationRetention.BINARY)
@MustBeDocumented
public annotation class ExperimentalCoroutinesApi
