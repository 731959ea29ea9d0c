/*
 * Checks the MIME table shared through UpdateHolder. Suffix lookups ignore case, jpg and png keep
 * their standard types, and an unknown suffix gives null.
 */
package app.mime

import app.update.UpdateHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MimeTypeMapTest {
    /**
     * This is the type an install intent carries, as UpdateFlowTest also asserts.
     */
    private val apkType = "application/vnd.android.package-archive"

    @Test
    fun installIntentTypeComesFromTheSharedTableIgnoringCase() {
        assertEquals(apkType, UpdateHolder.mimeTypeMap.getMimeType("apk"))
        assertEquals(apkType, UpdateHolder.mimeTypeMap.getMimeType("APK"))
        assertEquals("video/x-ivf", UpdateHolder.mimeTypeMap.getMimeType("ivf"))
    }

    @Test
    fun repeatedSuffixKeepsItsStandardType() {
        assertEquals("image/jpeg", UpdateHolder.mimeTypeMap.getMimeType("jpg"))
        assertEquals("image/png", UpdateHolder.mimeTypeMap.getMimeType("png"))
    }

    @Test
    fun unknownSuffixHasNoType() {
        assertNull(UpdateHolder.mimeTypeMap.getMimeType("nosuchsuffix"))
    }
}
