/*
 * Exercises DispatchHolder, which takes a kind number and a target and then acts in many roles:
 * byte reader, Gson context, Retrofit callback and call adapter, Glide model-loader factory, hour
 * formatter, insets listener and OAID setter. Each test wraps one target in a fresh holder and
 * checks the role that this target selects. The tests run under Robolectric, so the app's BaseApp,
 * its preferences and the main looper are real. The device-ID tests expect BaseApp.onCreate to
 * have run the ID chain before each test body.
 */
package app.adapter

import android.content.SearchRecentSuggestionsProvider
import android.net.Uri
import android.os.*
import androidx.core.view.WindowInsetsCompat
import com.bumptech.glide.Priority
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.data.DataFetcher
import com.cookie.base.base.BaseApp
import com.gartatra.weather.util.*
import com.github.gzuliyujiang.wheelpicker.widget.TimeWheelLayout
import com.google.gson.*
import deviceid.DeviceIdManager
import java.io.*
import java.nio.ByteBuffer
import java.time.Duration
import kotlinx.coroutines.*
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import retrofit2.*

class Files : SearchRecentSuggestionsProvider() {
    // Returning true marks the provider as started, so Robolectric's setupContentProvider accepts
    // it.
    override fun onCreate() = true
    override fun openFile(u: Uri, m: String) = ParcelFileDescriptor.open(File(u.path!!), ParcelFileDescriptor.MODE_READ_ONLY)
}

@RunWith(RobolectricTestRunner::class)
class DispatchHolderTest {
    private val app get() = RuntimeEnvironment.getApplication() as BaseApp
    private val id get() = DeviceIdManager.idHolder.deviceId

    @Test fun readsByteBuffer() {
        val r = DispatchHolder(ByteBuffer.wrap(byteArrayOf(1, 2, -1, 7, 8, 9)))
        val buf = ByteArray(4)
        // listOf evaluates left to right, so the reads happen in this order. The bytes 1, 2, -1,
        // 7, 8, 9 give the short 0x0102 = 258, then -1 read as 255, and skip(1) passes the 7. The
        // first readBytes gets only the 2 bytes left (8, 9). The second readBytes returns -1 at
        // the end, and skip(5) skips nothing.
        assertEquals(listOf(258, 255.toShort(), 1L, 2, -1, 0L, 9.toByte()), listOf(r.readUnsignedShort(), r.readUnsignedByte(), r.skip(1), r.readBytes(buf, 4), r.readBytes(buf, 4), r.skip(5), buf[1]))
        // Once the buffer is used up, a single-byte read throws instead of returning -1.
        assertThrows(bytes.EndOfFileException::class.java) { r.readUnsignedByte() }
    }

    @Test fun gsonContext() {
        val h = DispatchHolder(0, gsonadapter.TreeJsonAdapter(Gson()))
        // As a JSON context, the holder turns a map into a JSON tree and turns the array [1,2]
        // back into an IntArray.
        assertEquals("{\"a\":1}", h.serialize(mapOf("a" to 1)).toString())
        assertEquals(2, h.deserialize<IntArray>(JsonParser.parseString("[1,2]"), IntArray::class.java)[1])
    }

    @Test fun retrofitResults() {
        val call = object : Call<Any?> {
            lateinit var cb: Callback<Any?>
            // These members throw if called, so a call to any of them on these paths would fail
            // the test.
            override fun request() = TODO("not read here")
            override fun enqueue(cb: Callback<Any?>) { this.cb = cb }
            override fun cancel() {}
            override fun execute() = TODO("not run here")
            override fun isExecuted() = false
            override fun isCanceled() = false
            override fun clone() = this
            override fun timeout() = TODO("not read here")
        }
        // await passes the coroutine's continuation to a holder and lets block fire one callback
        // on it. runCatching turns a resume with an exception into a failed Result.
        fun await(block: (DispatchHolder) -> Unit) =
            runCatching { runBlocking { suspendCancellableCoroutine<Any?> { block(DispatchHolder(0, it)) } } }
        assertEquals("x", await { it.onResponse(call, Response.success("x")) }.getOrThrow())
        // A non-2xx response (404 here) resumes with HttpException rather than with the empty
        // body.
        assertTrue(await { it.onResponse(call, Response.error(404, "".toResponseBody())) }.exceptionOrNull() is HttpException)
        assertTrue(await { it.onFailure(call, IOException()) }.exceptionOrNull() is IOException)
        // As a call adapter for String, adapt enqueues the call, which stores the callback, and
        // returns a Future. That Future completes only when the stored callback fires.
        val future = DispatchHolder(0, String::class.java).adapt(call) as java.util.concurrent.Future<*>
        call.cb.onResponse(call, Response.success("ok"))
        assertEquals("ok", future.get())
    }

    @Test fun loadersOpenAssetAndContentUri() {
        val file = File(app.filesDir, "x").apply { writeText("hi") }
        Robolectric.setupContentProvider(Files::class.java, "t")
        fun open(kind: Int, target: Any, uri: String): Any? {
            var data: Any? = null
            // Kind 8 with an AssetManager and kind 1 with a ContentResolver each build a Glide
            // model loader. loadData delivers before returning here, because data is read right
            // after it. onLoadFailed rethrows, so a failed load fails the test.
            DispatchHolder(kind, target).build(com.bumptech.glide.load.model.MultiModelLoaderFactory(androidx.core.util.Pools.SimplePool(1)))
                .buildLoadData(Uri.parse(uri), 0, 0, Options())!!.fetcher.loadData(Priority.NORMAL, object : DataFetcher.DataCallback<Any> {
                    override fun onDataReady(d: Any?) { data = d }
                    override fun onLoadFailed(e: Exception) = throw e
                })
            return data
        }
        assertTrue((open(8, app.assets, "file:///android_asset/geoid_map/README.md") as InputStream).read() > 0)
        // statSize is 2 because the file holds the two bytes of "hi".
        assertEquals(2L, (open(1, app.contentResolver, "content://t$file") as ParcelFileDescriptor).statSize)
    }

    @Test fun formatsHours() {
        fun hour(h12: Boolean, h: Int) = DispatchHolder(0, dispatch.CallbackHolder(0, TimeWheelLayout(h12))).formatHour(h)
        // On the 12-hour clock, 0 and 12 both show "12" and 13 shows "01". On the 24-hour clock, 0
        // shows "00" and 13 stays "13". Every label has two digits.
        assertEquals(listOf("12", "01", "12", "09", "00", "13"), listOf(0, 13, 12, 9).map { hour(true, it) } + listOf(0, 13).map { hour(false, it) })
    }

    @Test fun handsInsetsToNotchLayout() {
        val layout = com.qmuiteam.qmui.widget.QMUINotchConsumeLayout(app).apply { setPadding(5, 5, 5, 5) }
        val insets = WindowInsetsCompat.Builder().build()
        // The insets pass through unchanged, while the empty insets bring the layout's top padding
        // from 5 to 0.
        assertSame(insets, DispatchHolder(0, layout).onApplyWindowInsets(layout, insets))
        assertEquals(0, layout.paddingTop)
    }

    @Test fun delayedCleanupRunsOnceAfter3s() {
        var runs = 0
        // swipeTarget holds a pending item and a callback that counts its runs.
        SwipeDismissHelper.swipeTarget.apply { item = "x"; callback = SwipeDismissHelper.DismissCallback { runs++ } }
        CoroutineScope(Dispatchers.Main).launch { delayedCleanup(); delayedCleanup() }
        // idleFor adds up, so the checks fall at 2999 ms and at 6999 ms. The two delayedCleanup
        // calls give no run at the first check and exactly one callback run at the second.
        val seen = listOf(2999L, 4000L).map { Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(it)); runs }
        assertEquals(listOf(0, 1), seen)
    }

    @Test fun deviceIdGeneratedStoredAndReadBack() {
        // BaseApp.onCreate ran the chain: no OAID service and no android_id here.
        val first = id!!
        // The ID is stored twice: in the "GUID" preferences under "uuid", and in the holder's id
        // file.
        assertEquals(listOf(first, first), listOf(app.getSharedPreferences("GUID", 0).getString("uuid", null), events.DeviceIdHolder.idFile(app).readText()))
        DeviceIdManager.idHolder.deviceId = null
        // After the cached ID is cleared, starting again reads the stored value back instead of
        // making a new one.
        DeviceIdManager.start(app)
        assertEquals(first, id)
    }

    @Test fun deviceIdFromAndroidIdOrOaid() {
        android.provider.Settings.Secure.putString(app.contentResolver, "android_id", "a1")
        DeviceIdManager.start(app)
        assertEquals("a1", id)
        // A non-empty OAID takes precedence over android_id. An empty OAID sends the ID back to
        // android_id.
        DispatchHolder(0, app).apply { setOaid("o9"); assertEquals("o9", id); setOaid(""); assertEquals("a1", id) }
    }
}
