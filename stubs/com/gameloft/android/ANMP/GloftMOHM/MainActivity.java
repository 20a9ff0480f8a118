/* Stand-in for the game's main activity, which LargeExDataCopyActivity starts: the game is not part of this project. */
package com.gameloft.android.ANMP.GloftMOHM;

import android.app.Activity;

public class MainActivity extends Activity {
}
