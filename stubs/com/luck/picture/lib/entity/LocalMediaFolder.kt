// Stands in for PictureSelector's LocalMediaFolder (com.luck.picture.lib.entity): one folder of scanned media.
package com.luck.picture.lib.entity

class LocalMediaFolder {
    @JvmField var bucketId = 0L
    @JvmField var folderName: String? = null
    @JvmField var firstImagePath: String? = null
    @JvmField var firstMimeType: String? = null
    @JvmField var folderTotalNum = 0
    @JvmField var data = ArrayList<LocalMedia>()
}
