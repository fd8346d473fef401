/*
 * Gathers static helpers on the companion object: drawable loading with an AppCompat fallback,
 * format-argument counting, main-thread toasts, scanning a folder into LocalMedia entries, crash
 * key stamping, reflective module construction and an HTTP method check. The only shared state is
 * appCompatAvailable, which loadDrawable reads and may clear. loadMediaFolder builds on
 * listFolderMedia. For each file, listFolderMedia draws on the selector config, MediaTypeChecker
 * and MediaUtils, and it uses ConvertUtils.parseLong for the bucket id. parseGlideModule hands
 * every construction failure to throwInstantiationError.
 */
package com.bumptech.glide

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.widget.Toast

import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.view.ContextThemeWrapper
import androidx.constraintlayout.core.utils.DateAddedComparator
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment

import com.bumptech.glide.module.GlideModule
import com.bytedance.oe.t.zo
import com.bytedance.sdk.component.utils.bz
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.entity.LocalMediaFolder

import common.MediaUtils
import filter.MediaFileFilter
import runtime.AppRuntime
import checker.MediaTypeChecker
import crash.CrashData
import crash.CrashInfo
import mediainfo.MediaInfo
import selector.SelectorFactory

import java.io.File
import java.lang.reflect.InvocationTargetException
import java.math.BigInteger
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Collections
import java.util.regex.Pattern

import org.json.JSONException

abstract class CommonUtils : HelperHolder {
    companion object {
        @JvmStatic
        fun readSuperclassField(obj: Any, fieldName: String): Any? {
            // Looks only at the immediate superclass and bypasses access checks. Null comes back
            // only when there is no superclass, because getDeclaredField throws
            // NoSuchFieldException for a missing name rather than returning null.
            obj.javaClass.superclass?.getDeclaredField(fieldName)?.let { field ->
                field.isAccessible = true
                return field.get(obj)
            }
            return null

        }
        @JvmStatic
        fun isNotEmpty(str: String?): Boolean {
            return !TextUtils.isEmpty(str)
        }
        /**
         * Resolves a drawable through AppCompat, wrapping context in the given theme when one is
         * passed. Otherwise it falls back to ResourcesCompat with the given theme or context's own
         * theme. ctx only decides how an IllegalStateException is handled: when it shares
         * context's package the exception is rethrown, otherwise ContextCompat loads the drawable
         * without a theme.
         */
        @JvmStatic
        fun loadDrawable(
            ctx: Context,
            context: Context,
            id: Int,
            theme: Resources.Theme?
        ): Drawable? {
            try {
                // appCompatAvailable starts true and is cleared for good once the AppCompat loader class cannot
                // be loaded. From then on every call skips straight to ResourcesCompat.
                if (appCompatAvailable) {
                    return AppCompatResources.getDrawable(
                        if (theme != null) ContextThemeWrapper(
                            context,
                            theme
                        ) else context, id
                    )
                }
            } catch (e: NoClassDefFoundError) {
                // The loader class cannot be loaded, so later calls skip AppCompat, and this call
                // continues to the ResourcesCompat path.
                appCompatAvailable = false
            } catch (e: IllegalStateException) {
                if (ctx.packageName == context.packageName) {
                    throw e
                }
                return ContextCompat.getDrawable(context, id)
            } catch (e: Resources.NotFoundException) {
            }
            // A Resources.NotFoundException from AppCompat also lands here, so the lookup is tried
            // once more through ResourcesCompat, which can throw again.
            val finalTheme = theme ?: context.theme
            return ResourcesCompat.getDrawable(context.resources, id, finalTheme)
        }

        /**
         * Counts matches of a '%' followed by a run of non-'%' characters ending in a digit, so
         * only specifiers carrying a digit count: "%1$s and %2$d" gives 2, and "%s" gives 0. A
         * literal digit later in the same segment also satisfies the pattern, so "%d of 10" gives
         * 1. The pattern is compiled on every call.
         */
        @JvmStatic
        fun countPositionalArgs(pattern: String?): Int {
            var count = 0
            val matcher = Pattern.compile("%[^%]*\\d").matcher(pattern)
            while (matcher.find()) count++
            return count
        }

        /**
         * Shared across threads by loadDrawable; once false, nothing here sets it back to true.
         */
        @Volatile
        @JvmField
        var appCompatAvailable = true

        /**
         * Does nothing when the fragment is not attached to an activity.
         */
        @JvmStatic
        fun showToast(fragment: Fragment, message: String) {
            fragment.activity?.let { activity ->
                showToast(activity, message)
            }
        }




        /**
         * Always posts to the main looper, so the toast appears later even when called on the main
         * thread. The posted lambda holds the context until it runs.
         */
        @JvmStatic
        fun showToast(context: Context, message: String) {
            val mainHandler = Handler(Looper.getMainLooper())
            mainHandler.post {

                Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
            }
        }
        /**
         * Scans the direct children of one folder that pass MediaFileFilter and turns each
         * accepted file into a LocalMedia. Returns null for a null or empty path, and an empty
         * list when the folder is missing or cannot be listed. A file is dropped when it fails the
         * chooseMode type filter, is excluded by MediaTypeChecker, has zero length, or is video or
         * audio with a zero duration.
         */
        @JvmStatic
        fun listFolderMedia(mContext: Context, path: String?): ArrayList<LocalMedia>? {
            if (TextUtils.isEmpty(path)) {
                return null
            }
            val result = ArrayList<LocalMedia>()
            val folder = File(path)
            if (!folder.exists()) {
                return result
            }
            val files = folder.listFiles(MediaFileFilter()) ?: return result
            val config = SelectorFactory.getInstance().getSelectorConfig()
            // If MD5 is unavailable, the id falls back to the modification time in seconds, which
            // two files can share.
            var messageDigest: MessageDigest? = null
            try {
                messageDigest = MessageDigest.getInstance("MD5")
            } catch (e: NoSuchAlgorithmException) {
                e.printStackTrace()
            }
            for (file in files) {
                val url = file.absolutePath
                val mimeType = MediaUtils.getMimeType(url)
                val chooseMode = config.chooseMode
                // Modes 1, 2 and 3 require image, video or audio mime types, and a non-empty
                // configured list narrows these to its exact types. Any other mode lets every type
                // through to the exclusion check.
                if (chooseMode == 1) {
                    if (!MediaTypeChecker.isImage(mimeType)) {
                        continue
                    }
                    if (config.imageMimeTypes != null && config.imageMimeTypes.size > 0 && !config.imageMimeTypes.contains(mimeType)) {
                        continue
                    }
                } else if (chooseMode == 2) {
                    if (!MediaTypeChecker.isVideo(mimeType)) {
                        continue
                    }
                    if (config.videoMimeTypes != null && config.videoMimeTypes.size > 0 && !config.videoMimeTypes.contains(mimeType)) {
                        continue
                    }
                } else if (chooseMode == 3) {
                    if (!MediaTypeChecker.isAudio(mimeType)) {
                        continue
                    }
                    if (config.audioMimeTypes != null && config.audioMimeTypes.size > 0 && !config.audioMimeTypes.contains(mimeType)) {
                        continue
                    }
                }
                if (MediaTypeChecker.isExcluded(mimeType)) {
                    continue
                }
                val size = file.length()
                // 生成唯一id
                if (size <= 0) {
                    continue
                }
                var id: Long
                if (messageDigest != null) {
                    // digest() resets the shared MessageDigest, so each file hashes only its own
                    // path. BigInteger(1, ...) reads the 16 bytes as a positive number and toLong
                    // keeps the low 64 bits, so the id can be negative.
                    messageDigest.update(url.toByteArray())
                    id = BigInteger(1, messageDigest.digest()).toLong()
                } else {
                    id = file.lastModified() / 1000
                }
                // The folder name's Int hash goes through parseLong as decimal text, so a hash of
                // -123 becomes -123L. Every file of the folder gets the same bucket id.
                val bucketId = ConvertUtils.parseLong(folder.name.hashCode())
                val dateTaken = file.lastModified() / 1000
                var videoWidth = 0
                var videoHeight = 0
                var videoDuration: Long = 0
                // Audio reuses the width, height and duration fields; images leave the duration at
                // 0.
                if (MediaTypeChecker.isVideo(mimeType)) {
                    val mediaInfo: MediaInfo =
                        MediaUtils.getVideoSize(mContext, url)
                    videoWidth = mediaInfo.width
                    videoHeight = mediaInfo.height
                    videoDuration = mediaInfo.duration
                } else if (MediaTypeChecker.isAudio(mimeType)) {
                    val mediaInfo: MediaInfo =
                        MediaUtils.getAudioSize(mContext, url)
                    videoWidth = mediaInfo.width
                    videoHeight = mediaInfo.height
                    videoDuration = mediaInfo.duration
                } else {
                    val sizeInfo: MediaInfo =
                        MediaUtils.getImageSize(mContext, url)
                    videoWidth = sizeInfo.width
                    videoHeight = sizeInfo.height
                }
                if (MediaTypeChecker.isVideo(mimeType) || MediaTypeChecker.isAudio(mimeType)) {
                    if (videoDuration == 0L) {
                        continue
                    }
                }
                val imageBean = LocalMedia()
                imageBean.id = id
                imageBean.path = url
                imageBean.realPath = url
                imageBean.fileName = file.name
                imageBean.parentFolderName = folder.name
                imageBean.duration = videoDuration
                imageBean.chooseModel = config.chooseMode
                imageBean.mimeType = mimeType
                imageBean.width = videoWidth
                imageBean.height = videoHeight
                imageBean.size = size
                imageBean.bucketId = bucketId
                imageBean.dateAddedTime = dateTaken
                // sandboxPath repeats the absolute path only when MediaTypeChecker reports the
                // sandbox as enabled.
                imageBean.sandboxPath = if (MediaTypeChecker.isSandboxEnabled()) url else null
                result.add(imageBean)
            }
            return result
        }
        /**
         * Wraps the result of listFolderMedia in a LocalMediaFolder, or returns null when the path
         * is empty or no file qualified. After sorting with DateAddedComparator(2), the first
         * entry supplies the folder's name, cover path, cover mime type and bucket id. The sorted
         * list itself becomes the folder data.
         */
        @JvmStatic
        fun loadMediaFolder(mContext: Context, path: String?): LocalMediaFolder? {
            val result: LocalMediaFolder?
            val allMediaList = listFolderMedia(mContext, path)
            if (allMediaList != null && allMediaList.size > 0) {
                Collections.sort(allMediaList, DateAddedComparator(2))
                val image: LocalMedia = allMediaList[0]
                result = LocalMediaFolder()
                result.folderName = image.parentFolderName
                result.firstImagePath = image.path
                result.firstMimeType = image.mimeType
                result.bucketId = image.bucketId
                result.folderTotalNum = allMediaList.size
                result.data = allMediaList
            } else {
                result = null
            }
            return result
        }
        /**
         * Adds a unique_key header to crashData, built from the app id, device id, crash time and
         * crash type. It returns without writing when the crash JSON or type is null, crash_time
         * is missing or not positive, or the aid parameter is absent, unparseable or not positive.
         * It also returns when the device id is empty or "0", or crashType.oe() is empty. With aid
         * "1234", device id "987" and crash_time 5000, the key reads android_1234_987_5000_
         * followed by the string form of crashType.
         */
        @JvmStatic
        fun putCrashUniqueKey(crashInfo: CrashInfo, crashData: CrashData, crashType: zo?) {
            val crashJson = crashInfo.crashJson
            if (crashJson == null || crashType == null) {
                return
            }
            val crashTime = crashJson.optLong("crash_time")
            val commonParams = AppRuntime.commonParams
            val aid = if (commonParams != null) commonParams.getParams().get("aid") as? String else null
            var aidInt = 0
            if (!TextUtils.isEmpty(aid)) {
                try {
                    aidInt = Integer.parseInt(aid)
                } catch (e: NumberFormatException) {
                }
            }
            val deviceId = AppRuntime.getConfig().getDeviceId()
            if (crashTime <= 0 || aidInt <= 0 || TextUtils.isEmpty(deviceId) ||
                deviceId == "0" || TextUtils.isEmpty(crashType.oe())) {
                return
            }
            try {
                // Nothing is written when crashData has no header.
                crashData.header?.put("unique_key", "android_" + aidInt + "_" + deviceId + "_" + crashTime + "_" + crashType)
            } catch (e: JSONException) {
                bz.oe(e)
            }
        }



        /**
         * Returns the named module. A lookup failure becomes IllegalArgumentException, and a
         * failure to construct goes through throwInstantiationError.
         */
        @JvmStatic
        fun parseGlideModule(className: String): GlideModule {
            val clazz: Class<*>
            clazz = try {
                Class.forName(className)
            } catch (e: ClassNotFoundException) {
                throw IllegalArgumentException("Unable to find GlideModule implementation", e)
            }
            val module: Any
            // getDeclaredConstructor() needs a no-argument constructor; without one, the
            // NoSuchMethodException branch reports the failure. throwInstantiationError returns
            // Nothing, so each catch branch still lets the try expression have type Any.
            module = try {
                clazz.getDeclaredConstructor().newInstance()
            } catch (e: InstantiationException) {
                throwInstantiationError(clazz, e)
            } catch (e: IllegalAccessException) {
                throwInstantiationError(clazz, e)
            } catch (e: NoSuchMethodException) {
                throwInstantiationError(clazz, e)
            } catch (e: InvocationTargetException) {
                throwInstantiationError(clazz, e)
            }
            // A constructed instance of another type is put in the message.
            if (module !is GlideModule) {
                throw RuntimeException("Expected instanceof GlideModule, but found: $module")
            }
            return module
        }

        /**
         * Always throws, wrapping the cause; the Nothing return type lets callers use it as an
         * expression.
         */
        @JvmStatic
        fun throwInstantiationError(clazz: Class<*>?, e: ReflectiveOperationException?): Nothing {
            throw RuntimeException("Unable to instantiate GlideModule implementation for $clazz", e)
        }
        /**
         * Compares case-sensitively, so only exact "GET" and "HEAD" are refused; "get" returns
         * true.
         */
        @JvmStatic
        fun permitsRequestBody(method: String): Boolean {
            return method != "GET" && method != "HEAD"
        }


    }
}
