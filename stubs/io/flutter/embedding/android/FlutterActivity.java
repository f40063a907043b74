// Stand-in for the Flutter engine's FlutterActivity, which MainActivity extends: a plain Activity
// that shows the URI it was opened with.
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class FlutterActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView uri = new TextView(this);
        // Shows the opening URI as text, where Flutter's activity would run the app.
        uri.setText(getIntent().getDataString());
        setContentView(uri);
    }
}
