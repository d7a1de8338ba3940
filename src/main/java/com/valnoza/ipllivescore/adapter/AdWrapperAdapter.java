/*
 * Hands every non-ad row to the wrapped adapter after shifting its position past the ad rows
 * before it, and fills each ad row from one NativeAdsManager. That manager is made on the first
 * attach to a RecyclerView, and its load callback, like any full change of the wrapped adapter,
 * makes the whole list bind again. An instance is made only through Builder.with(...).build().
 */
package com.valnoza.ipllivescore.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdScrollView;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdsManager;
import com.valnoza.ipllivescore.R;

/**
 * Wraps another adapter and puts one native ad row after every 5 of its rows, so rows 5, 11, 17,
 * ... are ad rows; OfflineVideoAdapter.onClick maps a tapped row back on exactly that layout. An
 * ad row is the strip of MyListAdapter (layout scrollads) once the ads have loaded, and empty
 * before.
 */
public class AdWrapperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * With 5 the cycle is 6 rows: rows 0 to 4 are wrapped rows and row 5 is an ad row, and then
     * the pattern repeats.
     */
    private static final int ROWS_BETWEEN_ADS = 5;
    /**
     * The wrapped adapter must never use -1 as a view type of its own, or its rows would be built
     * as ad rows.
     */
    private static final int VIEW_TYPE_AD = -1;

    private final String placementId;
    private final RecyclerView.Adapter wrapped;
    private NativeAdsManager mAds;

    public static class Builder {
        private final String placementId;
        private final RecyclerView.Adapter wrapped;

        private Builder(String placementId, RecyclerView.Adapter wrapped) {
            this.placementId = placementId;
            this.wrapped = wrapped;
        }

        public static Builder with(String placementId, RecyclerView.Adapter wrapped) {
            return new Builder(placementId, wrapped);
        }

        public AdWrapperAdapter build() {
            return new AdWrapperAdapter(placementId, wrapped);
        }
    }

    private AdWrapperAdapter(String placementId, RecyclerView.Adapter wrapped) {
        this.placementId = placementId;
        this.wrapped = wrapped;
        // Follows the wrapped adapter's changes.
        wrapped.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The null check keeps a second attach from making another manager and loading its ads
        // again.
        if (mAds == null) {
            // Asks the ad network for up to 5 native ads for the placement.
            mAds = new NativeAdsManager(recyclerView.getContext(), placementId, 5);
            mAds.setListener(new NativeAdsManager.Listener() {
                @Override
                public void onAdsLoaded() {
                    notifyDataSetChanged();
                }

                @Override
                public void onAdError(AdError adError) {
                }
            });
            mAds.loadAds(NativeAd.MediaCacheFlag.ALL);
        }
    }

    private static boolean isAdRow(int position) {
        // Example: position 11 gives 11 % 6 = 5, so it is an ad row, while position 13 gives 1 and
        // is not.
        return position % (ROWS_BETWEEN_ADS + 1) == ROWS_BETWEEN_ADS;
    }

    private static int wrappedPosition(int position) {
        // Subtracts the number of ad rows before the position. Example: position 13 has 13 / 6 = 2
        // ad rows before it, so it maps to wrapped row 11.
        return position - position / (ROWS_BETWEEN_ADS + 1);
    }

    @Override
    public int getItemCount() {
        int count = wrapped.getItemCount();
        // Example: 12 wrapped rows give 12 + 2 = 14 rows, with ads at 5 and 11. With 5 wrapped
        // rows the list ends on the ad at row 5.
        return count + count / ROWS_BETWEEN_ADS;
    }

    @Override
    public int getItemViewType(int position) {
        return isAdRow(position) ? VIEW_TYPE_AD : wrapped.getItemViewType(wrappedPosition(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_AD) {
            View adRow = LayoutInflater.from(parent.getContext()).inflate(R.layout.scrollads, parent, false);
            return new RecyclerView.ViewHolder(adRow) {
            };
        }
        return wrapped.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!isAdRow(position)) {
            wrapped.onBindViewHolder(holder, wrappedPosition(position));
            return;
        }
        LinearLayout hscrollContainer = (LinearLayout) holder.itemView.findViewById(R.id.hscrollContainer);
        // A recycled ad holder may still hold an earlier scroll view, so the container is emptied
        // first.
        hscrollContainer.removeAllViews();
        // Before the load finishes, or after an error, which is ignored, the ad row stays empty.
        if (mAds != null && mAds.isLoaded()) {
            hscrollContainer.addView(new NativeAdScrollView(holder.itemView.getContext(), mAds, NativeAdView.Type.HEIGHT_300));
        }
    }
}
