package com.linkedin.audiencenetwork.core.internal.persistence

import android.content.Context
import com.linkedin.audiencenetwork.core.CoroutineContextType
import com.linkedin.audiencenetwork.core.ModuleType
import com.linkedin.audiencenetwork.core.exceptionhandler.LiUncaughtExceptionHandler
import com.linkedin.audiencenetwork.core.logging.Logger
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import kotlin.coroutines.CoroutineContext
import kotlin.reflect.KClass
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Uses [File] to persist data.
 * Multiple modules can use FileStorage, and each instance of the class
 * needs to be initialized with the [moduleName]
 */
internal class FileStorage(
    private val appContext: Context,
    private val moduleName: String,
    @ModuleType("CORE_MODULE") private val logger: Logger,
    @CoroutineContextType(CoroutineContextType.IO) private val ioCoroutineContext: CoroutineContext,
    internal val liUncaughtExceptionHandler: LiUncaughtExceptionHandler
) {
    private val moduleDirectory = File(appContext.filesDir, moduleName)

    /**
     * Retrieves the file whose name, up to its first '.', equals [fileName].
     * If file does not exist, null is returned.
     */
    private fun getFileFromFileName(fileName: String): File? {
        // Matches on the part of the name before the first '.' (the whole name if it has none), so
        // key "prefs" finds "prefs.json" or "prefs.txt". If the directory is missing, listFiles
        // gives null and so does this method.
        val files = moduleDirectory.listFiles { _, name ->
            name.substringBefore('.') == fileName
        }
        // An empty match list also yields null; with several matches the first one listFiles
        // returns is used.
        return files?.takeIf { it.isNotEmpty() }?.get(0)
    }

    // File name can either be the key, constructed as (key + fileExtension), or
    // we use the key itself as the file name
    private fun <T> getFileNameWithExtension(key: String, data: T?): String {
        // JSONObject maps to "<key>.json"; String, ByteArray and InputStream map to "<key>.txt";
        // any other type uses the bare key.
        var fileName = key
        if (data is JSONObject) {
            fileName += ".json"
        } else if (data is String || data is ByteArray || data is InputStream) {
            fileName += ".txt"
        }
        return fileName
    }

    /**
     * Puts an item T with key [key]. If key already exists previous value is overwritten.
     * Returns true if write succeeds.
     */
    private suspend fun <T> putInFile(key: String, value: T): Boolean = withContext(ioCoroutineContext) {
        var result = true
        val fileName = getFileNameWithExtension(key, value)
        val file = File(moduleDirectory, fileName)
        val fileOutputStream = try {
            // FileOutputStream truncates an existing file, which is what makes put overwrite the
            // previous value.
            FileOutputStream(file)
        } catch (e: Exception) {
            liUncaughtExceptionHandler.reportNonFatalAndThrowInDebug("FileStorage", throwable = e)
            logger.error(
                "FileStorage",
                {
                    "Exception raised while opening file for key $key and fileName $fileName"
                },
                e
            )
            return@withContext false
        }
        try {
            fileOutputStream.use { outputStream ->
                if (value is InputStream) {
                    value.use { inputStream ->
                        if (inputStream.markSupported()) inputStream.reset()
                        // An empty stream copies zero bytes and is reported as a failed write.
                        result = inputStream.copyTo(outputStream) > 0
                    }
                } else {
                    // write() returns Unit, so the three supported types give true; an unsupported
                    // type writes nothing and gives false.
                    result = when (value) {
                        is JSONObject -> outputStream.write(value.toString().toByteArray())
                        is String -> outputStream.write(value.toByteArray())
                        is ByteArray -> outputStream.write(value)
                        else -> null
                    } != null
                }
            }
        } catch (e: Exception) {
            liUncaughtExceptionHandler.reportNonFatalAndThrowInDebug("FileStorage", throwable = e)
            logger.error(
                "FileStorage",
                {
                    "Exception raised while putting item with key $key and fileName $fileName"
                },
                e
            )
            result = false
        }
        return@withContext result
    }

    /**
     * Deletes the module directory itself; a later put recreates it through initializeAll.
     */
    suspend fun clearAll(): Boolean = withContext(ioCoroutineContext) { moduleDirectory.deleteRecursively() }

    suspend fun contains(key: String): Boolean = withContext(ioCoroutineContext) {
        val file = getFileFromFileName(key)
        return@withContext file?.exists() == true
    }

    @Suppress("ReturnCount", "UNCHECKED_CAST")
    suspend fun <T : Any> get(key: String, valueType: KClass<T>): T? = withContext(ioCoroutineContext) {
        // JSONObject reads "<key>.json" and String, InputStream or ByteArray read "<key>.txt", as
        // put writes them; any other type reads the bare key.
        val fileName = when (valueType) {
            JSONObject::class -> key + ".json"
            String::class, InputStream::class, ByteArray::class -> key + ".txt"
            else -> key
        }
        val file = File(moduleDirectory, fileName)
        val fileInputStream = try {
            FileInputStream(file)
        } catch (e: Exception) {
            liUncaughtExceptionHandler.reportNonFatalAndThrowInDebug(
                "FileStorage",
                {
                    "Exception raised while accessing file with key $key"
                },
                e
            )
            return@withContext null
        }
        try {
            val fileContent = fileInputStream.use { inputStream -> inputStream.readBytes() }
            return@withContext when (valueType) {
                String::class -> String(fileContent) as T
                JSONObject::class -> JSONObject(String(fileContent)) as T
                ByteArray::class -> fileContent as T
                InputStream::class -> ByteArrayInputStream(fileContent) as T
                else -> null
            }
        } catch (e: Exception) {
            liUncaughtExceptionHandler.reportNonFatalAndThrowInDebug(
                "FileStorage",
                {
                    "Exception raised while accessing file content with key $key"
                },
                e
            )
            return@withContext null
        }
    }

    /**
     * Create FileStorage directory if one does not already exist
     */
    suspend fun initializeAll(): Boolean = withContext(ioCoroutineContext) {
        var result = true
        if (!moduleDirectory.exists()) {
            // mkdirs also creates the parent directories; on failure the result is false and
            // nothing is thrown.
            if (!moduleDirectory.mkdirs()) {
                result = false
                logger.error("FileStorage", { "Failed to initialize FileStorage" }, null)
            }
        }
        return@withContext result
    }

    /**
     * Puts an item T with key [key]. If key already exists previous value is overwritten.
     */
    suspend fun <T> put(key: String, value: T): Boolean = withContext(ioCoroutineContext) {
        // Ensures the module directory exists before opening the file, since FileOutputStream does
        // not create missing directories.
        if (!initializeAll()) {
            logger.error(
                "FileStorage",
                { "File storage is not initialized yet for key: $key" },
                null
            )
            return@withContext false
        } else {
            return@withContext putInFile(key, value)
        }
    }

    suspend fun remove(fileName: String): Boolean = withContext(ioCoroutineContext) {
        var result = true
        val file = getFileFromFileName(fileName)
        if (file != null) {
            result = file.delete()
        } else {
            logger.error("FileStorage", { "file with key $fileName does not exist" }, null)
        }
        return@withContext result
    }
}
