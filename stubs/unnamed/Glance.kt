// Stand-in for Glance's session start and list item loading (its RemoteViewsService side).
package unnamed

import android.appwidget.AppWidgetManager
import android.content.Context
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

class SessionStarter(private val start: suspend () -> Unit) {
    companion object {
        fun startSession(starter: SessionStarter, continuation: Continuation<Any?>): Any? =
            starter.start.startCoroutineUninterceptedOrReturn(continuation)
    }
}

fun interface ListItemsLoader {
    fun load(continuation: Continuation<Any?>): Any?
}

/** Asks the context's widgets to reload their list items. */
class RemoteListLoader(private val context: Context) : ListItemsLoader {
    @Suppress("DEPRECATION")
    override fun load(continuation: Continuation<Any?>): Any? {
        val manager = AppWidgetManager.getInstance(context)
        for (provider in manager.getInstalledProvidersForPackage(context.packageName, null)) {
            manager.notifyAppWidgetViewDataChanged(manager.getAppWidgetIds(provider.provider), android.R.id.list)
        }
        return Unit
    }
}
