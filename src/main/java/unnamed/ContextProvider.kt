/*
 * Hands out the app's AppDatabase through a method named getContext.
 */
package unnamed

interface ContextProvider {
    fun getContext(): AppDatabase
}
