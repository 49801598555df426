/*
 * Handles stream and file I/O for downloads. unpackZip first saves an HTTP response body as a
 * temporary zip inside the target directory. It then extracts each entry next to it, rejecting any
 * entry whose resolved path leaves that directory, and finally deletes the temporary file. The
 * other helpers open a URL's input stream, read a stream fully into memory, or copy it into a
 * file. None of them close the input stream they are given.
 */
package com.zallavex.spns.client.android

import android.util.Log
import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

object SPNSIOUtil {

    /**
     * If anything already exists at the path it is returned unchanged. Otherwise the directory and
     * any missing parents are created, and an IOException is thrown when mkdirs reports failure.
     */
    @Throws(IOException::class)
    private fun createDirectory(path: String): File {
        val directory = File(path)
        if (directory.exists()) {

            if (SPNSLog.LOG_ENABLED) {
                Log.d("SPNS", "Directory already exists with path: $path")
            }

            return directory
        }

        val wasSuccessful = directory.mkdirs()
        if (!wasSuccessful) {
            throw IOException("Failed to create directory: $directory")
        }
        if (SPNSLog.LOG_ENABLED) {
            Log.d("SPNS", "Directory created with path: $path")
        }
        return directory
    }

    /**
     * Canonical paths resolve ".." and symbolic links before the prefix test. Appending the
     * separator stops a sibling such as "/data/outX" from matching "/data/out". Example: with
     * destination "/data/out", the entry "../etc/a" resolves to "/data/etc/a" and throws. An entry
     * resolving to the directory itself also throws, because it lacks the trailing separator.
     */
    @Throws(IOException::class)
    private fun createNewFileProtectedAgainstZipSlip(destinationDir: File, zipEntry: ZipEntry): File {
        val destinationFile = File(destinationDir, zipEntry.name)
        val destinationDirPath = destinationDir.canonicalPath
        val destinationFilePath = destinationFile.canonicalPath
        if (!destinationFilePath.startsWith(destinationDirPath + File.separator)) {
            throw IOException("Entry is outside of the target directory: " + zipEntry.name)
        }
        return destinationFile
    }

    /**
     * Unzip zip content from urlConnection and parse to input directory
     */
    @JvmStatic
    @Throws(IOException::class)
    fun unpackZip(requestId: Long, connection: HttpURLConnection, directory: String) {

        val content = File(directory)
        createDirectory(directory)
        // The request id in the file name keeps concurrent downloads with different ids into the
        // same directory from overwriting each other's temporary zip.
        val temporaryZipFile = File(content, "tempZip_$requestId.zip")
        SPNSLog.debug("Save response to: " + temporaryZipFile.canonicalPath)
        writeToFile(BufferedInputStream(connection.inputStream), temporaryZipFile)

        SPNSLog.debug("Unpacking zip content to: $directory")
        ZipInputStream(FileInputStream(temporaryZipFile)).use { zipInputStream ->
            var zipEntry: ZipEntry?
            while(true) {
                zipEntry = zipInputStream.nextEntry
                if (zipEntry == null)
                    break

                // Validation runs before anything is created or written for the entry.
                val entryDestination = createNewFileProtectedAgainstZipSlip(content, zipEntry!!)

                if (zipEntry!!.isDirectory) {
                    // An existing directory is accepted. mkdirs failing only counts as an error
                    // when the path is still not a directory.
                    if (!entryDestination.isDirectory && !entryDestination.mkdirs()) {
                        throw IOException("Failed to create directory $entryDestination")
                    }
                } else {
                    val parent = entryDestination.parentFile ?: throw IOException("Failed to create directory $entryDestination. Parent directory is not available.")

                    // Parents are created here because archives may list files without a preceding
                    // directory entry.
                    if (!parent.isDirectory && !parent.mkdirs()) {
                        throw IOException("Failed to create directory $parent for $entryDestination")
                    }

                    // Reading zipInputStream stops at the end of the current entry. writeToFile
                    // closes only the output file, so the zip stream stays open for the next
                    // entry.
                    writeToFile(zipInputStream, entryDestination)
                }
            }

            zipInputStream.closeEntry()
        }

        // A failed delete is only logged; the extracted files are kept either way.
        val wasDeleted = temporaryZipFile.delete()
        SPNSLog.debug("Temporary zip file deleted: $wasDeleted")
    }

    /**
     * Copies in 4096-byte chunks until read returns -1 and holds the whole stream in memory. The
     * caller still owns and closes input.
     */
    @Throws(IOException::class)
    fun getBytesFromStream(input: InputStream): ByteArray {
        ByteArrayOutputStream().use { byteBuffer ->

            val buffer = ByteArray(4096)

            var read: Int
            while (true) {
                read = input.read(buffer, 0, buffer.size)
                if (read == -1) {
                    break
                }

                byteBuffer.write(buffer, 0, read)
            }

            byteBuffer.flush()
            return byteBuffer.toByteArray()
        }
    }

    /**
     * The caller must close the returned stream. HttpURLConnection throws an IOException from
     * inputStream for statuses of 400 or above.
     */
    @Throws(IOException::class)
    fun getInputStream(urlString: String?) : InputStream {
        val connection = URL(urlString).openConnection() as HttpURLConnection
        connection.doInput = true
        connection.connect()
        return connection.inputStream
    }

    @Throws(IOException::class)
    fun writeToFile(inputStream: InputStream, destination: File) {
        FileOutputStream(destination).use {
            val buffer = ByteArray(4096)
            while (true) {
                val byteCount = inputStream.read(buffer)
                if (byteCount == -1)
                    break
                it.write(buffer, 0, byteCount)
            }
        }
    }
}
