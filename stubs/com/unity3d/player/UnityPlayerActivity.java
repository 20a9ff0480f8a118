/* Stand-in for the game engine's player activity: there is no engine here. */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
