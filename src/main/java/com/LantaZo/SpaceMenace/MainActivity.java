/*
 * Starts the app screen and, on each creation, hands itself first to the promo banner and then to
 * the download notice.
 */
package com.LantaZo.SpaceMenace;

import android.app.Activity;
import android.os.Bundle;

import app.promo.PromoBanner;
import com.selnedor.DownloadNotice;

public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PromoBanner.showPromo(this);
        DownloadNotice.showNoticeOnce(this);
    }
}
