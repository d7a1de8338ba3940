/*
 * Renders UrlEntry titles as ListView rows through an ArrayAdapter. Once the native ads manager
 * has loaded, position 1 becomes a horizontally scrolling native ad strip. The ArrayAdapter's
 * count comes from the items list, so the ad row takes the place of the item at index 1 rather
 * than adding a row.
 */
package com.valnoza.ipllivescore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdScrollView;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdsManager;
import com.valnoza.ipllivescore.R;
import com.valnoza.ipllivescore.model.UrlEntry;

import java.util.ArrayList;

public class VideoListAdapter  extends ArrayAdapter<UrlEntry> {

    TextView mAdBody;
    Button mAdCallToAction;
    ImageView mAdIcon;
    MediaView mAdMedia;
    TextView mAdSocialContext;
    TextView mAdTitle;

    NativeAd mAd = null;

    ViewHolder viewHolder;
    private NativeAdsManager mAds,manager;
    Context _context;
    private NativeAdScrollView nativeAdScrollView;

    public VideoListAdapter(Context context, int resource, ArrayList<UrlEntry> items,  NativeAdsManager ads) {
        super(context, resource, items);
        _context = context;

        mAds = ads;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        View rowView = null;
        // While ads are not yet loaded, position 1 falls through to a normal title row, so the
        // same position can change kind between calls.
        if(position == 1 && mAds.isLoaded()){

            LayoutInflater inflater = LayoutInflater.from(_context);
            rowView = inflater.inflate(R.layout.scrollads, null);


            if(mAds.isLoaded()){
                // A new scroll view is created every time position 1 is requested; the field keeps
                // only the most recent one.
                nativeAdScrollView = new NativeAdScrollView(_context,mAds, NativeAdView.Type.HEIGHT_300);
                LinearLayout hscrollContainer = (LinearLayout) rowView.findViewById(R.id.hscrollContainer);
                hscrollContainer.addView(nativeAdScrollView);
            }



        } else {

            final LayoutInflater inflater = LayoutInflater.from(getContext());
            // convertView is ignored, so each call inflates and tags a fresh row.
            rowView = inflater.inflate(R.layout.row_video_list, parent, false);

            // configure view holder
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) rowView.findViewById(R.id.textView);
            rowView.setTag(viewHolder);


            UrlEntry item = getItem(position);
            // A null entry in the items list skips setText, leaving the title with the layout's
            // own text.
            if (item != null) {

                viewHolder.title.setText(item.getTitle());

            }

        }

        return rowView;
    }


    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();

    }







    private static class ViewHolder {
        TextView title;
    }

}
