/*
 * Shows a house ad from the shared list full screen, taking the next item on each showAd call.
 * Because the activity is started by a plain intent, the chosen item, listener, rotation index and
 * countdown length live in static fields that the constructor and showAd fill and the activity
 * reads in onCreate. The activity lays out a square or wide banner and counts down before the
 * close button appears. A click on any ad element opens the Play Store page of the item's package.
 * The close is reported to the listener, and Firebase Analytics logs each show and click.
 */
package com.att.cardadlibrary.fullscreen;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.att.cardadlibrary.HouseAdSdk;
import com.att.cardadlibrary.R;
import com.att.cardadlibrary.viewpager.AdItem;
import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;

public class InterstitialAd {

    /**
     * Static so the activity, started with no extras, can read the item showAd picked; the latest
     * showAd call wins.
     */
    private static AdItem adItem;
    private static AdListener adListener;
    /**
     * Shared by all instances, so the rotation carries on across separate InterstitialAd objects.
     */
    private static int ad_index;
    private Context mContext;
    private boolean isLoaded = false;
    /**
     * Seconds, static like the item, so the last constructed instance sets the countdown for every
     * later showing.
     */
    private static long mTime_show;


    public InterstitialAd(Context context, long time_show) {
        this.mContext = context;
        // Zero or negative lengths fall back to 5 seconds: 3 stays 3, while 0 or -1 becomes 5.
        if (time_show > 0) {
            mTime_show = time_show;
        } else {
            mTime_show = 5;
        }
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    public void setAdListener(AdListener adListener) {
        // Stored statically, so setting a listener on one instance replaces it for all of them.
        InterstitialAd.adListener = adListener;
    }

    /**
     * Returns true only when an item was picked and the screen was started; false when init has
     * not run, left the list empty, or the picked slot holds null.
     */
    public boolean showAd() {
        boolean isShow = false;
        if (HouseAdSdk.isLoaded()) {
            // Round robin: the index wraps to 0 at the list size (or past it, after init gave a
            // shorter list), so 3 items show 0, 1, 2, 0, and so on.
            if (ad_index >= HouseAdSdk.dataList.size()) {
                ad_index = 0;
            }
            // Post-increment takes the current slot and moves the index on for the next call.
            adItem = HouseAdSdk.dataList.get(ad_index++);
            if (adItem != null) {
                isShow = true;
                mContext.startActivity(new Intent(mContext, InterstitialAdActivity.class));
            }
        }
        return isShow;
    }

    /**
     * Nested activity that reads the outer class's static item, listener and time instead of
     * intent extras.
     */
    public static class InterstitialAdActivity extends Activity {

        private ImageView ivClose;
        private ProgressBar barTime;
        private ValueAnimator valueAnimator;


        /**
         * Static, so onCreate resets it to false; without that, a previous showing's true would
         * allow an immediate exit.
         */
        private static boolean isCanExit = false;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Reached when the activity starts without a prior successful showAd; finish here
            // still calls the listener's onAdClosed.
            if (adItem == null) {
                finish();
                return;
            }
            // A null square link picks the wide layout and, below, the wide banner image; any
            // non-null link, even an empty one, picks the square ones.
            if (adItem.getBannerSquareLink() == null) {
                setContentView(R.layout.activity_interstitial);
            } else {
                setContentView(R.layout.activity_interstitial_square);
            }

            // A configuration change recreates the activity, which logs this event again and
            // restarts the countdown.
            FirebaseAnalytics.getInstance(this).logEvent("show_house_ad_interstitial", null);

            isCanExit = false;
            ivClose = findViewById(R.id.close);
            // The close click goes on the container, not the icon, so it is registered even while
            // the icon is hidden during the countdown.
            findViewById(R.id.close_container).setOnClickListener(onClickListener);
            barTime = findViewById(R.id.barTimer);
            ImageView ivIcon = findViewById(R.id.icon);
            ImageView ivBanner = findViewById(R.id.banner);
            TextView tvTitle = findViewById(R.id.title);
            TextView tvDescription = findViewById(R.id.des);
            TextView tvCta = findViewById(R.id.bt_cta);

            // All five ad elements share one listener, which opens the store page.
            ivIcon.setOnClickListener(onClickListener);
            ivBanner.setOnClickListener(onClickListener);
            tvTitle.setOnClickListener(onClickListener);
            tvDescription.setOnClickListener(onClickListener);
            tvCta.setOnClickListener(onClickListener);

            tvTitle.setText(adItem.getTitle());
            tvDescription.setText(adItem.getDetailLong());
            Glide.with(this).load(adItem.getIconLink()).into(ivIcon);
            if (adItem.getBannerSquareLink() == null) {
                Glide.with(this).load(adItem.getBannerLink()).into(ivBanner);
            } else {
                Glide.with(this).load(adItem.getBannerSquareLink()).into(ivBanner);
            }
            startTimer(mTime_show);
        }

        /**
         * The bar counts down from 100 to 0 over the given seconds, so 5 gives 5000 ms. The close
         * icon stays hidden until the end.
         */
        private void startTimer(long seconds) {
            barTime.setMax(100);
            barTime.setProgress(100);
            barTime.setVisibility(View.VISIBLE);
            ivClose.setVisibility(View.GONE);
            // The animator runs from 0 to 100 and the bar shows the remainder, so at value 30 the
            // bar reads 70; the interpolator makes the bar move slowly at the start and the end.
            valueAnimator = ValueAnimator.ofInt(0, 100);
            valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            valueAnimator.setDuration(seconds * 1000);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int currentValue = (Integer) animation.getAnimatedValue();
                    barTime.setProgress(100 - currentValue);
                }
            });
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Also reached when a click calls end(), so clicking the ad shows the close
                    // button at once.
                    isCanExit = true;
                    barTime.setVisibility(View.GONE);
                    ivClose.setVisibility(View.VISIBLE);
                }
            });
            valueAnimator.start();
        }

        private View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int viewId = v.getId();
                // Clicks on close do nothing until the countdown ends or the ad has been clicked.
                if (viewId == R.id.close_container) {
                    if (isCanExit) {
                        finish();
                    }
                } else if (viewId == R.id.icon || viewId == R.id.banner || viewId == R.id.title || viewId == R.id.des || viewId == R.id.bt_cta) {
                    // If no app handles the store link, the error is printed and the logging and
                    // unlocking below still run.
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + adItem.getPkg())));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    FirebaseAnalytics.getInstance(InterstitialAdActivity.this).logEvent("click_house_ad_interstitial", null);
                    if (valueAnimator != null) {
                        // Ending the animator jumps the bar to zero and runs the end listener; the
                        // flag below also covers a null animator.
                        valueAnimator.end();
                    }
                    isCanExit = true;
                }
            }
        };

        @Override
        public void finish() {
            // Each call here, including the early one in onCreate for a null item, reaches the
            // listener's onAdClosed after the activity is marked finishing.
            super.finish();
            if (adListener != null) {
                adListener.onAdClosed();
            }
        }

        @Override
        protected void onDestroy() {
            // The countdown ends with this screen, so it cannot open a later showing early.
            if (valueAnimator != null) {
                // Listeners are removed before cancel, because cancel would otherwise run
                // onAnimationEnd and change the views of a destroyed screen.
                valueAnimator.removeAllListeners();
                valueAnimator.cancel();
            }
            super.onDestroy();
        }

        @Override
        public void onBackPressed() {
            // Back is ignored during the countdown, the same rule as the close button.
            if (isCanExit) {
                super.onBackPressed();
            }
        }
    }
}
