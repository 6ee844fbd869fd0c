/*
 * Shows each banner map as an image in a RecyclerView and opens a detail page when one is tapped.
 * onCreateViewHolder inflates a row whose ImageView BannerViewHolder looks up once.
 * onBindViewHolder loads the map's "img" value through Picasso and attaches a click listener. That
 * listener passes the banner's img, title, id and description to BannerPagerActivity, with a
 * shared-element transition on the image. The list is held by reference, so changes to it show up
 * once the adapter is notified.
 */
package com.pelravex.rsauser.adapters;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pelravex.rsauser.R;
import com.pelravex.rsauser.pages.BannerPagerActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class BannerAdapter2 extends RecyclerView.Adapter<BannerAdapter2.BannerViewHolder> {
    ArrayList<HashMap<String, String>> banners;
    private LayoutInflater inflater;
    Activity activity;

    public BannerAdapter2(Activity activity, ArrayList<HashMap<String, String>> banners) {
        this.activity = activity;
        this.banners = banners;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public void onBindViewHolder(final BannerViewHolder holder, int position) {
        // getItemCount returns banners.size(), so position is below the size and the remainder
        // equals position; with 3 banners, position 2 gives index 2.
        final int pos = position%banners.size();
        final HashMap<String, String> banner = banners.get(pos);
        // The "img" value is treated as a path appended to the fixed base address, and the
        // launcher icon shows until the download finishes.
        Picasso.get()
                .load("https://www.carservice.example/"+banner.get("img"))
                .placeholder(R.mipmap.ic_launcher)
                .into(holder.image);
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The tapped image view and its transition name form the shared element for the
                // scene transition.
                Pair<View, String> pair = Pair.create(holder.image, ViewCompat.getTransitionName(holder.image));
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, pair);
                Intent intent = new Intent(activity, BannerPagerActivity.class);
                intent.putExtra("img", banner.get("img"));
                intent.putExtra("title", banner.get("title"));
                intent.putExtra("id", banner.get("id"));
                intent.putExtra("description", banner.get("description"));
                // The options bundle is passed only from API 16 up; older devices start the page
                // without the animation.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    activity.startActivity(intent, options.toBundle());
                else
                    activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return banners.size();
    }

    @Override
    public BannerViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.layout_unknow, viewGroup, false);
        return new BannerViewHolder(view);
    }

    public class BannerViewHolder extends RecyclerView.ViewHolder{
        ImageView image;
        public BannerViewHolder(View v) {
            super(v);
            image = v.findViewById(R.id.img);
        }
    }
}
