/*
 * Shows one workshop received as JSON in the "pojo" intent extra: initials on a randomly coloured
 * circle, name, address and coloured tag chips. It also offers phone calls, map directions and an
 * SMS enquiry. onCreate loads the colour array, binds views and sets listeners before parsing the
 * workshop, so the call and map handlers return early while no workshop is set. If the extra is
 * missing or empty, nothing is filled in.
 */
package com.pelravex.rsauser.pages;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pelravex.rsauser.R;
import com.pelravex.rsauser.pojo.WorkshopPojo;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShopDetail extends AppCompatActivity {

    RecyclerView tagsRecycler;
    View backArrow, callNowView, locationView, messageView, callView;
    TextView shortNameText, nameText, addressText;
    CircleImageView logoImage;
    WorkshopPojo workshop;
    /**
     * The palette shared by the logo background and every tag chip; it is loaded in onCreate
     * before anything reads it.
     */
    TypedArray colorArray;
    TagAdapter tagAdapter;

    /**
     * Returns a package name, or null when none is found; the message handler treats null as
     * having no SMS app and does nothing.
     */
    public static String getDefaultSmsPackage(Context context) {
        // From KitKat on the default SMS app is known to Telephony; before that, take the first SMS handler
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return Telephony.Sms.getDefaultSmsPackage(context);
        } else {
            Intent smsIntent = new Intent(Intent.ACTION_VIEW)
                    .addCategory(Intent.CATEGORY_DEFAULT)
                    .setType("vnd.android-dir/mms-sms");
            List<ResolveInfo> resInfos = context.getPackageManager().queryIntentActivities(smsIntent, 0);
            if (resInfos != null && !resInfos.isEmpty()) {
                return resInfos.get(0).activityInfo.packageName;
            }
        }
        return null;
    }

    private void setListeners() {
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        callView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a workshop there is nothing to call, and the tap does nothing.
                if (workshop == null) return;
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + workshop.getMobile()));
                // Without CALL_PHONE it only asks for the permission (request code 55) and places
                // no call on this tap; once the permission is granted, another tap starts the
                // call.
                if (ContextCompat.checkSelfPermission(ShopDetail.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(ShopDetail.this, new String[]{Manifest.permission.CALL_PHONE}, 55);
                } else {
                    startActivity(intent);
                }
            }
        });
        locationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (workshop == null) return;
                // Builds a maps link with the workshop as destination; for example, latitude 12.9
                // and longitude 77.6 give daddr=12.9,77.6.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?daddr=" + workshop.getLatitude() + "," + workshop.getLongitude()));
                startActivity(intent);
            }
        });
        messageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The SMS screen opens only when some SMS app was found. It is prefilled with
                    // the workshop's number and an enquiry text, and any failure is shown as a
                    // toast.
                    if (null != ShopDetail.getDefaultSmsPackage(ShopDetail.this)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setType("vnd.android-dir/mms-sms");
                        intent.putExtra("address", workshop.getMobile());
                        intent.putExtra("sms_body", "[Enquiry generated via Example Garage...]" + "\n\n\n\n");
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    Toast.makeText(ShopDetail.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        });
        // Does the same as the call icon, including the permission request when CALL_PHONE has not
        // been granted.
        callNowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (workshop == null) return;
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + workshop.getMobile()));
                if (ContextCompat.checkSelfPermission(ShopDetail.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(ShopDetail.this, new String[]{Manifest.permission.CALL_PHONE}, 55);
                } else {
                    startActivity(intent);
                }
            }
        });
    }

    private void bindViews() {
        shortNameText = findViewById(R.id.txtShopShortName);
        nameText = findViewById(R.id.txtShopName);
        addressText = findViewById(R.id.txtAddress);
        TextView cityText = findViewById(R.id.txtCityName);
        logoImage = findViewById(R.id.imgProfile);
        backArrow = findViewById(R.id.backArrow);
        callView = findViewById(R.id.viewCall);
        locationView = findViewById(R.id.viewLocation);
        messageView = findViewById(R.id.viewMessage);
        View shareView = findViewById(R.id.viewShare);
        callNowView = findViewById(R.id.callNow);
        tagsRecycler = findViewById(R.id.recTages);
        // A Flexbox layout wraps the tag chips onto new lines as they fill the width.
        tagsRecycler.setLayoutManager(new FlexboxLayoutManager(ShopDetail.this));

    }

    /**
     * Math.random() lies in [0, 1), so the index runs from 0 to length − 1; for example, with 10
     * colours, 0.37 picks index 3. An entry that is not a colour falls back to black.
     */
    private void applyRandomColor() {
        int choice = (int) (Math.random() * colorArray.length());
        int color = colorArray.getColor(choice, Color.BLACK);
        logoImage.setCircleBackgroundColor(color);
    }

    @SuppressLint("SetTextI18n")
    private void setShortName() {
        try {
            if (workshop.getName().length() != 0) {
                ArrayList<String> array = new ArrayList<>(Arrays.asList(workshop.getName().split(" ")));
                if (array.size() > 1) {
                    shortNameText.setText(array.get(0).substring(0, 1) + "" + array.get(1).substring(0, 1));
                } else {
                    shortNameText.setText(array.get(0).substring(0, 1));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs a parsed workshop and the loaded colour array, which is why onCreate calls it last.
     */
    private void populateViews() {
        setShortName();
        applyRandomColor();
        nameText.setText(workshop.getWorkshopName());
        tagAdapter = new TagAdapter(workshop.getTags());
        tagsRecycler.setAdapter(tagAdapter);
        addressText.setText(workshop.getAddress());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.colorWhite));
        }
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_shop_detail);
        colorArray = getResources().obtainTypedArray(R.array.dark_material_color_array);
        bindViews();
        setListeners();
        // A missing or empty extra skips parsing, so the workshop stays null and the call and map
        // buttons ignore taps.
        String workshopJson = getIntent().getStringExtra("pojo");
        if (workshopJson != null && !workshopJson.equals("")) {
            Gson gson = new Gson();
            workshop = gson.fromJson(workshopJson, WorkshopPojo.class);
            populateViews();

        }
    }

    /**
     * Copies the workshop's tags into its own list and draws each one as a chip in white text;
     * being an inner class, it reads the activity's colour array and resources.
     */
    public class TagAdapter extends RecyclerView.Adapter<TagAdapter.ChipViewHolder> {

        ArrayList<String> tags = new ArrayList<>();


        public TagAdapter(List<String> items) {
            this.tags.addAll(items);
        }

        @Override
        public void onBindViewHolder(ChipViewHolder holder, int position) {
            String tag = tags.get(position);
            holder.label.setText(tag);
            holder.label.setTextColor(getResources().getColor(R.color.colorWhite));
            // A fresh random colour is chosen on every bind, so a chip can change colour when it
            // is scrolled away and bound again.
            int choice = (int) (Math.random() * colorArray.length());
            int color = colorArray.getColor(choice, Color.BLACK);
            holder.chipLayout.setBackgroundColor(color);
        }

        @Override
        public int getItemCount() {
            return tags.size();
        }

        @Override
        public ChipViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(ShopDetail.this)
                    .inflate(R.layout.chip_filter, null);
            return new ChipViewHolder(v);
        }

        public class ChipViewHolder extends RecyclerView.ViewHolder {
            TextView label;
            RelativeLayout chipLayout;

            public ChipViewHolder(View view) {
                super(view);
                label = view.findViewById(R.id.text);
                chipLayout = view.findViewById(R.id.chip);
            }
        }
    }
}
