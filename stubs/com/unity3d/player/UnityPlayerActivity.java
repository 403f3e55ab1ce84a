/*
 * Stand-in for Unity's player activity. Unity is the host program and is not rebuilt here: this is a
 * plain Activity, so that AppActivity, which extends it, runs.
 */
package com.unity3d.player;

import android.app.Activity;

/**
 * Empty, unlike Unity's, which hosts the player view.
 */
public class UnityPlayerActivity extends Activity {
}
