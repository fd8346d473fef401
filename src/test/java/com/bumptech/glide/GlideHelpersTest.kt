/*
 * Checks static helpers in SystemUtils, ConvertUtils and CommonUtils. They cover HTTP status-line
 * parsing, OkHttp cacheability, number parsing, colour blending, Glide module loading, crash
 * unique keys, ROM version strings, toasts and folder media scans. Each test puts edge cases next
 * to normal input and pins the exact result. Robolectric shadows supply the toasts, Build fields
 * and media metadata. The crash test writes AppRuntime.commonParams and the device-ID holder,
 * which are shared state.
 */
package com.bumptech.glide

import android.graphics.Color.*
import android.media.MediaMetadataRetriever.*
import android.os.*
import com.bytedance.oe.t.zo
import crash.*
import deviceid.*
import java.io.File
import okhttp3.*
import org.json.*
import org.junit.Test
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.annotation.Config
import org.robolectric.shadows.*
import runtime.*

@RunWith(RobolectricTestRunner::class)
class GlideHelpersTest {
    private val ctx get() = RuntimeEnvironment.getApplication()

    @Test fun statusLines() {
        // An "ICY" line counts as HTTP/1.0, and a missing message becomes "".
        assertEquals(listOf(Protocol.HTTP_1_1, 200, "OK", Protocol.HTTP_1_0, 404, ""),
            listOf("HTTP/1.1 200 OK", "ICY 404").map(SystemUtils::parseStatusLine).flatMap { listOf(it.protocol, it.code, it.message) })
        // Each of these is rejected: a line with no code, an unknown HTTP minor version, no space
        // between code and message, and an unknown protocol prefix.
        for (bad in listOf("HTTP/1.1", "HTTP/1.2 200 OK", "HTTP/1.1 200OK", "SPDY 200"))
            assertThrows(java.net.ProtocolException::class.java) { SystemUtils.parseStatusLine(bad) }
    }

    // xhdpi gives a density of 2, so dp2px(10) below returns 20.
    @Config(qualifiers = "xhdpi")
    @Test fun documentedResults() {
        val req = Request.Builder().url("http://h/").build()
        fun resp(code: Int, cc: String = "") = Response.Builder().request(req).protocol(Protocol.HTTP_1_1)
            .code(code).message("m").header("Cache-Control", cc).build()
        assertEquals(listOf(true, false, false, true, false),
            listOf(resp(200), resp(200, "no-store"), resp(302), resp(307, "max-age=9"), resp(500)).map { ConvertUtils.isCacheable(req, it) })
        // Lower-case "head" is not treated as HEAD, so it permits a body, like POST.
        assertEquals(listOf(true, false, true), listOf("POST", "GET", "head").map(CommonUtils::permitsRequestBody))
        // Decimal strings are cut toward zero (12.9 gives 12, -3.7 gives -3). Unparsable or null
        // input gives 0.
        assertEquals(listOf(12, -3, 0, 0), listOf("12.9", "-3.7", "1.2.3", null).map(ConvertUtils::parseInt))
        // parseLong handles values beyond Int range. Null input gives 0.0 from parseDouble and ""
        // from numberToString.
        assertEquals(listOf(3000000000L, 0.0, "", 20), listOf(ConvertUtils.parseLong("3000000000.5"), ConvertUtils.parseDouble(null), ConvertUtils.numberToString(null), SystemUtils.dp2px(10)))
        // Half-way between RED and BLACK gives a red channel of 128. A ratio of 2 gives BLACK.
        assertEquals(listOf(argb(255, 128, 0, 0), BLACK), listOf(0.5f, 2f).map { ConvertUtils.blendColor(it, RED, BLACK) })
        // Only positional specifiers are counted: two in the first pattern, none in "%s of %d".
        assertEquals(listOf(2, 0), listOf("%1\$s of %2\$s", "%s of %d").map(CommonUtils::countPositionalArgs))
        assertTrue(CommonUtils.parseGlideModule(Module::class.java.name) is Module)
        // A class that is not a GlideModule makes parsing throw.
        assertThrows(RuntimeException::class.java) { CommonUtils.parseGlideModule(String::class.java.name) }
    }

    class Module : com.bumptech.glide.module.GlideModule {
        override fun applyOptions(context: android.content.Context, builder: GlideBuilder) {}
        override fun registerComponents(context: android.content.Context, glide: Glide, registry: Registry) {}
    }

    @Test fun crashKeyOnlyWithAllParts() {
        val header = JSONObject()
        // Each pass first checks that the previous pass left no key. The aid "x" and the device
        // "0" both produce nothing, and only the last pair writes a key.
        for ((aid, device) in listOf("x" to "42", "1128" to "0", "1128" to "42")) {
            assertFalse(header.has("unique_key"))
            AppRuntime.commonParams = CommonParams { mapOf("aid" to aid) }
            DeviceIdManager.idHolder.deviceId = device
            CommonUtils.putCrashUniqueKey(CrashInfo(JSONObject().put("crash_time", 1700000000000)), CrashData(header), zo.JAVA)
        }
        // The key joins "android", the aid, the device ID, the crash time and the crash type with
        // underscores.
        assertEquals("android_1128_42_1700000000000_JAVA", header.getString("unique_key"))
    }

    @Test fun romVersionWithoutGetprop() {
        // Without getprop, a system property reads as empty.
        assertEquals("", SystemUtils.getSystemProperty("ro.miui.ui.version.name"))
        // Manufacturer "x" gives Build.DISPLAY alone. "OPPO" puts "coloros__" in front of it, and
        // "360" puts "_" in front.
        assertEquals(listOf("", "coloros__", "_").map { it + Build.DISPLAY }, listOf("x", "OPPO", "360").map { ShadowBuild.setManufacturer(it); SystemUtils.getRomVersion() })
    }

    @Test fun toasts() {
        // The same text shown twice in a row appears only once.
        repeat(2) { SystemUtils.showToastNoRepeat(ctx, "a") }
        assertEquals(1, ShadowToast.shownToastCount())
        // A toast from a background thread is posted to the main looper, so it counts only after
        // idle.
        Thread { SystemUtils.showToastNoRepeat(ctx, "b") }.apply { start(); join() }
        CommonUtils.showToast(ctx, "c")
        Shadows.shadowOf(Looper.getMainLooper()).idle()
        assertTrue(ShadowToast.shownToastCount() == 3 && ShadowToast.showedToast("b") && ShadowToast.showedToast("c"))
    }

    @Test fun listsFolderMedia() {
        val dir = File(ctx.filesDir, "cam").apply { mkdir() }
        val png = File(dir, "a.png").apply { javax.imageio.ImageIO.write(java.awt.image.BufferedImage(3, 2, 1), "png", this); setLastModified(1000_000) }
        val mp4 = File(dir, "v.mp4").apply { writeText("v"); setLastModified(2000_000) }
        for ((k, v) in mapOf(METADATA_KEY_VIDEO_WIDTH to "640", METADATA_KEY_VIDEO_HEIGHT to "480", METADATA_KEY_DURATION to "5000"))
            ShadowMediaMetadataRetriever.addMetadata(mp4.path, k, v)
        // no duration, not media, empty, hidden: all left out
        for (name in listOf("s.mp3", "n.txt", ".h.png")) File(dir, name).writeText("x")
        File(dir, "e.jpg").createNewFile()
        // A null path gives null. A path that does not exist gives an empty list.
        assertEquals(listOf(null, 0), listOf(CommonUtils.listFolderMedia(ctx, null), CommonUtils.listFolderMedia(ctx, "$dir/x")!!.size))
        val folder = CommonUtils.loadMediaFolder(ctx, dir.path)!!
        val (v, a) = folder.data
        // The newest file comes first, so the mp4 (modified at 2,000,000 ms) is listed before the
        // png. A video's size comes from its metadata; the png's size comes from the image itself.
        assertEquals(listOf("v.mp4", 640, 480, 5000L, "a.png", 3, 2, png.path), listOf(v.fileName, v.width, v.height, v.duration, a.fileName, a.width, a.height, a.sandboxPath))
        // The folder name comes from the directory. The first path and MIME type come from the
        // newest item, and only the two valid files are counted.
        assertEquals(listOf("cam", mp4.path, "video/mp4", 2), listOf(folder.folderName, folder.firstImagePath, folder.firstMimeType, folder.folderTotalNum))
    }
}
