/*
 * Turns an image Uri or File into a Graph API POST request to me/staging_resources that carries
 * the image as one "file" parameter tagged with the image/png MIME type. uploadImage sorts the Uri
 * by scheme: a file Uri with a path goes through uploadFile, which opens the file as a read-only
 * ParcelFileDescriptor, while a content Uri is wrapped directly. Both methods only build and
 * return the GraphRequest; nothing is sent until the caller executes it, and the result arrives
 * through the callback.
 */
package app.photos

import android.net.Uri
import android.os.Bundle
import android.os.ParcelFileDescriptor

import com.facebook.AccessToken
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.HttpMethod
import com.facebook.internal.Utility

import java.io.File
import java.io.FileNotFoundException

/**
 * Builds requests that upload images as PNG to the staging resources of the current user.
 */
object ImageUploader {

    @JvmStatic
    @Throws(FileNotFoundException::class)
    fun uploadImage(
        accessToken: AccessToken?,
        imageUri: Uri,
        callback: GraphRequest.Callback?
    ): GraphRequest {
        val path = imageUri.path

        // A file Uri whose path is null fails this check and falls through to the content check,
        // then to the exception.
        return if (Utility.isFileUri(imageUri) && path != null) {
            return uploadFile(accessToken, File(path), callback)
        } else if (Utility.isContentUri(imageUri)) {
            val descriptor = GraphRequest.ParcelableResourceWithMimeType(imageUri, "image/png")
            val parameters = Bundle(1).apply {
                putParcelable("file", descriptor)
            }
            return GraphRequest(accessToken, "me/staging_resources", parameters, HttpMethod.POST, callback)
        } else {
            throw FacebookException("The image Uri must be either a file:// or content:// Uri")
        }
    }

    @JvmStatic
    @Throws(FileNotFoundException::class)
    fun uploadFile(
        accessToken: AccessToken?,
        file: File?,
        callback: GraphRequest.Callback?
    ): GraphRequest {
        // ParcelFileDescriptor.open throws FileNotFoundException when the file can't be opened,
        // which is why both methods declare that exception.
        val descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
        val resource = GraphRequest.ParcelableResourceWithMimeType(descriptor, "image/png")
        val parameters = Bundle(1).apply {
            putParcelable("file", resource)
        }
        return GraphRequest(accessToken, "me/staging_resources", parameters, HttpMethod.POST, callback)
    }
}
