package unnamed

class WorkSpecStore {
    val outcomes = HashMap<Worker, WorkerResult>()
}
