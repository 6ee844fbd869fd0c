/*
 * Shows one service listing passed in as JSON in the "data" extra, along with its category's
 * header image from the "data2" extra, a coloured initials avatar, the address and a horizontal
 * list of the listing's attributes. onCreate binds views and attaches all click handlers first,
 * then parses the extras. The handlers read the service field only when tapped, so parsing after
 * wiring them works. The call buttons either dial the single landline given or open an in-layout
 * picker for two. The location and share buttons build intents from the listing's coordinates, and
 * the attribute adapter reads its list from the service field on every call.
 */
package com.pelravex.rsauser.pages;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelravex.rsauser.R;
import com.pelravex.rsauser.pojo.Attr;
import com.pelravex.rsauser.pojo.OtherServiceCategory;
import com.pelravex.rsauser.pojo.OtherServiceListPojo;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;

public class OtherServiceDetail extends AppCompatActivity {
    View backButton, callButton, locationButton, shareButton, callNowButton;
    TextView shopName, cityName, address, shortName;
    /**
     * Colour list for the avatar background, loaded in onCreate before populateViews uses it.
     */
    TypedArray colors;
    CircleImageView profileImage;
    AttrAdapter attrAdapter;
    RecyclerView attrRecycler;
    OtherServiceListPojo service;
    TextView phoneLine1, phoneLine2;
    /**
     * In-layout picker showing both landlines. It is hidden again by either choice or by a tap on
     * the picker itself.
     */
    View callDialog;
    ImageView headerImage;
    OtherServiceCategory category;
    /**
     * Must run after initViews, since every handler is attached to a view found there.
     */
    private void setClickListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        phoneLine1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker closes before the call attempt, so it is gone even when only the
                // permission request happens.
                callDialog.setVisibility(View.GONE);
                Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + service.getLandline1()));
                // Without CALL_PHONE, this tap asks for the permission with request code 55 and
                // places no call. Tapping again once it is granted makes the call.
                if (ContextCompat.checkSelfPermission(OtherServiceDetail.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(OtherServiceDetail.this, new String[]{Manifest.permission.CALL_PHONE}, 55);
                } else {
                    startActivity(callIntent);
                }
            }
        });
        phoneLine2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callDialog.setVisibility(View.GONE);
                Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + service.getLandline2()));
                if (ContextCompat.checkSelfPermission(OtherServiceDetail.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(OtherServiceDetail.this, new String[]{Manifest.permission.CALL_PHONE}, 55);
                } else {
                    startActivity(callIntent);
                }
            }
        });
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // with two landlines the user picks one, otherwise the one given is called directly
                if (service.getLandline1() != null && !service.getLandline1().equals("") &&
                service.getLandline2() != null && !service.getLandline2().equals("")){
                    callDialog.setVisibility(View.VISIBLE);
                    phoneLine1.setText(service.getLandline1());
                    phoneLine2.setText(service.getLandline2());
                }else {
                    // Reached when at most one landline is non-empty. Landline1 is preferred, so
                    // landline2 is used only when landline1 is empty or null.
                    String number = service.getLandline1() != null && !service.getLandline1().equals("") ? service.getLandline1() : service.getLandline2();
                    Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
                    if (ContextCompat.checkSelfPermission(OtherServiceDetail.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(OtherServiceDetail.this, new String[]{Manifest.permission.CALL_PHONE}, 55);
                    } else {
                        startActivity(callIntent);
                    }
                }

            }
        });

        // Same choice as the call button: a picker for two landlines, otherwise a direct call to
        // the one given.
        callNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (service.getLandline1() != null && !service.getLandline1().equals("") &&
                        service.getLandline2() != null && !service.getLandline2().equals("")){
                    callDialog.setVisibility(View.VISIBLE);
                    phoneLine1.setText(service.getLandline1());
                    phoneLine2.setText(service.getLandline2());
                }else {
                    String number = service.getLandline1() != null && !service.getLandline1().equals("") ? service.getLandline1() : service.getLandline2();
                    Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
                    if (ContextCompat.checkSelfPermission(OtherServiceDetail.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(OtherServiceDetail.this, new String[]{Manifest.permission.CALL_PHONE}, 55);
                    } else {
                        startActivity(callIntent);
                    }
                }
            }
        });

        locationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_VIEW with a maps URL whose daddr is "lat,lng" asks a maps handler for
                // directions to the listing.
                Intent travellingIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://maps.google.com/maps?daddr=" + service.getLatitude() + "," + service.getLongitude()));
                startActivity(travellingIntent);
            }
        });
    }

    private void initViews() {
        phoneLine1=findViewById(R.id.landline1);
        callDialog=findViewById(R.id.callView);
        // A tap anywhere on the picker overlay dismisses it without calling.
        callDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callDialog.setVisibility(View.GONE);
            }
        });
        phoneLine2=findViewById(R.id.landline2);
        headerImage=findViewById(R.id.headerImg);
        shortName=findViewById(R.id.txtShopShortName);
        shopName = findViewById(R.id.txtShopName);
        cityName = findViewById(R.id.txtCityName);
        address = findViewById(R.id.txtAddress);
        profileImage = findViewById(R.id.imgProfile);
        backButton = findViewById(R.id.backArrow);
        callButton = findViewById(R.id.viewCall);
        locationButton = findViewById(R.id.viewLocation);
        shareButton = findViewById(R.id.viewShare);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();

                // The share text combines the item name, a maps place link built from the
                // coordinates, and an app store line.
                String shareText = "Check out this "+service.getItemName()+",\n" +"(https://www.google.com/maps/place/" +
                        service.getLatitude() + "," + service.getLongitude() +")"+"\n\n"+"Download MotorMate-https://play.google.com/store/apps/details?id=com.pelravex.rsauser";
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                // createChooser shows the app picker each time instead of using a remembered
                // default.
                startActivity(Intent.createChooser(sendIntent, "Share Using"));
            }
        });
        callNowButton = findViewById(R.id.callNow);

        attrRecycler = findViewById(R.id.attrRec);
        // Horizontal list. Its adapter is set in onCreate only when the listing has attributes.
        attrRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * Picks a random entry of colors, e.g. index 3 when Math.random() gives 0.3 on a ten-entry
     * array, falling back to black for an entry that is not a colour.
     */
    private void setProfileColor() {
        int color = colors.getColor((int) (Math.random() * colors.length()), Color.BLACK);
        profileImage.setCircleBackgroundColor(color);
    }

    /**
     * Builds initials from the first letters of the first two space-separated words, e.g. "City
     * Auto Works" gives "CA" and "Garage" gives "G". An empty name leaves the text as laid out.
     */
    @SuppressLint("SetTextI18n")
    private void setShortName() {
        try {
            if (service.getItemName().length() != 0) {
                ArrayList<String> splitNameList = new ArrayList<>(Arrays.asList(service.getItemName().split(" ")));
                if (splitNameList.size() > 1) {
                    shortName.setText(splitNameList.get(0).substring(0, 1) + splitNameList.get(1).substring(0, 1));
                } else {
                    shortName.setText(splitNameList.get(0).substring(0, 1));
                }
            }
        } catch (Exception e) {
            // A null name, or an empty token caused by a leading or doubled space, throws inside
            // the try and is only logged, leaving the short name unset.
            e.printStackTrace();
        }

    }

    /**
     * Requires service and colors to be set. The city line is hidden by onCreate rather than
     * filled.
     */
    private void populateViews() {
        setShortName();
        setProfileColor();
        shopName.setText(service.getItemName());
        address.setText(service.getAddress());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor exists only from Lollipop onward, hence the guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorWhite));
        }
        // The light-status-bar flag draws the status bar icons dark so they stay visible on the
        // white bar.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        setContentView(R.layout.activity_other_service_detail);
        // Loaded before populateViews, which reads it for the avatar colour.
        colors = getResources().obtainTypedArray(R.array.dark_material_color_array);
        initViews();
        setClickListeners();
        String json = getIntent().getStringExtra("data");
        String json2 = getIntent().getStringExtra("data2");
        // Without a non-empty "data" extra, nothing is parsed and the views keep their layout
        // defaults.
        if (json != null && !json.equals("")) {
            service = new Gson().fromJson(json, OtherServiceListPojo.class);
            // The category comes from the second extra and is used only for the header image path,
            // which is joined to the server's base address.
            category = new Gson().fromJson(json2, OtherServiceCategory.class);
            Glide.with(this).load("https://www.company.example/" + category.getImg()).into(headerImage);
            cityName.setVisibility(View.GONE);
            populateViews();
            // The attribute list appears only when the listing has at least one attribute;
            // otherwise the adapter is never created.
            if (service.getAttr() != null && !service.getAttr().isEmpty()) {
                attrRecycler.setVisibility(View.VISIBLE);
                attrAdapter = new AttrAdapter();
                attrRecycler.setAdapter(attrAdapter);
            } else {
                attrRecycler.setVisibility(View.GONE);
            }

        }

    }
    /**
     * Reads service.getAttr() directly, so it relies on onCreate having checked that the list is
     * non-null before creating it.
     */
    public class AttrAdapter extends RecyclerView.Adapter<AttrAdapter.AttrViewHolder> {
        /**
         * One inflater for all rows, taken from the activity.
         */
        LayoutInflater inflater = LayoutInflater.from(OtherServiceDetail.this);

        @Override
        public AttrViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
            View view = inflater.inflate(R.layout.adapter_view_attr, viewGroup, false);
            return new AttrViewHolder(view);
        }

        @Override
        public void onBindViewHolder(AttrViewHolder viewHolder, final int position) {
            Attr attr= service.getAttr().get(position);
            // Both branches set visibility because holders are recycled. An attribute without an
            // image hides the view instead of showing a previous row's picture.
            if (attr.getImg()!=null &&!attr.getImg().equals("")) {
                viewHolder.image.setVisibility(View.VISIBLE);
                // The image path is joined to the same server base as the header image.
                Glide.with(OtherServiceDetail.this).load("https://www.company.example/" + attr.getImg()).into(viewHolder.image);
            }else {
              viewHolder.image.setVisibility(View.GONE);
            }
            viewHolder.name.setText(attr.getTitle());
            viewHolder.description.setText(attr.getDescription());
        }


        @Override
        public int getItemCount() {
            return service.getAttr().size();

        }

        public class AttrViewHolder extends RecyclerView.ViewHolder {

            ImageView image;
            TextView description,name;
            public AttrViewHolder(View itemView) {
                super(itemView);
                image=itemView.findViewById(R.id.img);
                description=itemView.findViewById(R.id.itemDes);
                name=itemView.findViewById(R.id.itemName);
            }
        }
    }
}
