// Stands in for PictureSelector's LocalMedia (com.luck.picture.lib.entity): one scanned media file.
package com.luck.picture.lib.entity

class LocalMedia {
    @JvmField var n = 0L // id
    @JvmField var o: String? = null // path
    @JvmField var p: String? = null // real path
    @JvmField var O: String? = null // file name
    @JvmField var P: String? = null // parent folder name
    @JvmField var w = 0L // duration, ms
    @JvmField var C = 0 // choose mode
    @JvmField var B: String? = null // mime type
    @JvmField var F = 0 // width
    @JvmField var G = 0 // height
    @JvmField var M = 0L // size, bytes
    @JvmField var Q = 0L // bucket id
    @JvmField var R = 0L // date added, s
    @JvmField var v: String? = null // sandbox path
}
