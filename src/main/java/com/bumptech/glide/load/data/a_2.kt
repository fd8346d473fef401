package com.bumptech.glide.load.data

import android.content.ContentResolver
import android.net.Uri
import android.os.ParcelFileDescriptor
import java.io.Closeable
import java.io.FileNotFoundException
import java.io.InputStream

/** Opens a local (content, file or resource) URI: kind 0 as an InputStream, any other kind as a ParcelFileDescriptor. */
class a_2(resolver: ContentResolver, uri: Uri, private val kind: Int) : LocalUriFetcher<Any>(resolver, uri) {
    override fun loadResource(uri: Uri, resolver: ContentResolver): Any =
        (if (kind == 0) resolver.openInputStream(uri) else resolver.openFileDescriptor(uri, "r"))
            ?: throw FileNotFoundException("Cannot open $uri")
    override fun close(data: Any) = (data as Closeable).close()
    override fun getDataClass(): Class<Any> = (if (kind == 0) InputStream::class.java else ParcelFileDescriptor::class.java) as Class<Any>
}
