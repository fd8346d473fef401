package mediainfo

/** Size in pixels and duration in ms of a media file; 0 when unknown. */
class MediaInfo(val width: Int = 0, val height: Int = 0, val duration: Long = 0)
