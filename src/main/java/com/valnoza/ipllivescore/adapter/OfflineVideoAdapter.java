/*
 * Supplies a RecyclerView with rows showing OfflineItem titles, and on a click sends the listener
 * an index computed from the clicked row's adapter position. Rows appear only after updateItems
 * sets itemsCount from the list size and notifies the view. The adapter itself listens for clicks
 * on each row's main layout and finds the clicked holder through a tag set while binding. It then
 * converts that holder's position with a six-row block rule before calling OfflineVideoClick.
 */
package com.valnoza.ipllivescore.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnoza.ipllivescore.R;
import com.valnoza.ipllivescore.model.OfflineItem;

import java.util.ArrayList;

/**
 * RecyclerView adapter for OfflineItem titles. Clicks are reported to the listener as a remapped index
 * rather than the adapter position.
 */
public class OfflineVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {


    private static final int VIEW_TYPE_DEFAULT = 1;
    private static final int VIEW_TYPE_LOADER = 2;


    Activity activity;
    ArrayList<OfflineItem> offlineVideoItemrray;


    private OfflineVideoClickListener offlineVideoClickListener;

    private int itemsCount = 0;
    private boolean showLoadingView = false;

    /**
     * Holds the index from the most recent click; onClick overwrites it before using it.
     */
    int pos;


    public OfflineVideoAdapter(Activity activity, ArrayList<OfflineItem> offlineVideoItemrray) {
        this.activity = activity;
        this.offlineVideoItemrray = offlineVideoItemrray;


    }






    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Every holder is an OffVideoViewHolder from offline_video_layout, whatever the viewType,
        // so the cast in onBindViewHolder always holds.
        View itemView = LayoutInflater.from(activity).inflate(R.layout.offline_video_layout, parent, false);
        OffVideoViewHolder offVideoViewHolder = new OffVideoViewHolder(itemView);
        offVideoViewHolder.layout_offline_video_main.setOnClickListener(this);
        return offVideoViewHolder;

    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        OffVideoViewHolder holder = (OffVideoViewHolder) viewHolder;

        if (getItemViewType(position) == VIEW_TYPE_DEFAULT) {

            bindMyListItem(position, holder);


        } else if (getItemViewType(position) == VIEW_TYPE_LOADER) {
            bindLoadingFeedItem(holder);
        }
    }


    private class OffVideoViewHolder extends RecyclerView.ViewHolder {

        TextView txt_offline_video;
        RelativeLayout layout_offline_video_main;

        public OffVideoViewHolder(View itemView) {
            super(itemView);
            txt_offline_video = (TextView) itemView.findViewById(R.id.txt_offline_video);

            layout_offline_video_main = (RelativeLayout) itemView.findViewById(R.id.layout_offline_video_main);

        }
    }


    private void bindMyListItem(int position, OffVideoViewHolder holder) {

        OfflineItem offlineVideoItrm = offlineVideoItemrray.get(position);
        holder.txt_offline_video.setText(offlineVideoItrm.getTitle());
        holder.layout_offline_video_main.setTag(holder);
    }


    private void bindLoadingFeedItem(OffVideoViewHolder holder) {
        System.out.println("BindLoadingFeedItem >>>>>");
    }

    @Override
    public int getItemViewType(int position) {
        // showLoadingView starts false and this class never sets it, so each position is
        // VIEW_TYPE_DEFAULT.
        if (position == 0 && showLoadingView) {
            return VIEW_TYPE_LOADER;
        }
        return VIEW_TYPE_DEFAULT;
    }


    @Override
    public int getItemCount() {
        return itemsCount;
    }


    public void updateItems() {
        // Until this runs, getItemCount returns 0 and no rows are shown.
        itemsCount = offlineVideoItemrray.size();
        notifyDataSetChanged();
    }


    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        OffVideoViewHolder holder = (OffVideoViewHolder) v.getTag();
        // pos can be RecyclerView.NO_POSITION (-1) if the holder's position cannot be computed.
        // That is not above 5, so it reaches the listener as -1.
        pos = holder.getAdapterPosition();



        // Past the fifth row, shift the position back by the number of the six-row block it falls in
        int i;
        int arraySize = offlineVideoItemrray.size();
        int positionChange = 5;
        int startPosition =  5;
        int endPosition =  startPosition + 6;
        // Twice the list size bounds the number of blocks checked. For example, 10 items give 20 /
        // 6 = 3 iterations, covering windows 6-10, 12-16 and 18-22.
        int rewriteListSize =  arraySize * 2;

        // Positions 0 to 5 pass through unchanged. Window bounds are exclusive, so positions 6-10
        // lose 1 (8 becomes 7) and 12-16 lose 2 (13 becomes 11). Positions 11 and 17, and any
        // position past the last window, keep their value.
        if(pos > positionChange){
            for(i = 1; i <= rewriteListSize / 6; i++) {
                if(pos > startPosition && pos < endPosition) {
                    pos = pos -  i;
                    break;
                }
                startPosition += 6;
                endPosition += 6;
            }
        }


        if (viewId == R.id.layout_offline_video_main) {

            if (offlineVideoClickListener != null) {
                offlineVideoClickListener.OfflineVideoClick(pos);
            }
        }
    }

    public void setOfflineVideoClickListener(OfflineVideoClickListener offlineVideoClickListener) {
        this.offlineVideoClickListener = offlineVideoClickListener;
    }

    public interface OfflineVideoClickListener {
        void OfflineVideoClick(int position);
    }


}
