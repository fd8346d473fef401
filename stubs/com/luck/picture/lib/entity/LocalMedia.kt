// Stands in for PictureSelector's LocalMedia (com.luck.picture.lib.entity): one scanned media file.
package com.luck.picture.lib.entity

class LocalMedia {
    @JvmField var id = 0L
    @JvmField var path: String? = null
    @JvmField var realPath: String? = null
    @JvmField var fileName: String? = null
    @JvmField var parentFolderName: String? = null
    @JvmField var duration = 0L // ms
    @JvmField var chooseModel = 0
    @JvmField var mimeType: String? = null
    @JvmField var width = 0
    @JvmField var height = 0
    @JvmField var size = 0L // bytes
    @JvmField var bucketId = 0L
    @JvmField var dateAddedTime = 0L // s
    @JvmField var sandboxPath: String? = null
}
