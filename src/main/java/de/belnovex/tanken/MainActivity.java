package de.belnovex.tanken;

import unnamed.AppActivity;

/**
 * Declares no members of its own; everything is inherited from AppActivity.
 */
public final class MainActivity extends AppActivity {}
