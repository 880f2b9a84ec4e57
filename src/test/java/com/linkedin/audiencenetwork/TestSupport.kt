package com.linkedin.audiencenetwork

import android.os.Looper
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/**
 * Runs [start], then idles the main looper until the callback it was handed is called, and returns
 * the callback's value. Fails when the callback does not come on the main thread within 10 s.
 */
internal fun <T> awaitCallback(start: (complete: (T) -> Unit) -> Unit): T {
    // single() below fails if the callback fired more than once before the loop ended.
    val results = mutableListOf<T>()
    start { value ->
        assertTrue("callback not on the main thread", Looper.myLooper() == Looper.getMainLooper())
        results += value
    }
    val deadline = System.currentTimeMillis() + 10_000
    while (results.isEmpty()) {
        check(System.currentTimeMillis() < deadline) { "callback not called" }
        // Idling the main looper runs the main-context blocks that deliver callbacks; without it
        // they would never run. The sleep gives background dispatchers time to reach them.
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
    return results.single()
}
