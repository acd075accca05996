/*
 * Shows a long toast with a locale-dependent message, starting with the third call to
 * showNoticeOnce. Two boolean flags in shared preferences mark the first and second calls, and
 * every later call shows the toast again. The message texts are stored in Base64 and decoded by
 * decodeBase64.
 */
package com.selnedor;

import android.content.Context;
import android.util.Base64;
import android.widget.Toast;

import java.util.Locale;

public class DownloadNotice {
    public static String decodeBase64(String encodedString) {
        // Decodes with DEFAULT flags, then builds the string using the platform default charset.
        byte[] decodedBytes = Base64.decode(encodedString.getBytes(), Base64.DEFAULT);
        return new String(decodedBytes);
    }
    
    public static void showNoticeOnce(Context ac) {
        // On the first call, only the first flag is set and nothing is shown.
        if (!ac.getSharedPreferences("check", Context.MODE_PRIVATE).getBoolean("checke_" + "hazFTDyFSxZWeFcHkmrCQugmjuxcKeJoLUxSJtKczMhHJjfGJyLnJBhmtN1", false)) {
            ac.getSharedPreferences("check", Context.MODE_PRIVATE).edit().putBoolean("checke_" + "hazFTDyFSxZWeFcHkmrCQugmjuxcKeJoLUxSJtKczMhHJjfGJyLnJBhmtN1", true).apply();
        } else {
            // On the second call, only the second flag is set.
            if (!ac.getSharedPreferences("check", Context.MODE_PRIVATE).getBoolean("checke_" + "hazFTDyFSxZWeFcHkmrCQugmjuxcKeJoLUxSJtKczMhHJjfGJyLnJBhmtN2", false)) {
                ac.getSharedPreferences("check", Context.MODE_PRIVATE).edit().putBoolean("checke_" + "hazFTDyFSxZWeFcHkmrCQugmjuxcKeJoLUxSJtKczMhHJjfGJyLnJBhmtN2", true).apply();
            } else {
                // From the third call on, a toast is shown; the text depends on the locale
                String data = decodeBase64("RG93bmxvYWRlZCBmcm9tINCwbmRy0L7QtdC1ZC5zdG9yZQ");
                
                if (isRussianLocale()) {
                    // Replaces the default text when the locale test passes.
                    data = decodeBase64("0KHQumHRh9Cw0L3QviDRgSDQsG5kctC+0LXQtWQucnUu");
                }

                Toast.makeText(ac, data, Toast.LENGTH_LONG).show();
            }
        }
    }

    private static boolean isRussianLocale() {
        String language = Locale.getDefault().getLanguage();
        // The language code is compared ignoring case; only ru and uk match.
        return "ru".equalsIgnoreCase(language) || "uk".equalsIgnoreCase(language);
    }
}
