/*
 * Feeds a RecyclerView with OnOffWebItem rows, each showing a title and one status indicator, and
 * reports row clicks to a registered listener as the adapter position. Nothing is shown until
 * updateItems copies the list size into itemsCount and notifies the view, so callers fill the list
 * first and then call updateItems. Every view holder comes from the same row layout. The adapter
 * itself listens for clicks on each row's main layout and finds the clicked holder through the tag
 * set during binding.
 */
package com.valnoza.ipllivescore.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.NativeAdScrollView;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdsManager;
import com.valnoza.ipllivescore.R;
import com.valnoza.ipllivescore.model.OnOffWebItem;

import java.util.ArrayList;

/**
 * RecyclerView adapter for OnOffWebItem rows, showing a status indicator and reporting clicks by
 * adapter position.
 */
public class MyListRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {


    private static final int VIEW_TYPE_DEFAULT = 1;
    private static final int VIEW_TYPE_LOADER = 2;
    private static final int VIEW_TYPE_SCROLL = 3;

    Activity activity;

    ArrayList<OnOffWebItem> onOffWebItemArray;


    NativeAdsManager mAds;

    private NativeAdScrollView nativeAdScrollView;

    private MyListClickListener myListClickListener;

    /**
     * Row count reported to RecyclerView. It stays 0 until updateItems runs, and later edits to
     * the list have no effect on it until updateItems is called again.
     */
    private int itemsCount = 0;
    /**
     * Starts false and nothing in this class sets it, so getItemViewType returns VIEW_TYPE_DEFAULT
     * for every position.
     */
    private boolean showLoadingView = false;


    public MyListRecyclerAdapter(Activity activity, ArrayList<OnOffWebItem> onOffWebItemArray, NativeAdsManager mAds) {
        this.activity = activity;
        this.onOffWebItemArray = onOffWebItemArray;
        this.mAds = mAds;

    }






    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // viewType is ignored: every holder uses my_list_layout, which keeps the MyListViewHolder
        // casts in onBindViewHolder valid.
        View itemView = LayoutInflater.from(activity).inflate(R.layout.my_list_layout, parent, false);
        MyListViewHolder myListViewHolder = new MyListViewHolder(itemView);
        // One listener instance serves all rows; onClick tells rows apart by the holder tagged
        // onto this layout in bindMyListItem.
        myListViewHolder.layout_mylist_main.setOnClickListener(this);
        return myListViewHolder;




    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {



        if (getItemViewType(position) == VIEW_TYPE_DEFAULT) {
            MyListViewHolder holder = (MyListViewHolder) viewHolder;
            bindMyListItem(position, holder);


        } else if (getItemViewType(position) == VIEW_TYPE_LOADER) {
            MyListViewHolder holder = (MyListViewHolder) viewHolder;
            bindLoadingFeedItem(holder);
        }
    }


    public class MyListViewHolder extends  RecyclerView.ViewHolder {

        LinearLayout layout;
        TextView txt_title;
        RelativeLayout layout_online, layout_offline;
        ImageView img_web_view;
        RelativeLayout layout_mylist_main;

        public MyListViewHolder(View itemView) {
            super(itemView);
            layout = (LinearLayout) itemView.findViewById(R.id.hscrollContainer);
            txt_title = (TextView) itemView.findViewById(R.id.txt_title);
            layout_online = (RelativeLayout) itemView.findViewById(R.id.layout_online);
            layout_offline = (RelativeLayout) itemView.findViewById(R.id.layout_offline);
            img_web_view = (ImageView) itemView.findViewById(R.id.img_web_view);
            layout_mylist_main = (RelativeLayout) itemView.findViewById(R.id.layout_mylist_main);
        }
    }


    /**
     * Wraps a row whose hscrollContainer receives native ads. Each bindScrollViewHolder call adds
     * another NativeAdScrollView to that container and replaces the adapter's nativeAdScrollView
     * field.
     */
    public class MyAdViewHolder  extends  RecyclerView.ViewHolder {

        LinearLayout layout;





        public MyAdViewHolder(View itemView) {
            super(itemView);
            layout = (LinearLayout) itemView.findViewById(R.id.hscrollContainer);



        }

        public void bindScrollViewHolder(NativeAdsManager nativeAdsManager){

            nativeAdScrollView = new NativeAdScrollView(activity,nativeAdsManager, NativeAdView.Type.HEIGHT_300);
            layout.addView(nativeAdScrollView);

        }

    }



    private void bindMyListItem(int position, MyListViewHolder holder) {

        OnOffWebItem onOffWebItrm = onOffWebItemArray.get(position);

        holder.txt_title.setText(onOffWebItrm.getTitle());

        Log.d("Status", "Status = " + onOffWebItrm.getActStatus());

        // A matching status shows exactly one of the three indicators. Any other value leaves
        // whatever visibility an earlier binding of this recycled holder set, and a null status
        // throws.
        if (onOffWebItrm.getActStatus().equals("online")) {
            holder.layout_online.setVisibility(View.VISIBLE);
            holder.layout_offline.setVisibility(View.GONE);
            holder.img_web_view.setVisibility(View.GONE);



        } else if (onOffWebItrm.getActStatus().equals("offline")) {
            holder.layout_online.setVisibility(View.GONE);
            holder.layout_offline.setVisibility(View.VISIBLE);
            holder.img_web_view.setVisibility(View.GONE);
        }

        else if (onOffWebItrm.getActStatus().equals("web")) {
            holder.layout_online.setVisibility(View.GONE);
            holder.layout_offline.setVisibility(View.GONE);
            holder.img_web_view.setVisibility(View.VISIBLE);
        }


        // The tag lets onClick recover this holder, and through it the current position, from the
        // clicked view.
        holder.layout_mylist_main.setTag(holder);
    }


    private void bindLoadingFeedItem(MyListViewHolder holder) {
        System.out.println("BindLoadingFeedItem >>>>>");
    }

    @Override
    public int getItemViewType(int position) {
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
        // Snapshots the list size. With 8 items, getItemCount returns 8 until the next call,
        // whatever happens to the list meanwhile.
        itemsCount = onOffWebItemArray.size();
        notifyDataSetChanged();
    }


    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        MyListViewHolder holder = (MyListViewHolder) v.getTag();


        if (viewId == R.id.layout_mylist_main) {

            if (myListClickListener != null) {
                // getAdapterPosition reflects moves since binding. It can be
                // RecyclerView.NO_POSITION (-1) when the position cannot be computed, for example
                // right after notifyDataSetChanged, and that value is passed on unchanged.
                myListClickListener.myListClick(holder.getAdapterPosition());
            }
        }
    }

    public void setOnMyListClickListener(MyListClickListener myListClickListener){
        this.myListClickListener = myListClickListener;
    }

    public interface MyListClickListener{
        void myListClick(int position);
    }

}
