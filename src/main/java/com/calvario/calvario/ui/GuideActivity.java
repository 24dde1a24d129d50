/*
 * An empty Activity that adds nothing to the default platform behavior.
 */
package com.calvario.calvario.ui;

import android.app.Activity;

public class GuideActivity extends Activity {
}
