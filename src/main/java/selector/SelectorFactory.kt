package selector

/** Holds the one media selector configuration. */
object SelectorFactory {
    @JvmStatic
    fun getInstance() = this

    fun getSelectorConfig() = SelectorConfig
}

/** chooseMode 0 takes all media, 1 images, 2 videos, 3 audio; an empty type list accepts every type of its kind. */
object SelectorConfig {
    var chooseMode = 0
    val imageMimeTypes = ArrayList<String>()
    val videoMimeTypes = ArrayList<String>()
    val audioMimeTypes = ArrayList<String>()
}
