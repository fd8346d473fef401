package loader

import android.content.ContentResolver
import android.content.res.AssetManager
import android.net.Uri
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.signature.ObjectKey

typealias Loader<M, D> = ModelLoader<M, D>
typealias MultiLoaderFactory = MultiModelLoaderFactory

interface LoaderFactory {
    fun createLoader(factory: MultiLoaderFactory): Loader<*, *>
}

fun interface AssetFetcherBuilder {
    fun createFromAsset(manager: AssetManager, tag: String): DataFetcher<*>
}

fun interface UriFetcherBuilder {
    fun createFromUri(uri: Uri): DataFetcher<*>
}

private const val ASSET_PREFIX = "file:///android_asset/"

/** Loads "file:///android_asset/<path>" URIs through the builder's asset fetcher. */
class AssetFileLoader(private val assets: AssetManager, private val builder: AssetFetcherBuilder) : Loader<Uri, Any> {
    override fun buildLoadData(uri: Uri, width: Int, height: Int, options: Options) =
        ModelLoader.LoadData(ObjectKey(uri), builder.createFromAsset(assets, uri.toString().substring(ASSET_PREFIX.length)) as DataFetcher<Any>)
    override fun handles(uri: Uri) = uri.toString().startsWith(ASSET_PREFIX)
}

/** Loads content, file and android.resource URIs through the builder's URI fetcher. */
class ContentUriLoader(private val builder: UriFetcherBuilder) : Loader<Uri, Any> {
    override fun buildLoadData(uri: Uri, width: Int, height: Int, options: Options) =
        ModelLoader.LoadData(ObjectKey(uri), builder.createFromUri(uri) as DataFetcher<Any>)
    override fun handles(uri: Uri) =
        uri.scheme in setOf(ContentResolver.SCHEME_CONTENT, ContentResolver.SCHEME_FILE, ContentResolver.SCHEME_ANDROID_RESOURCE)
}
