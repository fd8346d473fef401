/*
 * Gathers many unrelated callback and adapter roles into one class, DispatchHolder: device id
 * lookup, OAID reading, reflective construction, Glide URI loaders, hour formatting, Retrofit call
 * adaptation, Gson contexts, big-endian byte reading, window insets and city list clicks. Each
 * instance holds a `kind` and a `target`. Every method casts `target` to the type it needs, so an
 * instance only works for the role matching the target it was built with, and any other call fails
 * with ClassCastException. `kind` only picks between branches in build(factory), formatHour and
 * onItemClick.
 */
package app.adapter

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.res.AssetManager
import android.net.Uri
import android.os.Bundle
import android.os.IBinder
import android.os.ParcelFileDescriptor
import android.os.RemoteException
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import bytes.ByteReader
import com.gartatra.luopan.module.photo.SelectedCityComparator
import com.gartatra.weather.R
import com.gartatra.weather.data.bean.City
import com.gartatra.weather.data.bean.WeatherCity
import com.gartatra.weather.module.city.SelectCityFragment
import com.gartatra.weather.module.weather.CityManageFragment
import com.gartatra.weather.util.JsonUtil
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.data.FileDescriptorLocalUriFetcher
import com.bumptech.glide.load.data.StreamAssetPathFetcher
import com.bumptech.glide.load.model.AssetUriLoader
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.load.model.UriLoader
import bytes.EndOfFileException
import com.cookie.base.base.BaseApp
import com.cookie.base.base.OnItemViewClickListener
import com.github.gzuliyujiang.oaid.OAIDException
import com.github.gzuliyujiang.wheelpicker.widget.TimeWheelLayout
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.internal.ObjectConstructor
import com.qmuiteam.qmui.widget.QMUINotchConsumeLayout
import deviceid.DeviceIdManager
import deviceid.OaidCallback
import dispatch.CallbackHolder
import events.DeviceIdHolder
import events.EventDispatcher
import gsonadapter.TreeJsonAdapter
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.FileReader
import java.io.FileWriter
import java.io.InputStream
import java.io.PrintWriter
import java.io.Serializable
import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Type
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.HashMap
import java.util.UUID
import kotlin.KotlinNullPointerException
import kotlinx.coroutines.CancellableContinuation
import message.CityChangedMessage
import oaidservice.BinderCaller
import oaidservice.OaidReader
import picker.NumberFormatter
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.CallCancelCompletableFuture
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Invocation
import retrofit2.Response
import store.ContextStore
import device.DeviceHelper
import wheel.ItemFormatter

/**
 * The target is fixed at construction, and each interface method below reinterprets it, so the
 * constructor used decides which methods can be called.
 */
class DispatchHolder(val kind:Int, val target: Any) : OnItemViewClickListener, ObjectConstructor<Any>, ByteReader, ModelLoaderFactory<Uri, Any>, AssetUriLoader.AssetFetcherFactory<InputStream>, UriLoader.LocalUriFetcherFactory<ParcelFileDescriptor>, ItemFormatter, JsonSerializationContext, JsonDeserializationContext, CallAdapter<Any?, Any>, Callback<Any?>, OaidCallback, OnApplyWindowInsetsListener, BinderCaller{
    /**
     * The no-arg form gives kind 1 with an empty HashMap as target.
     */
    constructor():this(1, HashMap<Any,Any>())
    /**
     * Kind 2 wraps the context in a ContextStore; every other kind wraps it in a ContextHolder.
     */
    constructor(context:Context, kind:Int):this(kind, when(kind){
        2->ContextStore(context, 0)
        else->ContextHolder(context)
    })
    /**
     * Kind 10 is the byte-reader role; forcing big-endian order makes any multi-byte reads through
     * the buffer's own getters match the most-significant-first order that readUnsignedShort
     * builds by hand.
     */
    constructor(buffer: ByteBuffer):this(10, buffer){
        buffer.order(ByteOrder.BIG_ENDIAN)
    }

    /**
     * An empty or null OAID is not stored; it falls back to initDeviceId, so the holder always
     * receives some id.
     */
    override fun setOaid(oaid: String?) {
        if (TextUtils.isEmpty(oaid)) {
            initDeviceId(OAIDException("OAID is empty"))
            return
        }
        DeviceIdManager.idHolder.deviceId = oaid
    }

    /**
     * Resolves the device id by trying, in order, the secure android_id setting, a system setting,
     * an id file, then shared preferences, and finally a fresh random UUID; `error` is not read,
     * and target must be a BaseApp.
     */
    override fun initDeviceId(error:Exception?) {
        val holder = DeviceIdManager.idHolder
        val context = target as BaseApp;var settingsString: String? = Settings.Secure.getString(context.contentResolver, "android_id")
        // This one specific value is treated the same as a missing android_id, so it falls through
        // to the generated id path.
        if (settingsString == null || "9774d56d682e549c" == settingsString) {
            settingsString = "";
        }
        if (!TextUtils.isEmpty(settingsString)) {
            holder.deviceId = settingsString;
        } else {
            // Each later source is tried only while the previous one yielded nothing, so the first
            // non-empty source wins.
            var systemString: String? = Settings.System.getString(context.contentResolver, "GUID_uuid");
            if (TextUtils.isEmpty(systemString)) {
                val file = DeviceIdHolder.idFile(context);
                try {
                    if (file != null) {
                        // Only the first line of the file is taken as the id; read errors are
                        // swallowed and leave systemString empty.
                        val reader = BufferedReader(FileReader(file));
                        reader.use({
                            systemString = it.readLine();
                        });
                    }
                } catch (e: java.lang.Exception) {
                }
            }
            if (TextUtils.isEmpty(systemString)) {
                systemString = context.getSharedPreferences("GUID", Context.MODE_PRIVATE).getString("uuid", "");
            }
            if (TextUtils.isEmpty(systemString)) {
                // A newly generated UUID is persisted to preferences, to the system setting when
                // write permission is granted, and to the id file, so later calls find it at an
                // earlier step.
                systemString = UUID.randomUUID().toString();
                context.getSharedPreferences("GUID", Context.MODE_PRIVATE).edit().putString("uuid", systemString)
                    .apply();
                if (Settings.System.canWrite(context)) {
                    try {
                        Settings.System.putString(context.contentResolver, "GUID_uuid",
                            systemString);
                    } catch (e: java.lang.Exception) {
                    }
                }
                val idFile = DeviceIdHolder.idFile(context);
                if (idFile != null) {
                    try {
                        val writer = BufferedWriter(FileWriter(idFile));
                        writer.use { out ->
                            if (!idFile.exists()) {
                                idFile.createNewFile();
                            }
                            out.write(systemString)
                            out.flush()
                        }
                    } catch (e: java.lang.Exception) {
                    }
                }
            }
            // Whatever the steps produced is stored here, including a value read from any of the
            // fallback sources.
            holder.deviceId = systemString;
        }

    }

    /**
     * OAIDException and RemoteException pass through unchanged; any other exception from the
     * reader is wrapped in an OAIDException, so callers only see these two types.
     */
    @Throws(RemoteException::class)
    override fun getOaid(binder: IBinder): String{
        val reader = target as OaidReader
        try {
            return reader.readOaid(binder)
        } catch (e: OAIDException) {
            throw e;
        } catch (e: RemoteException) {
            throw e;
        } catch (e: Exception) {
            throw OAIDException(e);
        }
    }

    override fun responseType(): Type {
        return target as Type
    }

    /**
     * Creates an instance through a no-arg reflective constructor; instantiation and invocation
     * failures become RuntimeExceptions (the latter carrying the constructor's own thrown
     * exception), and access failures become an AssertionError.
     */
    override fun construct(): Any {
        val constructor = target as Constructor<*>
        try {
            return constructor.newInstance()
        } catch (e:InstantiationException) {
            throw RuntimeException("Failed to invoke $constructor with no args", e)
        } catch (e:InvocationTargetException) {
            throw RuntimeException("Failed to invoke $constructor with no args", e.targetException)
        } catch (e:IllegalAccessException) {
            throw AssertionError(e)
        }
    }

    /**
     * kind 8 reads assets and needs an AssetManager target. Other kinds read content URIs, and
     * build(uri) then needs a ContentResolver target.
     */
    override fun build(factory: MultiModelLoaderFactory): ModelLoader<Uri, Any> {
        return when(kind){
            8->AssetUriLoader(target as AssetManager, this)
            else->UriLoader(this)
        } as ModelLoader<Uri, Any>
    }

    override fun teardown() {
    }

    override fun buildFetcher(
            manager: AssetManager,
            tag: String
    ): DataFetcher<InputStream> {
        return StreamAssetPathFetcher(manager, tag)
    }

    /**
     * Builds a fetcher that opens the URI as a file descriptor through the ContentResolver held as
     * target.
     */
    override fun build(uri: Uri): DataFetcher<ParcelFileDescriptor> {
        return FileDescriptorLocalUriFetcher(target as ContentResolver, uri)
    }

    /**
     * Kind 6 defers to a NumberFormatter; other kinds reach a TimeWheelLayout through a
     * CallbackHolder and produce a two-digit hour.
     */
    override fun formatHour(h: Any?): String {
        return when(kind){
            6->{
                (target as NumberFormatter).format(h as Int)
            }
            else->{
                var hour = h as Int
                //12小时制显示
                if (((target as CallbackHolder).target as TimeWheelLayout).isHour12Mode()) {
                    // In 12-hour mode 0 becomes 24 and then 12, 13 becomes 1, and 12 stays 12, so
                    // the shown range is 1 to 12.
                    if (hour == 0) {
                        hour = 24;
                    }
                    if (hour > 12) {
                        hour -= 12;
                    }
                }
                // Pads single digits, so hour 5 yields "05" and 11 yields "11".
                return (if (hour < 10) "0" else "") + hour;
            }
        }
    }

    /**
     * The call is enqueued right away and the future returned to the caller; the CallbackHolder
     * completes that future when the response or failure arrives.
     */
    override fun adapt(call: Call<Any?>): Any {
        val target =  CallCancelCompletableFuture(call)
        call.enqueue(CallbackHolder(19, target))
        return target
    }

    @Throws(EndOfFileException::class)
    override fun readUnsignedShort(): Int {
        // The first byte read is the high byte, so bytes 0x12 then 0x34 give 0x1234 (4660); either
        // read may throw EndOfFileException at the end of the buffer.
        return readUnsignedByte().toInt() shl 8 or readUnsignedByte().toInt()
    }

    /**
     * Resumes the waiting coroutine with the transport failure as its exception.
     */
    override fun onFailure(call: Call<Any?>, e:Throwable) {
        (target as CancellableContinuation<Any?>).resumeWith(Result.failure(e))
    }

    /**
     * These Gson contexts all delegate to the Gson instance of the TreeJsonAdapter held as target.
     */
    override fun serialize(obj: Any?): JsonElement {
        return (target as TreeJsonAdapter).gson.toJsonTree(obj)
    }

    override fun serialize(obj: Any?, type: Type): JsonElement {
        return (target as TreeJsonAdapter).gson.toJsonTree(obj, type)
    }

    override fun <T> deserialize(
            json: JsonElement,
            type: Type
    ): T {
        return (target as TreeJsonAdapter).gson.fromJson<T>(json, type);
    }

    fun println(x: Serializable) {
        (target as PrintWriter).println(x)
    }

    override fun skip(n: Long): Long {
        val buffer = target as ByteBuffer
        // Skipping is clamped to what remains, so asking for 10 with 3 remaining advances 3 and
        // returns 3.
        val skipped = minOf(buffer.remaining().toLong(), n).toInt()
        buffer.position(buffer.position() + skipped)
        return skipped.toLong()
    }

    @Throws(EndOfFileException::class)
    override fun readUnsignedByte(): Short {
        val buffer = target as ByteBuffer
        if (buffer.remaining() < 1) {
            throw EndOfFileException()
        } else {
            // Masking with 0xFF turns a signed byte such as -1 into 255.
            return (buffer.get().toInt() and 0xFF).toShort()
        }
    }

    override fun readBytes(buffer: ByteArray, byteCount: Int): Int {
        val byteBuffer = target as ByteBuffer
        val bytesRead = minOf(byteCount, byteBuffer.remaining())
        // Returns -1 when nothing can be copied, which happens both at the end of the buffer and
        // when byteCount is 0; otherwise copies to the start of the array.
        if (bytesRead == 0) {
            return -1
        }
        byteBuffer.get(buffer, 0, bytesRead)
        return bytesRead
    }

    override fun onResponse(
            c: Call<Any?>,
            response: Response<Any?>
    ) {
        val continuation = target as CancellableContinuation<Any?>
        // Three outcomes: a non-null body resumes with success, a null body on a successful
        // response fails with a KotlinNullPointerException, and an unsuccessful status fails with
        // HttpException.
        if (response.isSuccessful) {
            val body = response.body()
            if (body == null) {
                // The Invocation tag names the interface method, so the message reads like
                // "Response from Api.getX was null…"; `!!` requires that tag to be present.
                val invocation = c.request().tag(Invocation::class.java)
                val method = invocation!!.method()
                val e1 = KotlinNullPointerException(
                        ("Response from " + method.declaringClass.name + '.' + method.name
                                + " was null but response body type was declared as non-null")
                )
                continuation.resumeWith(Result.failure(e1))
            } else {
                continuation.resumeWith(Result.success(body))
            }
        } else {
            continuation.resumeWith(Result.failure(HttpException(response)))
        }
    }

    /**
     * Tells the notch layout to recheck its insets and hands the insets on unchanged, without
     * consuming them.
     */
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        (target as QMUINotchConsumeLayout).notifyInsetMaybeChanged()
        return insets
    }

    companion object{
        /**
         * Exposed as a static Java field and marked volatile so a write on one thread is visible
         * to reads on others; nothing in this class assigns it.
         */
        @JvmField
        @Volatile
        var sInstance:DispatchHolder?=null
    }

    /**
     * Kind 3 returns the picked City to the calling activity and closes it; other kinds treat data
     * as a WeatherCity and either delete it or make it the selected city.
     */
    override fun onItemClick(root: View, view: View, data: Any, position: Int) {

        when(kind){
            // The result bundle carries the fragment's type flag and the city name.
            3->{
                data as City
                (target as SelectCityFragment).apply {
                    activity?.setResult(Activity.RESULT_OK, Intent().putExtras(
                            Bundle().apply {
                                putInt("INTENT_SELECT_FLAG", type)
                                putString("INTENT_SELECT_CITY", data.name)
                            }
                    ))
                    activity?.finish()
                }
            }
            else->{
                data as WeatherCity
                // A tap on the delete control removes the city; a tap anywhere else selects it.
                if (view.id == R.id.fl_delete) {
                    //计算城市列表
                    (target as CityManageFragment).apply {
                        val cityList = viewModel.cityList
                        //删除选中城市
                        if (cityList.value?.size == 1) {
                            com.bumptech.glide.CommonUtils.showToast(
                                    viewModel.app,
                                    "至少保留一个城市"
                            )
                        } else {
                            // Every entry whose name equals the tapped city's is dropped, so
                            // duplicates by name are removed together.
                            val newList = ArrayList<WeatherCity>()
                            cityList.value?.forEach {
                                if (data.name != it.name) {
                                    newList.add(it)
                                }
                            }
                            //选中城市被删除后，设置第一个城市为选中城市
                            val isSelected = newList.find { city -> city.selected }
                            // If the deleted city was the selected one, the first remaining city
                            // becomes selected and the list is set without sorting.
                            if (isSelected == null) {
                                newList.first().selected = true
                                viewModel.selectedCity.value = newList.first().name
                                cityList.value = newList
                            } else {
                                // The sorted list goes to the LiveData, while newList in its
                                // unsorted order is what gets saved below.
                                cityList.value = newList.sortedWith(SelectedCityComparator(3))
                            }
                            // Persists the list as JSON under W_CITY so the city list survives a
                            // restart.
                            val p = DeviceHelper.sp(viewModel.app)
                            p.edit().apply {
                                putString(
                                        "W_CITY",
                                        JsonUtil.toJson(newList)
                                )
                                apply()
                            }
                        }
                        // This message is posted after the if/else, so it also goes out when the
                        // last-city toast was shown and nothing changed.
                        EventDispatcher.getDefault().post(
                                CityChangedMessage()
                        )
                    }
                } else {
                    // Tapping the already selected city does nothing.
                    if (!data.selected) {
                        (target as CityManageFragment).apply {
                            val cityList = viewModel.cityList
                            val newList = ArrayList<WeatherCity>()
                            //选中点击
                            cityList.value?.forEach {
                                // Flags are changed in place on the existing WeatherCity objects,
                                // so exactly the cities sharing the tapped name end up selected.
                                it.selected = data.name == it.name
                                newList.add(it)
                            }
                            viewModel.selectedCity.value = data.name
                            // Displayed list is sorted with comparator variant 5; as in deletion,
                            // newList is saved in its unsorted order.
                            cityList.value = newList.sortedWith(SelectedCityComparator(5))
                            val p = DeviceHelper.sp(viewModel.app)
                            p.edit().apply {
                                putString(
                                        "W_CITY",
                                        JsonUtil.toJson(newList)
                                )
                                apply()
                            }
                            EventDispatcher.getDefault().post(
                                    CityChangedMessage()
                            )
                        }
                    }
                }
            }
        }

    }

}
