/*
 * Adapts a list of AdItem into RecyclerView rows: adapter position 0 is a header bar whose up
 * arrow finishes the hosting activity, and every later position shows one ad card. Positions map
 * to data by subtracting one, which is why the count is the data size plus one. Tapping an ad logs
 * an analytics event and opens the app's Play Store details page by package name. Download and
 * star numbers are turned into short labels before display.
 */
package com.att.cardadlibrary.listview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.att.cardadlibrary.R;
import com.att.cardadlibrary.viewpager.AdItem;
import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

public class ListAdAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    /**
     * Kept as the caller's list reference; the adapter does not copy it.
     */
    private List<AdItem> mData;
    /**
     * Must be an Activity because the header's up button calls finish() on it and ad clicks start
     * activities from it.
     */
    private Activity mContext;

    public ListAdAdapter(Activity context, List<AdItem> data) {
        this.mData = data;
        this.mContext = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // The view type comes from getItemViewType, so only position 0 inflates the header layout.
        if (viewType == TYPE_HEADER) {
            view = LayoutInflater.from(mContext).inflate(R.layout.activity_card_ad_list_action_bar, parent, false);
            return new HeaderViewHolder(view);
        }

        view = LayoutInflater.from(mContext).inflate(R.layout.card_ad_list, parent, false);
        return new MyItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Header holders need no binding; their click handler is set once in the constructor.
        if (holder instanceof MyItemViewHolder) {
            // Position 0 is the header, so items are shifted by one
            final AdItem adItem = mData.get(position - 1);
            MyItemViewHolder itemHolder = (MyItemViewHolder) holder;
            itemHolder.titleTextView.setText(adItem.getTitle());
            itemHolder.contentTextView.setText(adItem.getDetailShort());

            // For example 2,500,000 downloads gives "2 " plus the billion string plus "+".
            itemHolder.tvDownload.setText(getDownloadFormat(adItem.getDownloadNumber()));
            // Star numbers are stored as tenths, so 45 becomes "4.5"; formatting follows the
            // default locale.
            itemHolder.tvStar.setText(String.format("%.1f", adItem.getStarNumber() / 10f));
            Glide.with(mContext).load(adItem.getBannerLink()).into(itemHolder.banner);
            Glide.with(mContext).load(adItem.getIconLink()).into(itemHolder.icon);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logs with no parameters, then opens the store page through an ACTION_VIEW
                    // intent on the https details URL.
                    FirebaseAnalytics.getInstance(mContext).logEvent("Click_Card_Ads_2", null);

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + adItem.getPkg()));
                    mContext.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot for the header; an empty list still yields a count of 1.
        return mData.size() + 1;
    }

    /**
     * Uses integer division, so values truncate: 1,999 becomes "1 " plus the million string, and
     * 999 stays as "999 " plus the thousand string; negative numbers fall to the last branch.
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

    @Override
    public int getItemViewType(int position) {
        if (position == 0)
            return TYPE_HEADER;
        return TYPE_ITEM;
    }

    class MyItemViewHolder extends RecyclerView.ViewHolder {
        private ViewGroup bottomContainer;
        private ImageView banner;
        private ImageView icon;
        private TextView titleTextView;
        private TextView contentTextView;

        private TextView tvDownload;
        private TextView tvStar;

        private CardView cardView;

        public MyItemViewHolder(View itemView) {
            super(itemView);

            cardView = itemView.findViewById(R.id.cardView);
            bottomContainer = itemView.findViewById(R.id.bottom_container);
            banner = itemView.findViewById(R.id.banner);
            icon = itemView.findViewById(R.id.icon);
            titleTextView = itemView.findViewById(R.id.titleTextView);
            contentTextView = itemView.findViewById(R.id.contentTextView);
            tvDownload = itemView.findViewById(R.id.tvDownload);
            tvStar = itemView.findViewById(R.id.tvStar);
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
            View ivUp = itemView.findViewById(R.id.iv_up);
            ivUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mContext.finish();
                }
            });
        }
    }
}
