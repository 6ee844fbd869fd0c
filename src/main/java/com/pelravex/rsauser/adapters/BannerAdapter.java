/*
 * Pages banner images in a ViewPager, loading each with Glide into an inflated banner layout. A
 * tap on a page asks the listener to dismiss when setAddress has not yet supplied an address. With
 * an address, a banner of type "1" opens the workshop ad page with a shared-element transition,
 * passing the coordinates, vehicle and banner id as string extras. The address and vehicle id are
 * read at tap time, so setter calls made after the pages are built still take effect.
 */
package com.pelravex.rsauser.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.pelravex.rsauser.R;
import com.pelravex.rsauser.callbacks.DismissListener;
import com.pelravex.rsauser.constants.RequestKeys;
import com.pelravex.rsauser.pages.WorkshopAdPage;
import com.pelravex.rsauser.pojo.BannerICarePojo;
import com.pelravex.rsauser.pojo.GoogleAddressPojo;
import com.bumptech.glide.Glide;

import androidx.core.view.ViewCompat;

import java.util.ArrayList;

public class BannerAdapter extends PagerAdapter {

    ArrayList<BannerICarePojo> banners;
    Activity activity;
    DismissListener listener;
    GoogleAddressPojo address;
    /**
     * Stays "1" until setVehicleId is called, and is sent as the vehicle id extra.
     */
    String vehicleId = "1";
    String vehicleNameFuel = "";

    public BannerAdapter(Activity activity, ArrayList<BannerICarePojo> banners, DismissListener listener) {
        this.activity = activity;
        this.banners = banners;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so an identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(activity).inflate(R.layout.custom_layout_icare_banner_add, container, false);
        final ImageView imageView = view.findViewById(R.id.imgBanner);
        Glide.with(activity).load(banners.get(position).getImg()).into(imageView);
        ((ViewPager) container).addView(view);
        // The position is kept in the view's tag so the click handler can look the banner up again
        // from the view it receives.
        view.setTag(position);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checked on every tap, so a page built before setAddress works once an address
                // has been set.
                if (address == null) {
                    listener.onDismiss();
                } else {
                    int position = (int) v.getTag();
                    final BannerICarePojo banner = banners.get(position);
                    // A banner of any other type does nothing on tap, and a null banner type would
                    // make equals throw.
                    if (banner.getBannerType().equals("1")) {
                        // Pairs the image with its own transition name, which is read when the tap
                        // happens, for the scene transition.
                        androidx.core.util.Pair<View, String> pair = androidx.core.util.Pair.create(imageView, ViewCompat.getTransitionName(imageView));
                        androidx.core.app.ActivityOptionsCompat options = androidx.core.app.ActivityOptionsCompat.makeSceneTransitionAnimation(activity, pair);
                        Intent in = new Intent(activity, WorkshopAdPage.class);
                        // Prefixing an empty string turns each value into a string extra, and a
                        // null object becomes "null".
                        in.putExtra(RequestKeys.LATITUDE, "" + address.getLatitude());
                        in.putExtra(RequestKeys.LONGITUDE, "" + address.getLongitude());
                        in.putExtra(RequestKeys.VEHICLE_ID, "" + vehicleId);
                        in.putExtra(RequestKeys.VEHICLE_NAME_FUEL, "" + vehicleNameFuel);
                        in.putExtra(RequestKeys.CITY_BANNER_ID, "" + banner.getId());
                        activity.startActivity(in, options.toBundle());
                    }
                }
            }
        });
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    public void setAddress(GoogleAddressPojo address) {
        this.address = address;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }
}
