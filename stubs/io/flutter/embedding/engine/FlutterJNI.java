// Stand-in for the Flutter engine's FlutterJNI: log(message) hands a log line to the engine, here Android's log.
package io.flutter.embedding.engine;

import android.util.Log;

public final class FlutterJNI {
    public static void log(String message) {
        Log.i("flutter", message);
    }
}
