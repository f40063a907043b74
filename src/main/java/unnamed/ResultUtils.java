/*
 * Schedules and cancels the price fetches that PreisWorker runs through WorkManager. There is a
 * unique periodic job "preise" and a unique one-time job "preise_jetzt", and both carry the
 * worker's constraints.
 */
package unnamed;

import android.content.Context;

import androidx.work.Data;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import de.belnovex.tanken.PreisWorker;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

public final class ResultUtils {
    private ResultUtils() {}

    /** Kotlin's Result.throwOnFailure: rethrows the exception a failed result holds. */
    public static void throwOnFailure(Object result) { kotlin.ResultKt.throwOnFailure(result); }

    /** Haelt den regelmaessigen Preisabruf alle "w_intervall" Minuten eingeplant; ein bestehender bleibt. */
    public static void patrouille(Context c) {
        // The interval comes from w_intervall, clamped to 15 to 240 minutes with a default of 30;
        // WorkManager allows no period shorter than 15 minutes. With KEEP, a job that is already
        // scheduled keeps its old interval, so a new setting takes effect only after stoppe.
        WorkManager.getInstance(c).enqueueUniquePeriodicWork("preise", ExistingPeriodicWorkPolicy.KEEP,
                new PeriodicWorkRequest.Builder(PreisWorker.class,
                        WidgetUtils.readIntSetting(c, "w_intervall", 30, 15, 240), TimeUnit.MINUTES)
                        .setConstraints(PreisWorker.CONSTRAINTS).build());
    }

    /** Sofortiger Preisabruf; ein noch wartender wird ersetzt. */
    public static void startJetzt(Context c) {
        // REPLACE cancels a pending or running job of the same name before this one is enqueued.
        // Its input carries sofort = true.
        WorkManager.getInstance(c).enqueueUniqueWork("preise_jetzt", ExistingWorkPolicy.REPLACE,
                new OneTimeWorkRequest.Builder(PreisWorker.class)
                        .setInputData(new Data(Collections.singletonMap("sofort", true)))
                        .setConstraints(PreisWorker.CONSTRAINTS).build());
    }

    public static void stoppe(Context c) {
        WorkManager wm = WorkManager.getInstance(c);
        // Cancels both names, so no periodic or direct fetch stays queued.
        wm.cancelUniqueWork("preise");
        wm.cancelUniqueWork("preise_jetzt");
    }
}
