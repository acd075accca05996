/*
 * Robolectric tests that launch MainActivity and check the promo banner it adds to the content
 * view: its image, its padding, its fade-in and hiding over time, and that it shows only on the
 * first launch. They also check its rounded corners and the locale-dependent link a click opens.
 * Choreographer frames stay paused, so time moves only when the tests idle the main looper frame
 * by frame. The default locale is put back after each test.
 */
package app.promo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.LantaZo.SpaceMenace.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PromoBannerTest {
    private final Locale locale = Locale.getDefault();

    @Before
    public void pauseFrames() {
        // With frames paused, animations move only when advance idles the looper, which keeps the
        // fade timing fixed from run to run.
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    /** Runs the main looper on for ms milliseconds, a 16 ms frame at a time. */
    private static void advance(int ms) {
        // Steps round up to whole frames: advance(1000) runs 63 steps, with t going 0, 16, ...,
        // 992, so about 1008 ms pass.
        for (int t = 0; t < ms; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /** Launches MainActivity and returns it once the banner's delay is over. */
    private static Activity launch() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        advance(1000);
        return activity;
    }

    private static ViewGroup content(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }

    @Test
    public void bannerFadesInThenHidesOnFirstLaunchOnly() throws IOException {
        Activity activity = launch();
        ViewGroup content = content(activity);
        assertEquals(1, content.getChildCount());
        ImageView banner = (ImageView) content.getChildAt(0);
        Bitmap asset;
        // The bundled asset is decoded as an image, which gives the width, height and centre
        // colour that the banner's bitmap must match.
        try (InputStream in = activity.getAssets().open("aconnect-config.json")) {
            asset = BitmapFactory.decodeStream(in);
        }
        Bitmap shown = ((BitmapDrawable) banner.getDrawable()).getBitmap();
        assertEquals(asset.getWidth(), shown.getWidth());
        assertEquals(asset.getHeight(), shown.getHeight());
        // A clear top-left pixel shows the corners were rounded, while the centre pixel still
        // equals the source image.
        assertEquals(0, Color.alpha(shown.getPixel(0, 0)));
        assertEquals(asset.getPixel(asset.getWidth() / 2, asset.getHeight() / 2), shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        Display display = activity.getDisplay();
        // Padding is one twentieth of the display on each axis with integer division; a 320x470
        // display, for example, gives 16 left and 23 bottom.
        assertEquals(display.getWidth() / 20, banner.getPaddingLeft());
        assertEquals(display.getHeight() / 20, banner.getPaddingBottom());

        // After a further 1.1 s the fade-in is complete: view alpha 1, image alpha 255, and the
        // banner is still visible.
        advance(1100);
        assertEquals(1f, banner.getAlpha(), 0f);
        assertEquals(255, banner.getImageAlpha());
        assertEquals(View.VISIBLE, banner.getVisibility());
        // About 3.5 s later the banner is set to GONE.
        advance(3500);
        assertEquals(View.GONE, banner.getVisibility());

        // A second launch within the same test adds no child, so the record that the banner was
        // shown outlasts the first activity.
        assertEquals(0, content(launch()).getChildCount());
    }

    @Test
    public void makeRoundedClearsOnlyTheCorners() {
        Bitmap solid = Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888);
        solid.eraseColor(Color.RED);
        Bitmap rounded = PromoBanner.makeRounded(solid, 20);
        // The corner turns transparent while the top-edge middle and the centre stay red, and the
        // source keeps its red corner, so makeRounded leaves its input unchanged.
        assertEquals(0, Color.alpha(rounded.getPixel(0, 0)));
        assertEquals(Color.RED, rounded.getPixel(50, 0));
        assertEquals(Color.RED, rounded.getPixel(50, 30));
        assertEquals(Color.RED, solid.getPixel(0, 0));
    }

    @Test
    public void clickOpensTheLinkOfTheLanguage() {
        Activity activity = launch();
        View banner = content(activity).getChildAt(0);
        String[][] links = {
                {"zh", "https://promo-cn.example/"}, {"uk", "https://promo-ru.example/"}, {"de", "https://promo.example/"}};
        for (String[] link : links) {
            // The locale is switched before each click, so the link is chosen at click time:
            // Chinese, Ukrainian and German each map to the listed address.
            Locale.setDefault(new Locale(link[0]));
            banner.performClick();
            // getNextStartedActivity consumes the intent, so each iteration reads the one its own
            // click started.
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, started.getAction());
            assertEquals(link[1], started.getDataString());
        }
    }
}
