/*
 * Checks LogcatLogger's level filtering and tag prefixing by reading the Logcat output back from
 * Robolectric's ShadowLog.
 */
package com.linkedin.audiencenetwork.core.logging

import android.util.Log
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class LogcatLoggerTest {
    /**
     * Messages are passed as lambdas. The calls run from most to least severe, which fixes the
     * order of the expected list.
     */
    private fun logAtEveryLevel(logger: Logger) {
        logger.error("Tag", { "error" })
        logger.warn("Tag", { "warn" })
        logger.info("Tag", { "info" })
        logger.debug("Tag", { "debug" })
    }

    @Test
    fun writesAtTheConfiguredLevelAndMoreSevereUnderThePrefixedTag() {
        logAtEveryLevel(LogcatLogger(LogcatLoggingLevel.WARN, "LAN-"))
        val logs = ShadowLog.getLogsForTag("LAN-Tag")
        // WARN keeps ERROR and WARN and drops INFO and DEBUG. The tag is the prefix "LAN-" joined
        // to "Tag".
        assertEquals(listOf(Log.ERROR to "error", Log.WARN to "warn"), logs.map { it.type to it.msg })
    }

    @Test
    fun disabledWritesNothing() {
        logAtEveryLevel(LogcatLogger(LogcatLoggingLevel.DISABLED, "LAN-"))
        assertTrue(ShadowLog.getLogsForTag("LAN-Tag").isEmpty())
    }
}
