/*
 * Checks the first messages a start sends Unity: the nation from the network country as code 3 and
 * a language index as code 2, plus the app name and version on request.
 */
package com.evvolia.parkingking;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startSendsNationAndLanguage() {
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setNetworkCountryIso("kr");
        Locale.setDefault(Locale.KOREA);
        Unity.start();
        assertTrue(Unity.sent().contains("3|kr"));
        assertTrue(Unity.sent().contains("2|0"));
    }

    @Test
    public void nationIsNoneWithoutNetworkCountryAndLanguageFollowsTheRules() {
        // Each pair maps a default locale to the language message the start must send second.
        String[][] languages = {{"zh_CN", "2|3"}, {"zh_TW", "2|4"}, {"sv_SE", "2|1"}};
        for (String[] language : languages) {
            String[] parts = language[0].split("_");
            Locale.setDefault(new Locale(parts[0], parts[1]));
            // Clearing the log makes this start's messages the first two entries of Unity.sent();
            // with no network country set, the nation is "none".
            ShadowLog.clear();
            Unity.start();
            assertEquals(Arrays.asList("3|none", language[1]), Unity.sent().subList(0, 2));
        }
    }

    @Test
    public void appNameAndVersion() {
        Unity.start();
        Unity.recv(AppActivity.RECVTYPE.APPNAME, 0, 0);
        Unity.recv(AppActivity.RECVTYPE.APPVERSION, 0, 0);
        assertTrue(Unity.sent().contains("0|Parking Game"));
        assertTrue(Unity.sent().contains("1|1.0.0"));
    }
}
