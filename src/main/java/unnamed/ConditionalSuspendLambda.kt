/*
 * Invokes the stored block with the context taken from the source, which must be a context
 * provider.
 */
package unnamed

class ConditionalSuspendLambda(private val flowAction: TransactionBlock, private val scope: ItemsScope, private val flagValue: Boolean) {
    suspend fun run(source: ExecutionSource): Any? {
        return flowAction.invoke((source as ContextProvider).getContext())
    }
}
