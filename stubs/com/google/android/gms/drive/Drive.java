/* Stand-in for Google Play services' Drive API, which Maven Central does not serve: the app-folder scope of saved games. */
package com.google.android.gms.drive;

import com.google.android.gms.common.api.Scope;

public final class Drive {
    public static final Scope SCOPE_APPFOLDER = new Scope("https://www.googleapis.com/auth/drive.appdata");
}
