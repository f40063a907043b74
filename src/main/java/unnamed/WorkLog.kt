package unnamed

object WorkLog {
    @JvmStatic
    fun tag(name: String) = ow.h(name)
}
