/*
 * Builds ACTION_VIEW intents for store web pages for a caller to start; the developer page is
 * always keyed by the fixed DEVELOPER_ID.
 */
package com.evvolia.moregames;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Intents that open the store: an app's page, and the studio's developer page.
 */
public class callShop {
    private static final String DEVELOPER_ID = "0000000000000000000";

    public static Intent shopProductGoogle(String packageName) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
    }

    /**
     * The context argument is never read; the page depends only on DEVELOPER_ID.
     */
    public static Intent shopDeveloperSiteGoogle(Context context) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=" + DEVELOPER_ID));
    }
}
