package de.belnovex.tanken;

import io.flutter.embedding.android.FlutterActivity;

/**
 * Declares no members of its own; everything is inherited from FlutterActivity.
 */
public final class MainActivity extends FlutterActivity {}
