/*
 * Shows a full-screen promotional image over an activity one second after the call, and only on
 * the app's first run; tapping the image opens a web page in a browser. showPromo checks and
 * clears a first-run flag in shared preferences, decodes a bitmap from an asset, rounds its
 * corners with makeRounded, adds it as an extra content view and fades it in and out with an
 * AnimatorSet. When the fade-out ends, the view is found again by its generated id and hidden. All
 * of this runs on the main looper, so the view calls happen on the UI thread.
 */
package app.promo;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class PromoBanner {
    /**
     * Returns a new ARGB_8888 bitmap the size of bm that keeps bm's pixels only inside a rounded
     * rectangle with corner radius r, with transparent pixels outside it. For example, a 400x300
     * bitmap with r 50 gets 50-pixel corner arcs.
     */
    public static Bitmap makeRounded(Bitmap bm, int r) {
        Bitmap o = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas cnv = new Canvas(o);
        Paint p = new Paint();
        Rect rect = new Rect(0, 0, bm.getWidth(), bm.getHeight());
        RectF rf = new RectF(rect);

        p.setAntiAlias(true);
        // Clears the canvas to fully transparent, so pixels outside the rounded shape end up with
        // zero alpha.
        cnv.drawARGB(0, 0, 0, 0);
        // Only the alpha of this mask colour matters, because the SRC_IN pass below keeps the
        // source bitmap's colours.
        p.setColor(0xff424242);
        cnv.drawRoundRect(rf, r, r, p);
        // SRC_IN draws bm only where the rounded mask already has alpha, which trims the corners.
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        cnv.drawBitmap(bm, rect, rect, p);
        return o;
    }

    public static void showPromo(final Activity activity){
        // The activity is captured and used one second later, after the delay.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                final Context ac = activity.getApplicationContext();
                // Shown only on the first run
                if (ac.getSharedPreferences("test_key", Context.MODE_PRIVATE).getBoolean("first", true)) {
                    // The flag is cleared before the image loads, so a failed load is never
                    // retried on a later run.
                    ac.getSharedPreferences("test_key", Context.MODE_PRIVATE).edit().putBoolean("first", false).apply();
                    final ImageView imageView = new ImageView(ac);

                    InputStream ims = null;
                    try {
                        // The asset is read as image data and decoded into a bitmap.
                        ims = ac.getAssets().open("aconnect-config.json");
                        Bitmap bitmap = BitmapFactory.decodeStream(ims);
                        imageView.setImageBitmap(makeRounded(bitmap, 50));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Leaves without adding any view; the promo will not appear again because
                        // the flag is already false.
                        return;
                    } finally {
                        if (ims != null) {
                            try {
                                ims.close();
                            } catch (IOException ignored) {}
                        }
                    }

                    final ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                    // Uses the activity's display on API 30 and above, and the window manager's
                    // default display on older versions.
                    int width = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? activity.getDisplay().getWidth() : activity.getWindowManager().getDefaultDisplay().getWidth();
                    int height = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? activity.getDisplay().getHeight() : activity.getWindowManager().getDefaultDisplay().getHeight();
                    // Padding is one twentieth of each display side, e.g. a 1080x2340 display
                    // gives 54 pixels left and right and 117 top and bottom.
                    imageView.setPadding(width / 20, height / 20, width / 20, height / 20);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                        imageView.setTranslationZ(1);
                    // The generated id lets the animation listener find this view again.
                    final int idImageView = View.generateViewId();
                    imageView.setId(idImageView);
                    // Starts invisible so the fade-in begins from zero alpha.
                    imageView.setAlpha(0f);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String url;
                            // The default locale's language picks one of three pages: zh, then ru,
                            // uk or be, then all others.
                            switch(Locale.getDefault().getLanguage()) {
                                case "zh":
                                    url = "https://promo-cn.example/";
                                    break;
                                case "ru":
                                case "uk":
                                case "be":
                                    url = "https://promo-ru.example/";
                                    break;
                                default:
                                    url = "https://promo.example/";
                                    break;
                            }

                            Intent myIntent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(url));
                            activity.startActivity(myIntent);
                        }
                    });

                    // Added on top of the existing content, filling the parent.
                    activity.addContentView(imageView, lp);

                    ObjectAnimator fadeIn = ObjectAnimator.ofFloat(imageView, View.ALPHA, 0f, 1f).setDuration(1000);
                    ObjectAnimator fadeOut = ObjectAnimator.ofFloat(imageView, View.ALPHA, 1f, 0f).setDuration(1000);
                    // Inside the set, fade-out starts after fade-in ends plus this delay: fully
                    // visible from 1 s to 3.5 s, gone at 4.5 s.
                    fadeOut.setStartDelay(2500);
                    fadeOut.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {}
            
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            try {
                                // GONE stops the invisible view from taking clicks; a missing view
                                // raises NullPointerException, which is ignored.
                                activity.findViewById(idImageView).setVisibility(View.GONE);
                            } catch (NullPointerException ignored) {}
                        }
            
                        @Override
                        public void onAnimationCancel(Animator animation) {}
            
                        @Override
                        public void onAnimationRepeat(Animator animation) {}
                        });
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.play(fadeIn).before(fadeOut);
                    animatorSet.start();
                }
            }
        }, 1000);
    }
}
