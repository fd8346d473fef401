package com.bumptech.glide.load.data

import android.content.res.AssetFileDescriptor
import android.content.res.AssetManager
import java.io.Closeable
import java.io.InputStream

/** Opens an asset: kind 0 as an InputStream, any other kind as an AssetFileDescriptor. */
class k_2(assets: AssetManager, path: String, private val kind: Int) : AssetPathFetcher<Any>(assets, path) {
    override fun loadResource(assets: AssetManager, path: String): Any = if (kind == 0) assets.open(path) else assets.openFd(path)
    override fun close(data: Any) = (data as Closeable).close()
    override fun getDataClass(): Class<Any> = (if (kind == 0) InputStream::class.java else AssetFileDescriptor::class.java) as Class<Any>
}
