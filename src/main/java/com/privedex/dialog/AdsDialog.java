/*
 * Shows a promoted app in a dialog. setAdsInfo fills the text views, keeps the package name for
 * the click handler, reports the text to an optional OnAdsLoaded listener, then downloads the icon
 * and banner on a background task and applies them on the main thread. Tapping the image, the
 * container or the view button opens that package's store page; the cancel button finishes the
 * hosting activity.
 */
package com.privedex.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendevel.controlcenter.R;
import com.privedex.activity.MainActivity;
import com.privedex.animation.ActivityAnim;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AdsDialog extends Dialog {

    private MainActivity mContext;
    private TextView adsTextFirst, adsTextSecond, adsTextDeveloper;
    private ImageView adsImage, adsIcon;
    /**
     * Becomes true as soon as setAdsInfo is called, before either image has downloaded, so it
     * means the text was set, not that the images are showing.
     */
    private boolean isLoaded = false;
    private ViewGroup adsContainer;
    private boolean isAdsOn;
    private Bitmap bitmapIcon, bitmapBanner;
    /**
     * Set only by setAdsInfo; the store link built on click uses whatever value it holds at that
     * moment.
     */
    private String adsPakageName;
    private OnAdsLoaded onAdsLoaded;

    public AdsDialog(MainActivity context) {
        super(context, android.R.style.Theme_Holo_Dialog_NoActionBar);
        mContext = context;
        isLoaded = false;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_ads);
        setCanceledOnTouchOutside(false);

        findViewById(R.id.ads_dialog_main_container).setOnClickListener(onClick);
        findViewById(R.id.ads_dialog_btCancle).setOnClickListener(onClick);
        findViewById(R.id.ads_dialog_btView).setOnClickListener(onClick);

        adsContainer = findViewById(R.id.ads_dialog_main_container);
        adsImage = findViewById(R.id.ads_dialog_image);
        adsIcon = findViewById(R.id.ads_dialog_icon);
        adsTextFirst = findViewById(R.id.ads_dialog_title);
        adsTextDeveloper = findViewById(R.id.ads_dialog_developer);
        adsTextSecond = findViewById(R.id.ads_dialog_content);

        adsContainer.setOnClickListener(onClick);
        adsImage.setOnClickListener(onClick);
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    public void setOnAdsLoaded(OnAdsLoaded onAdsLoaded) {
        this.onAdsLoaded = onAdsLoaded;
    }

    /**
     * One listener serves every clickable view and dispatches on the view id; the container, the
     * image and the view button share one branch.
     */
    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.ads_dialog_btCancle:
                    // Finishes the whole activity rather than only dismissing the dialog.
                    mContext.finish();
                    break;
                case R.id.ads_dialog_btView:
                case R.id.ads_dialog_main_container:
                case R.id.ads_dialog_image:
                    // Builds a Play Store details link from the saved package name and starts it
                    // from the hosting activity.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + adsPakageName));
                    mContext.startActivity(browserIntent);
                    ActivityAnim.slideIn(mContext);
                    break;
            }
        }
    };

    /**
     * A null title, description or developer leaves that view's current text in place, but the
     * listener still gets the raw values, nulls included. The listener is called synchronously
     * before the image task starts, so one set after this call misses the title event.
     */
    public void setAdsInfo(boolean isAdsOn, String urlIcon, String urlImage, String title, String developer, String description, String packageName) {
        isLoaded = true;
        this.isAdsOn = isAdsOn;
        if (title != null)
            adsTextFirst.setText(title);
        if (description != null)
            adsTextSecond.setText(description);
        if (developer != null)
            adsTextDeveloper.setText(developer);

        this.adsPakageName = packageName;

        if (onAdsLoaded != null) {
            onAdsLoaded.onAdsTitleLoaded(title, description, packageName);
        }

        // The URLs are passed in order: doInBackground reads index 0 as the icon and index 1 as
        // the banner.
        new loadImage().execute(urlIcon, urlImage);
    }

    /**
     * Forwards straight to the activity and touches none of this dialog's views or fields.
     */
    public void setMainBannerAdsInfo(String urlIcon, String urlImage, String title, String developer) {
        mContext.setAdsBannerInfo(urlIcon, urlImage, title, developer);
    }

    /**
     * Each download has its own try block. If one fails, the other still loads, and the failed
     * image is cleared rather than left showing the previous ad's.
     */
    class loadImage extends AsyncTask<String, Void, Void> {

        /**
         * Runs off the main thread and writes into the dialog's bitmap fields, which onPostExecute
         * reads afterwards. A null URL makes new URL throw, and data that cannot be decoded makes
         * decodeStream return null; either way that bitmap ends up null.
         */
        @Override
        protected Void doInBackground(String... urls) {
            try {
                URL url = new URL(urls[0]);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                // try-with-resources closes the stream, and the finally disconnects even when
                // decoding throws.
                try (InputStream input = connection.getInputStream()) {
                    bitmapIcon = BitmapFactory.decodeStream(input);
                } finally {
                    connection.disconnect();
                }
            } catch (Exception e) {
                bitmapIcon = null;
                e.printStackTrace();
            }

            try {
                URL url = new URL(urls[1]);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                try (InputStream input = connection.getInputStream()) {
                    bitmapBanner = BitmapFactory.decodeStream(input);
                } finally {
                    connection.disconnect();
                }
            } catch (Exception e) {
                bitmapBanner = null;
                e.printStackTrace();
            }

            return null;
        }

        /**
         * Runs on the main thread, so the views can be updated here.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // A null bitmap clears its view. onAdsImageLoaded fires for the icon only, never for
            // the banner.
            if (bitmapIcon != null) {
                adsIcon.setImageBitmap(bitmapIcon);
                if (onAdsLoaded != null) {
                    onAdsLoaded.onAdsImageLoaded(bitmapIcon);
                }
            } else {
                adsIcon.setImageDrawable(null);
            }

            if (bitmapBanner != null) {
                adsImage.setImageBitmap(bitmapBanner);
            } else {
                adsImage.setImageDrawable(null);
            }
        }
    }

    public interface OnAdsLoaded {
        void onAdsTitleLoaded(String title, String description, String packageName);
        void onAdsImageLoaded(Bitmap bitmap);
    }
}
