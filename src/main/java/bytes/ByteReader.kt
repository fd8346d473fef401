/*
 * Declares header-reading operations that may each throw IOException, plus an end-of-file error.
 */
package bytes

import java.io.IOException

/** Reads image header bytes (big-endian) from some source. */
interface ByteReader {
    @Throws(IOException::class)
    fun readUnsignedShort(): Int
    @Throws(IOException::class)
    fun readUnsignedByte(): Short
    @Throws(IOException::class)
    fun readBytes(buffer: ByteArray, byteCount: Int): Int
    @Throws(IOException::class)
    fun skip(n: Long): Long
}

/**
 * Subclasses IOException, so handlers catching IOException also catch it.
 */
class EndOfFileException : IOException("Unexpectedly reached end of a file")
