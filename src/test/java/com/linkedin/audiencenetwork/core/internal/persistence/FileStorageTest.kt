/*
 * Checks FileStorage under Robolectric. Each helper call builds a new instance over the module
 * directory "test_module" in filesDir, so two instances in one test read the same files. The
 * helper's flag, passed to LiUncaughtExceptionHandler, decides whether a failed read returns null
 * or throws.
 */
package com.linkedin.audiencenetwork.core.internal.persistence

import com.linkedin.audiencenetwork.core.exceptionhandler.LiUncaughtExceptionHandler
import com.linkedin.audiencenetwork.core.logging.LogcatLogger
import com.linkedin.audiencenetwork.core.logging.LogcatLoggingLevel
import java.io.File
import java.io.FileNotFoundException
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FileStorageTest {
    private val appContext = RuntimeEnvironment.getApplication()

    /**
     * The logger is disabled and has an empty prefix so tests print nothing. Passing false makes
     * the handler rethrow, which the last test relies on.
     */
    private fun fileStorage(handleSdkCrashesGracefully: Boolean = true): FileStorage {
        val logger = LogcatLogger(LogcatLoggingLevel.DISABLED, "")
        return FileStorage(
            appContext,
            "test_module",
            logger,
            Dispatchers.IO,
            LiUncaughtExceptionHandler(logger, handleSdkCrashesGracefully),
        )
    }

    @Test
    fun storesJsonAndTextUnderTheirKeysUntilRemovedOrCleared() = runBlocking {
        val storage = fileStorage()
        assertTrue(storage.put("settings", JSONObject().put("enabled", true)))
        // The embedded newline checks that text comes back exactly as stored.
        assertTrue(storage.put("note", "first line\nsecond line"))

        assertTrue(storage.get("settings", JSONObject::class)!!.getBoolean("enabled"))
        assertEquals("first line\nsecond line", storage.get("note", String::class))
        assertTrue(storage.contains("note"))

        assertTrue(storage.remove("note"))
        assertFalse(storage.contains("note"))
        assertTrue(storage.clearAll())
        // clearAll deletes the module's whole directory, not just its entries.
        assertFalse(File(appContext.filesDir, "test_module").exists())
    }

    @Test
    fun bytesAndFileStreamsRoundTripBesideAFileWithNoExtension() = runBlocking {
        val storage = fileStorage()
        // These bytes (0xFF, 0x00, 0x80, CR, LF) would change under text decoding or line
        // handling, so an exact match shows they are stored raw.
        val bytes = byteArrayOf(0xFF.toByte(), 0x00, 0x80.toByte(), '\r'.code.toByte(), '\n'.code.toByte())
        val source = File(appContext.cacheDir, "source.bin").apply { writeBytes(bytes) }
        // put returns false for an Int value.
        assertFalse(storage.put("count", 5))

        assertTrue(storage.put("blob", source.inputStream()))
        assertArrayEquals(bytes, storage.get("blob", ByteArray::class))
        assertArrayEquals(bytes, storage.get("blob", InputStream::class)!!.readBytes())
        assertTrue(storage.contains("blob"))
        // remove still returns true for this key, although its put failed.
        assertTrue(storage.remove("count"))
    }

    @Test
    fun missingKeyGivesNullOrRethrowsWhenCrashesAreNotHandledGracefully() = runBlocking {
        assertNull(fileStorage().get("missing", String::class))
        // assertThrows takes a plain runnable, so the storage call needs its own runBlocking.
        assertThrows(FileNotFoundException::class.java) {
            runBlocking { fileStorage(handleSdkCrashesGracefully = false).get("missing", String::class) }
        }
        // Unit makes the test return Unit rather than the caught exception, since JUnit runs only
        // void test methods.
        Unit
    }
}
