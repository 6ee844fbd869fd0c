/*
 * Shows the package entries of an SPListPojo in a RecyclerView using two card kinds, chosen for
 * each item by its view type string: priced package cards and quote cards with bullet highlights.
 * A package card opens either the workshop products page or the product detail page, depending on
 * the list's vertical flag, and passes the adapter's address and vehicle id. A quote card opens
 * the package bid page using values taken from the package itself. The address is read at tap time
 * and must be non-null whenever a package card is tapped.
 */
package com.pelravex.rsauser.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelravex.rsauser.R;
import com.pelravex.rsauser.constants.RequestKeys;
import com.pelravex.rsauser.pages.PkgBidPage;
import com.pelravex.rsauser.pages.ProductServiceDetailPage;
import com.pelravex.rsauser.pages.WorkshopProductsPage;
import com.pelravex.rsauser.pojo.GoogleAddressPojo;
import com.pelravex.rsauser.pojo.HomeWpListPojo;
import com.pelravex.rsauser.pojo.SPListPojo;
import com.bumptech.glide.Glide;

import java.util.List;

public class PackageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    SPListPojo list;
    GoogleAddressPojo address;
    LayoutInflater inflater;
    Activity activity;
    String vehicleId = "1";

    public PackageAdapter(Activity activity, SPListPojo list, GoogleAddressPojo address, String vehicleId) {
        this.activity = activity;
        this.list = list;
        this.address = address;
        this.vehicleId = vehicleId;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getItemCount() {
        // Reads the list's entries on every call, so that list must not be null.
        return list.getWpList().size();
    }

    @Override
    public int getItemViewType(int position) {
        HomeWpListPojo pkg = list.getWpList().get(position);
        // Type "1" gets a package card and any other string gets a quote card; a null view type
        // throws.
        if (pkg.getViewType().equals("1")) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatching on the holder class keeps each binder matched to the layout that
        // onCreateViewHolder inflated.
        if (holder instanceof PackageViewHolder) {
            ((PackageViewHolder) holder).bind(position);
        } else if (holder instanceof QuoteViewHolder) {
            ((QuoteViewHolder) holder).bind(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new PackageViewHolder(inflater.inflate(R.layout.adapter_homewplist, parent, false));
        } else {
            return new QuoteViewHolder(inflater.inflate(R.layout.adapter_homewplist_quote_card, parent, false));
        }
    }

    public class PackageViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView away;
        TextView price;
        TextView packageName;
        RatingBar ratingBar;
        TextView costTable;

        public PackageViewHolder(View v) {
            super(v);
            image = v.findViewById(R.id.img);
            away = v.findViewById(R.id.txtAway);
            price = v.findViewById(R.id.txtPrice);
            packageName = v.findViewById(R.id.txtPkg);
            ratingBar = v.findViewById(R.id.rating);
            costTable = v.findViewById(R.id.txtCostTable);
        }

        public void bind(int position) {
            HomeWpListPojo pkg = list.getWpList().get(position);
            Glide.with(activity).load(pkg.getWorkshopImage()).into(image);
            away.setText(pkg.getDistance());
            packageName.setText(pkg.getPkgName());
            // The price is shown as the rupee_symbol string resource, a space, then the value; the
            // maximum cost below uses the same format.
            price.setText(activity.getResources().getString(R.string.rupee_symbol) + " " + pkg.getPrice());
            // The rating string must parse as a float, such as "4.5"; anything else throws
            // NumberFormatException and the bind fails.
            ratingBar.setRating(Float.parseFloat(pkg.getRating()));
            costTable.setText(activity.getResources().getString(R.string.rupee_symbol) + " " + pkg.getMaxCost());
            // The strike-through flag is ORed into the current paint flags, so any other flags
            // already on the view are kept.
            costTable.setPaintFlags(costTable.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent in;
                    // The list-level flag, not the item, picks the target: a vertical list goes to
                    // the workshop's products for this tab, and any other list goes to the single
                    // product's detail page.
                    if (list.getIsVerticalList()) {
                        in = new Intent(activity, WorkshopProductsPage.class);
                        // These coordinates come from the adapter's address, which must be set by
                        // the time a package card is tapped.
                        in.putExtra(RequestKeys.LATITUDE, address.getLatitude());
                        in.putExtra(RequestKeys.LONGITUDE, address.getLongitude());
                        in.putExtra(RequestKeys.WORKSHOP_ID, pkg.getWorkshopId());
                        in.putExtra(RequestKeys.TAB_SP_ID, list.getId());
                        in.putExtra(RequestKeys.VEHICLE_ID, vehicleId);
                    } else {
                        in = new Intent(activity, ProductServiceDetailPage.class);
                        in.putExtra(RequestKeys.LATITUDE, address.getLatitude());
                        in.putExtra(RequestKeys.LONGITUDE, address.getLongitude());
                        in.putExtra(RequestKeys.PRODUCT_CODE, pkg.getProductCode());
                        in.putExtra(RequestKeys.PRODUCT_ID, pkg.getProductId());
                    }

                    activity.startActivity(in);
                }
            });
        }
    }

    public class QuoteViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title;
        LinearLayout highlights;
        View container;

        public QuoteViewHolder(View v) {
            super(v);
            image = v.findViewById(R.id.img);
            title = v.findViewById(R.id.txtPkg);
            highlights = v.findViewById(R.id.highlightView);
            container = v.findViewById(R.id.parent);
        }

        public void bind(int position) {
            // Binding is skipped when the position is past the end of the list, and the card keeps
            // whatever it showed before.
            if (position <= list.getWpList().size() - 1) {
                final HomeWpListPojo pkg = list.getWpList().get(position);
                Glide.with(activity).load(pkg.getProductImg()).into(image);
                title.setText(pkg.getPkgName());
                container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent in = new Intent(activity, PkgBidPage.class);
                        in.putExtra(RequestKeys.PKG_SLUG, pkg.getPkgSlug());
                        // Quote cards use the package's own coordinates and vehicle id, not the
                        // adapter's address or vehicleId.
                        in.putExtra(RequestKeys.LATITUDE, pkg.getLatitude());
                        in.putExtra(RequestKeys.LONGITUDE, pkg.getLongitude());
                        in.putExtra(RequestKeys.VEHICLE_ID, pkg.getVehicleId());
                        activity.startActivity(in);
                    }
                });
                bindHighlights(highlights, pkg.getHighlight());
            }
        }

        /**
         * Replaces the layout's bullet rows with one single-line, end-ellipsized row for each
         * highlight string.
         */
        private void bindHighlights(LinearLayout layout, List<String> highlights) {
            try {
                // Holders are recycled, so clearing first stops the previous package's bullets
                // from piling up under the new ones.
                layout.removeAllViews();
                for (int i = 0; i < highlights.size(); i++) {
                    // Inflating with no parent means the bullet layout root's own layout
                    // parameters are not applied before addView.
                    View bulletView = inflater.inflate(R.layout.bullettext, null);
                    TextView textView = bulletView.findViewById(R.id.textview);
                    // setTextSize uses scaled pixels, while setMaxWidth takes plain pixels.
                    textView.setTextSize(10);
                    textView.setMaxWidth(180);
                    textView.setSingleLine();
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                    textView.setText(highlights.get(i));
                    layout.addView(bulletView);
                }
            } catch (Exception e) {

            }
        }

    }
}
