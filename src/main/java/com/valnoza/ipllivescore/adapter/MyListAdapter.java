/*
 * Builds ListView rows from OnOffWebItem entries, each showing its title and one of three status
 * indicators chosen by its status string. Once the native ads manager has loaded, getView puts a
 * horizontally scrolling native ad strip at position 2 instead of an item row. The list and ads
 * manager are held by reference, so getCount follows the list's current size.
 */
package com.valnoza.ipllivescore.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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

public class MyListAdapter extends BaseAdapter {



    Context ctx;
    ArrayList<OnOffWebItem> onOffWebItemArray;

    /**
     * Shared field that each non-ad getView call reassigns; each row also keeps its own holder as
     * its tag.
     */
    ViewHolder viewHolder;
    NativeAdScrollView nativeAdScrollView;




    private int itemsCount = 0;

    NativeAdsManager mAds,manager;

    public MyListAdapter(Context context, ArrayList<OnOffWebItem> onOffWebItemArray, int textViewResourceId, NativeAdsManager mAds) {

        this.onOffWebItemArray = onOffWebItemArray;
        this.mAds = mAds;
        ctx = context;
    }

    @Override
    public int getCount() {
        // Counts only list items, so the ad row does not add a row. With five items and ads
        // loaded, the ad strip fills position 2 and the item at index 2 is not shown.
        return onOffWebItemArray.size();
    }

    @Override
    public Object getItem(int position) {
        return onOffWebItemArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View rowView = null;

        // Ads appear only after mAds reports loaded. Until then position 2 renders its normal item
        // row, so that row can change kind between calls.
        if(position == 2 && mAds.isLoaded() && onOffWebItemArray.size()>= 2){

            LayoutInflater inflater = LayoutInflater.from(ctx);
            rowView = inflater.inflate(R.layout.scrollads, null);


            if(mAds.isLoaded()){
                // A new NativeAdScrollView is built each time this row is requested, drawing ads
                // from the shared manager, and the field keeps only the latest one.
                nativeAdScrollView = new NativeAdScrollView(ctx,mAds, NativeAdView.Type.HEIGHT_300);
                LinearLayout hscrollContainer = (LinearLayout) rowView.findViewById(R.id.hscrollContainer);
                hscrollContainer.addView(nativeAdScrollView);
            }



        }

        else {


            LayoutInflater inflater = LayoutInflater.from(ctx);
            // convertView is not reused, so each call inflates and binds a new row.
            rowView = inflater.inflate(R.layout.my_list_layout, parent, false);
            viewHolder = new ViewHolder();

            viewHolder.txt_title = (TextView) rowView.findViewById(R.id.txt_title);
            viewHolder.layout_online = (RelativeLayout) rowView.findViewById(R.id.layout_online);
            viewHolder.layout_offline = (RelativeLayout) rowView.findViewById(R.id.layout_offline);
            viewHolder.img_web_view = (ImageView) rowView.findViewById(R.id.img_web_view);
            viewHolder.layout_mylist_main = (RelativeLayout) rowView.findViewById(R.id.layout_mylist_main);


            OnOffWebItem onOffWebItrm = onOffWebItemArray.get(position);
            viewHolder.txt_title.setText(onOffWebItrm.getTitle());

            Log.d("Status", "Status = " + onOffWebItrm.getActStatus());

            // A matching status makes exactly one indicator visible. Any other string leaves the
            // visibilities the layout defines, and a null status throws because equals is called
            // on it.
            if (onOffWebItrm.getActStatus().equals("online")) {
                viewHolder.layout_online.setVisibility(View.VISIBLE);
                viewHolder.layout_offline.setVisibility(View.GONE);
                viewHolder.img_web_view.setVisibility(View.GONE);

            } else if (onOffWebItrm.getActStatus().equals("offline")) {
                viewHolder.layout_online.setVisibility(View.GONE);
                viewHolder.layout_offline.setVisibility(View.VISIBLE);
                viewHolder.img_web_view.setVisibility(View.GONE);
            } else if (onOffWebItrm.getActStatus().equals("web")) {
                viewHolder.layout_online.setVisibility(View.GONE);
                viewHolder.layout_offline.setVisibility(View.GONE);
                viewHolder.img_web_view.setVisibility(View.VISIBLE);
            }


            rowView.setTag(viewHolder);
        }



        return rowView;
    }

    private static class ViewHolder {


        TextView txt_title;
        RelativeLayout layout_online,layout_offline;
        ImageView img_web_view;
        RelativeLayout layout_mylist_main;
    }






}
