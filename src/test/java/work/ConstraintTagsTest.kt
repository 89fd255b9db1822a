/*
 * Pins ConstraintTags.TAG to a fixed string with the work library's "WM-" prefix.
 */
package work

import org.junit.Assert.assertEquals
import org.junit.Test

class ConstraintTagsTest {
    @Test
    fun tagHasWorkPrefix() = assertEquals("WM-ConstraintTrkngWrkr", ConstraintTags.TAG)
}
