/*
 * Keeps the activity, platform, image type and index given to init in public fields for other code
 * to read; before init they are null and zero.
 */
package com.evvolia.util;

import android.app.Activity;

/**
 * The more-games manager: keeps what onCreate sets it up with.
 */
public class MoreManager {
    public Activity mActivity = null;
    public String mPlatform = null;
    public String mImageType = null;
    public int mIndex = 0;

    public void init(Activity activity, String platform, String imageType, int index) {
        mActivity = activity;
        mPlatform = platform;
        mImageType = imageType;
        mIndex = index;
    }
}
