package unnamed

object WorkerWrapper {
    val tag = ow.h("WorkerWrapper")
}
