/*
 * Checks for a stored user, hosts a CartFragment in the fram_main container and sets a transparent
 * status bar with dark icons. Without a user it opens LoginPageV2 and finishes this task's
 * activities.
 */
package com.pelravex.rsauser.pages;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.pelravex.rsauser.R;
import com.pelravex.rsauser.fragments.CartFragment;
import com.pelravex.rsauser.utils.PreferenceHelper;
import com.pelravex.rsauser.utils.UiHelper;

public class MyCartPage extends AppCompatActivity {

    Activity activity;
    FrameLayout fragmentContainer;
    PreferenceHelper session;
    /**
     * Same pattern as the other pages. The colour is set through UiHelper, then on API 23 and up
     * the decor flags become only the light-status-bar flag.
     */
    public void setStatusBarColor(int red, int green, int blue, int alpha) {
        UiHelper.setStatusBarColor(activity, red, green, blue, alpha);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // dark status bar icons
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * Uses add, not replace, so each call puts another fragment into the container. The commit is
     * applied asynchronously on the main thread.
     */
    protected void showFragment(Fragment f){
        FragmentTransaction fragmentTransaction=getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(fragmentContainer.getId(),f);
        fragmentTransaction.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_cart_page);
        activity=this;
        session=new PreferenceHelper(activity);
        if(!session.hasKey("USERPOJO")){
            Toast.makeText(activity, "Login Required.", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(activity,LoginPageV2.class));
            finishAffinity();
        }
        fragmentContainer=findViewById(R.id.fram_main);
        showFragment(new CartFragment());
        setStatusBarColor(0, 0, 0, 0);
    }
}
