/*
 * Shows the user's service tickets in four tabs: all, emergency, pending and completed. A
 * ViewPager is linked to a TabLayout, with a back button. onCreate first sets up the window so
 * content draws under a transparent status bar and the header is padded by that bar's height. It
 * then checks the stored user, finds the views and builds the pager. Each tab's fragment comes
 * from its newInstance method when the pager asks for that position.
 */
package com.pelravex.rsauser.pages;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.pelravex.rsauser.R;
import com.pelravex.rsauser.fragments.AllTicketRequestFragment;
import com.pelravex.rsauser.fragments.CompletedTicketRequestFragment;
import com.pelravex.rsauser.fragments.EmergencyRequestFragment;
import com.pelravex.rsauser.fragments.PendingTicketFragment;
import com.pelravex.rsauser.pojo.UserPojo;
import com.pelravex.rsauser.utils.PreferenceHelper;
import com.pelravex.rsauser.utils.UiHelper;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

public class MyServiceRequest extends AppCompatActivity {

    Activity activity;
    PreferenceHelper session;
    View backButton;
    TabLayout tabLayout;
    ViewPager viewPager;
    Gson gson;

    TicketPagerAdapter pagerAdapter;

    /**
     * Only checks that a stored user exists. Without one it hands off to session.logout.
     */
    private void checkLogin(){
        if(session.hasKey("USERPOJO")){
            UserPojo user=gson.fromJson(session.getString("USERPOJO"),UserPojo.class);
        }else{
            session.logout(activity);
        }
    }

    public class TicketPagerAdapter extends FragmentPagerAdapter {

        /**
         * The index of each title must match the case in getItem() that builds the same tab, from 0 to
         * 3.
         */
        String fragmentTitle[] = {"All Ticket","Emergency Service","Pending Ticket","Completed Ticket"};

        public TicketPagerAdapter(Context context, FragmentManager fm) {
            super(fm);
        }

        /**
         * Four titles give four pages. ViewPager asks getItem only for positions 0 to 3, so the
         * null fallback there is not reached.
         */
        @Override
        public int getCount() {
            return fragmentTitle.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return fragmentTitle[position];
        }

        @Override
        public Fragment getItem(int position) {

            switch (position){
                case 0:
                    return AllTicketRequestFragment.newInstance();
                case 1:
                    return EmergencyRequestFragment.newInstance();
                case 2:
                    return PendingTicketFragment.newInstance();
                case 3:
                    return CompletedTicketRequestFragment.newInstance();
            }

            return null;
        }
    }

    private void setupViewPager(){
        pagerAdapter=new TicketPagerAdapter(activity,getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // The limit equals the page count, 4, so every tab's fragment stays alive once created
        // instead of being torn down off screen.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
    }

    /**
     * Looks up the platform's "status_bar_height" dimension by name. If that lookup returns 0,
     * getDimensionPixelSize throws Resources.NotFoundException.
     */
    private int getStatusBarHeight() {
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return activity.getResources().getDimensionPixelSize(resourceId);
    }

    private void initViews(){
        backButton=findViewById(R.id.back);
        viewPager=findViewById(R.id.pager);
        tabLayout=findViewById(R.id.tabLayout);
        UiHelper.createProgressDialog(activity);
    }


    private void setNavigationBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(
                    getResources().getColor(R.color.black));
        }
    }

    /**
     * Must run after setContentView and after activity is assigned, because setStatusBarColor
     * uses both.
     */
    private void setupWindow(){
        setStatusBarColor(0, 0, 0, 0);
        setNavigationBarColor();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // dark status bar icons, keeping the layout under the status bar set just before
            getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    private void setupBackButton(){
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Takes r, g, b, a but Color.argb wants alpha first, so the order is changed there. onCreate's
     * 0, 0, 0, 0 gives a fully transparent bar. Below API 19 it returns early, so the header gets
     * no padding either.
     */
    public void setStatusBarColor(int r, int g, int b, int a) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Replaces the decor's flags with LAYOUT_FULLSCREEN so content lays out under the
            // status bar. setupWindow then ORs the light flag onto this value.
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().setStatusBarColor(Color.argb(a, r, g, b));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On API 19 and 20 the status bar goes translucent instead, and the colour arguments
            // are not used.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // keep the header below the status bar the content now draws under
        View header = findViewById(R.id.header);
        header.setPadding(0, getStatusBarHeight(), 0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_service_request);
        // activity must be set before setupWindow, and gson and session before checkLogin, which
        // uses both. initViews must run before setupBackButton and setupViewPager, which use the
        // views it finds.
        activity=this;
        setupWindow();
        gson=new Gson();
        session=new PreferenceHelper(activity);
        checkLogin();
        initViews();
        setupBackButton();
        setupViewPager();
    }
}
