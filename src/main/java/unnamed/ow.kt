package unnamed

object ow {
    fun h(tag: String) = "WM-$tag".take(23)
}
