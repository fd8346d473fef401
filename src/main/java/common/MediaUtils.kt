/*
 * Reads basic facts from local media files: the MIME type from the extension, image bounds through
 * BitmapFactory without decoding pixels, and video or audio sizes and durations through
 * MediaMetadataRetriever. Each size method returns a MediaInfo with zero for anything unknown. The
 * context parameters are not used.
 */
package common

import android.content.Context
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.media.MediaMetadataRetriever.METADATA_KEY_DURATION
import android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT
import android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH
import android.webkit.MimeTypeMap
import mediainfo.MediaInfo

object MediaUtils {
    /** From the file extension, case-insensitive; "" when unknown. */
    @JvmStatic
    fun getMimeType(url: String): String =
        MimeTypeMap.getSingleton().getMimeTypeFromExtension(url.substringAfterLast('.', "").lowercase()) ?: ""

    /** Reads only the image bounds. */
    @JvmStatic
    fun getImageSize(context: Context, path: String): MediaInfo {
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        // With inJustDecodeBounds set, only outWidth and outHeight are filled in. They stay -1 for
        // an unreadable file, and maxOf turns that into 0.
        BitmapFactory.decodeFile(path, options)
        return MediaInfo(maxOf(options.outWidth, 0), maxOf(options.outHeight, 0))
    }

    @JvmStatic
    fun getVideoSize(context: Context, path: String) = metadata(path, true)

    /** Duration only. */
    @JvmStatic
    fun getAudioSize(context: Context, path: String) = metadata(path, false)

    /** A file the retriever cannot read gives an empty MediaInfo. */
    private fun metadata(path: String, video: Boolean): MediaInfo {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(path)
            // Missing or non-numeric metadata reads as 0. For example, no width entry gives a
            // width of 0 alongside the real height and duration.
            fun read(key: Int) = retriever.extractMetadata(key)?.toLongOrNull() ?: 0L
            if (video) MediaInfo(read(METADATA_KEY_VIDEO_WIDTH).toInt(), read(METADATA_KEY_VIDEO_HEIGHT).toInt(), read(METADATA_KEY_DURATION))
            else MediaInfo(duration = read(METADATA_KEY_DURATION))
        } catch (e: RuntimeException) {
            MediaInfo()
        } finally {
            // Runs after success and after failure, so the retriever is always released.
            retriever.release()
        }
    }
}
