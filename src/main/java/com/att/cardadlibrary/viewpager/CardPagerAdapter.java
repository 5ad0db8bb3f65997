/*
 * Feeds AdItem data into a ViewPager as tinted cards: each page inflates a card layout, fills it
 * from its ad, and colors it from the banner image's dominant color. Two parallel lists are kept
 * index-aligned, mData for ads and mViews for the card view currently instantiated at each
 * position, with null where a page is not created or was destroyed.
 * CustomViewPagerCardView.loadData adds every ad before setting the adapter, since getCount reads
 * mData and no change notification is sent. The base elevation comes from the first card inflated
 * and is exposed through the CardAdapter contract.
 */
package com.att.cardadlibrary.viewpager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.graphics.ColorUtils;
import androidx.palette.graphics.Palette;
import androidx.viewpager.widget.PagerAdapter;

import com.att.cardadlibrary.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

public class CardPagerAdapter extends PagerAdapter implements CardAdapter {

    /**
     * Holds the card from the most recent instantiateItem call only; it is overwritten for each
     * page.
     */
    CardView cardView;
    private List<AdItem> mData;
    private List<CardView> mViews;
    /**
     * Shared by all cards; written and read inside the same palette callback for each banner.
     */
    private boolean isDarkText = false;
    private float mBaseElevation;
    private Context mContext;

    public CardPagerAdapter(Context context) {
        mData = new ArrayList<>();
        mViews = new ArrayList<>();
        this.mContext = context;
    }

    public void addCardItem(AdItem item) {
        // Adds a null placeholder so mViews keeps the same size and index as mData.
        mViews.add(null);
        mData.add(item);
    }

    @Override
    public float getBaseElevation() {
        return mBaseElevation;
    }

    @Override
    public CardView getCardViewAt(int position) {
        // Returns null for positions not currently instantiated.
        return mViews.get(position);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.card_ad, container, false);

        container.addView(view);

        cardView = view.findViewById(R.id.cardView);
        bind(mData.get(position), view);

        // Zero means not yet recorded, so the first card inflated sets the base elevation.
        if (mBaseElevation == 0) {
            mBaseElevation = cardView.getCardElevation();
        }
        mViews.set(position, cardView);

        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseAnalytics.getInstance(mContext).logEvent("Click_Card_Ads", null);
                // position is the page index captured when the page was created, looked up again
                // in mData at click time.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + mData.get(position).getPkg()));
                mContext.startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
        // Clearing the slot keeps getCardViewAt from handing back a detached card.
        mViews.set(position, null);
    }

    public void bind(AdItem item, View view) {
        ViewGroup topContainer = view.findViewById(R.id.top_container);
        ViewGroup bottomContainer = view.findViewById(R.id.bottom_container);
        ImageView banner = view.findViewById(R.id.banner);
        ImageView icon = view.findViewById(R.id.icon);
        TextView titleTextView = view.findViewById(R.id.titleTextView);
        TextView contentTextView = view.findViewById(R.id.contentTextView);
        TextView tvCTA = view.findViewById(R.id.tv_cta);

        TextView tvDownload = view.findViewById(R.id.tvDownload);
        TextView tvStar = view.findViewById(R.id.tvStar);
        ImageView ivDownload = view.findViewById(R.id.ivDownload);
        ImageView ivStar = view.findViewById(R.id.ivStar);

        titleTextView.setText(item.getTitle());
        contentTextView.setText(item.getDetailShort());

        // Zero or negative counts hide both the label and its icon instead of showing a formatted
        // number.
        if (item.getDownloadNumber() > 0) {
            tvDownload.setText(getDownloadFormat(item.getDownloadNumber()));
            tvDownload.setVisibility(View.VISIBLE);
            ivDownload.setVisibility(View.VISIBLE);
        } else {
            tvDownload.setVisibility(View.GONE);
            ivDownload.setVisibility(View.GONE);
        }
        // Tenths to one decimal in the default locale, for example 38 becomes "3.8".
        tvStar.setText(String.format("%.1f", (item.getStarNumber() / 10f)));

        // Tint the card and text from the banner's dominant color
        Glide.with(mContext).asBitmap().load(item.getBannerLink()).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull final Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                // The decoded bitmap is shown in the banner and also used as the palette source,
                // so the color matches the image on screen.
                Glide.with(mContext).load(resource).into(banner);
                Palette.Builder builder = new Palette.Builder(resource);
                builder.generate(new Palette.PaletteAsyncListener() {
                    @Override
                    public void onGenerated(Palette palette) {
                        int defaultColor = Color.BLACK;
                        int textColor;
                        // Falls back to black when no dominant swatch exists; black has luminance
                        // 0, so it counts as dark and gets light text.
                        final int mutedColor = palette.getDominantColor(defaultColor);
                        setDarkText(!isDark(mutedColor));

                        // Three stops from bottom to top: two solid stops, then the same RGB with
                        // alpha cleared to 0, so the lower part is solid and it fades to
                        // transparent at the top.
                        GradientDrawable gd = new GradientDrawable(
                                GradientDrawable.Orientation.BOTTOM_TOP,
                                new int[]{mutedColor, mutedColor, mutedColor & 0x00FFFFFF});

                        // Layouts with a bottom container get the gradient; otherwise a top
                        // container gets a solid fill, and with neither only the card background
                        // changes.
                        if (bottomContainer != null)
                            bottomContainer.setBackground(gd);
                        else if (topContainer != null) {
                            topContainer.setBackgroundColor(mutedColor);
                        }

                        int darkText = mContext.getResources().getColor(R.color.text_dark);
                        int lightText = mContext.getResources().getColor(R.color.text_light);
                        if (isDarkText) {
                            textColor = darkText;
                            titleTextView.setTextColor(textColor);
                            contentTextView.setTextColor(textColor);
                            tvDownload.setTextColor(textColor);
                            tvStar.setTextColor(textColor);
                            tvCTA.setTextColor(textColor);

                            tvCTA.setBackgroundResource(R.drawable.cta_bg_dark);

                            ivDownload.setColorFilter(textColor);
                            ivStar.setColorFilter(textColor);
                        } else {
                            textColor = lightText;
                            titleTextView.setTextColor(textColor);
                            contentTextView.setTextColor(textColor);
                            tvDownload.setTextColor(textColor);
                            tvStar.setTextColor(textColor);
                            tvCTA.setTextColor(textColor);

                            tvCTA.setBackgroundResource(R.drawable.cta_bg_light);

                            ivDownload.setColorFilter(textColor);
                            ivStar.setColorFilter(textColor);
                        }
                        // Looked up from this page's view rather than the cardView field, which
                        // may by now point at another page.
                        CardView cardView = view.findViewById(R.id.cardView);
                        cardView.setCardBackgroundColor(mutedColor);
                    }
                });
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {

            }
        });
        Glide.with(mContext).load(item.getIconLink()).into(icon);
    }

    public void setDarkText(boolean isDarkText) {
        this.isDarkText = isDarkText;
    }

    /**
     * Relative luminance below 0.5 counts as dark; white at 1.0 is light and gets dark text.
     */
    boolean isDark(int color) {
        return ColorUtils.calculateLuminance(color) < 0.5;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /**
     * Integer division truncates: 12,345 becomes "12 " plus the million string plus "+"; values
     * under 1,000 keep the thousand string.
     */
    private String getDownloadFormat(long number) {
        String downloadFormat;
        if (number >= 1000000) {
            downloadFormat = number / 1000000 + " " + mContext.getString(R.string.billion) + "+";
        } else if (number >= 1000) {
            downloadFormat = number / 1000 + " " + mContext.getString(R.string.million) + "+";
        } else {
            downloadFormat = number + " " + mContext.getString(R.string.thousand) + "+";
        }
        return downloadFormat;
    }
}
