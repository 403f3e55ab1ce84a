/*
 * Starts a view intent for the fixed channel page from the given activity, and the system chooses
 * the app that opens it.
 */
package com.evvolia.plugins;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the studio's video channel.
 */
public class YoutubePage {
    public static void openYoutubePage(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://video.example/studiochannel")));
    }
}
