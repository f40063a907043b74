package unnamed

// What a transaction's block is handed: its kind and the executor running it.
class TransactionBody(val kind: Int, val executor: TransactionExecutor)
