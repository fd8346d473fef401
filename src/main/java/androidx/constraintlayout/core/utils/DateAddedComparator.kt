package androidx.constraintlayout.core.utils

import com.luck.picture.lib.entity.LocalMedia

/** Orders media by date added, newest first (kind 2, the folder scan's order). */
class DateAddedComparator(val kind: Int) : Comparator<LocalMedia> {
    override fun compare(x: LocalMedia, y: LocalMedia) = y.dateAddedTime.compareTo(x.dateAddedTime)
}
