/*
 * Robolectric tests that launch MainActivity through the package's launch intent and check
 * DownloadNotice. Its toast appears from the third launch on, and its text changes with the
 * default locale. Its base64 helper round-trips text and rejects bad input. Launch counts carry
 * over between launches within one test, and the locale is restored afterwards.
 */
package com.LantaZo.SpaceMenace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.selnedor.DownloadNotice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    private static Intent launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Robolectric.buildActivity(MainActivity.class, intent).setup();
        return intent;
    }

    @Test
    public void noticeShowsFromTheThirdLaunch() {
        // The first launch also confirms that the launcher intent resolves to MainActivity; the
        // first two launches show no toast, and each later launch adds one.
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
        launch();
        assertEquals(0, ShadowToast.shownToastCount());
        launch();
        assertEquals(1, ShadowToast.shownToastCount());
        launch();
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void noticeTextFollowsTheLocale() {
        Locale.setDefault(Locale.ENGLISH);
        launch();
        launch();
        launch();
        String english = ShadowToast.getTextOfLatestToast();
        // Three English launches reach the first toast, and a fourth launch under Russian must
        // show different text.
        Locale.setDefault(new Locale("ru"));
        launch();
        assertNotEquals(english, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void decodeBase64() {
        String text = "Space Menace, версия 1.7";
        // Non-ASCII text survives encoding and decoding.
        assertEquals(text, DownloadNotice.decodeBase64(Base64.encodeToString(text.getBytes(), Base64.DEFAULT)));
        // "abcde" is not valid base64, and decoding it must raise IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> DownloadNotice.decodeBase64("abcde"));
    }
}
