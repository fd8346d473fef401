// Stands in for PictureSelector's LocalMediaFolder (com.luck.picture.lib.entity): one folder of scanned media.
package com.luck.picture.lib.entity

class LocalMediaFolder {
    @JvmField var n = 0L // bucket id
    @JvmField var o: String? = null // folder name
    @JvmField var p: String? = null // cover path
    @JvmField var q: String? = null // cover mime type
    @JvmField var r = 0 // media count
    @JvmField var t = ArrayList<LocalMedia>() // media
}
