package com.pelravex.rsauser.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.pelravex.rsauser.R;
import com.pelravex.rsauser.constants.RequestKeys;
import com.pelravex.rsauser.pages.PrivacyPolicy;
import com.pelravex.rsauser.pages.RefundCancellation;
import com.pelravex.rsauser.pages.TermsCondition;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Static UI helpers for dialogs, status bar colouring and padding, keyboard hiding, number
 * formatting and the cached live enquiry count.
 */
public class UiHelper {

    /**
     * Returns the count to display and records the server's new count and title in the
     * LIVE_ENQUIRIES prefs. The stored count defaults to "1000" when nothing has been saved yet.
     */
    public static int resolveLiveCount(Activity activity, JSONObject obj) {

        final SharedPreferences liveEnquiries = activity.getSharedPreferences(RequestKeys.LIVE_ENQUIRIES, Context.MODE_PRIVATE);
        String oldCount = liveEnquiries.getString(RequestKeys.ENQUIRIES, "1000");
        int liveCount = 0;
        try {
            int storedCount = Integer.parseInt(oldCount);
            int newCount = Integer.parseInt(obj.getString("count"));
            liveCount = newCount;
            boolean isCheck = obj.getBoolean("is_check");

            // keep showing the stored count while the growth stays below the given difference
            if (isCheck && newCount - storedCount < Integer.parseInt(obj.getString("difference"))) {
                liveCount = Integer.parseInt(oldCount);
            }

            // The new count is written even when the stored one was returned, so the next call
            // compares against it. For example, stored 1000, new 1020 and difference 50 returns
            // 1000 but stores 1020.
            SharedPreferences.Editor editor = liveEnquiries.edit();
            editor.putString(RequestKeys.ENQUIRIES, newCount + "");
            editor.putString(RequestKeys.LIVE_TITLE, obj.getString("live_title") + "");
            editor.apply();
        } catch (Exception e) {
            // A missing key or non-numeric count, difference or flag lands here. The stored count
            // is returned and nothing is written.
            liveCount = Integer.parseInt(oldCount);
        }
        return liveCount;
    }

    /**
     * creates and return ref. to Dialog which show progress animation
     *
     * @param context
     * @return
     */
    public static Dialog createProgressDialog(Context context) {
        Dialog progressDialog = new Dialog(context);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.progressbar_layout);
        // Neither back nor an outside touch closes it, so every caller must dismiss it on every
        // path.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        // A transparent window background leaves only the progressbar_layout content visible.
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return progressDialog;
    }

    /**
     * creates and return ref. to view which mimic status bar on non-compatible devices.
     *
     * @param activity
     * @param red
     * @param green
     * @param blue
     * @param alpha    from 0-255
     * @return
     */
    private static View createTranslucentView(Activity activity, int red, int green, int blue, int alpha) {
        // Create a new view
        View statusBarTintView = new View(activity);
        // Set the layout parameters
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                getStatusBarHeight(activity));
        // The height equals the system status bar height, so the view covers exactly that strip.
        statusBarTintView.setLayoutParams(params);
        // Set the background color
        statusBarTintView.setBackgroundColor(Color.argb(alpha, red, green, blue));
        // Set the view id
        statusBarTintView.setId(R.id.translucent_view);
        // The translucent_view id set above is how showTranslucentOverlay finds this view again
        // instead of adding a second one.
        return statusBarTintView;
    }

    /**
     * returns beautified price text with comma separated value
     *
     * @param price
     * @return Price string
     */
    public static String formatNumber(int price) {
        // Grouping is fixed to US style regardless of device locale, so 1234567 becomes
        // "1,234,567".
        NumberFormat niceFormat = NumberFormat.getNumberInstance(Locale.US);
        return niceFormat.format(price);
    }

    /**
     * returns live enquiries title from shared pref
     *
     * @param context
     * @return
     */
    public static String getLiveTitle(Activity context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(RequestKeys.LIVE_ENQUIRIES, Context.MODE_PRIVATE);
        // Falls back to "Enquiries" until resolveLiveCount has stored a live_title.
        return sharedPreferences.getString(RequestKeys.LIVE_TITLE, "Enquiries");
    }

    /**
     * returns single digit number with front 0 if number is single digit
     *
     * @param num
     * @return
     */
    public static String padTwoDigits(String num) {
        // Only a length of exactly one is padded: "7" becomes "07", while "12" and "" come back
        // unchanged. A null num throws.
        if (num.length() == 1) {
            return "0" + num;
        }
        return num;
    }

    /**
     * returns placeholder images ID array
     *
     * @return
     */
    public static ArrayList<Integer> getPlaceholderImages() {
        ArrayList<Integer> img = new ArrayList<>();
        img.add(R.drawable.placeholder1);
        img.add(R.drawable.placeholder2);
        img.add(R.drawable.placeholder3);
        img.add(R.drawable.placeholder4);
        img.add(R.drawable.placeholder5);
        img.add(R.drawable.placeholder7);
        return img;
    }

    /**
     * returns the indexes (0, 1, 2 ...) of the placeholder images, in order
     *
     * @return
     */
    public static ArrayList<Integer> getIndexList() {
        ArrayList<Integer> index = new ArrayList<>();
        for (int i = 0; i < getPlaceholderImages().size(); i++) {
            index.add(i);
        }
        return index;
    }

    /**
     * push view below status bar programmatically by adding the status bar height to its
     * top padding, unless the view is tagged as already padded.
     *
     * @param activity
     * @param mView
     * @param shouldPad
     */
    public static void applyStatusBarPadding(Activity activity, View mView, boolean shouldPad) {
        // Does nothing for a null view or when shouldPad is false. The height is added on top of the
        // existing top padding.
        if (mView != null && shouldPad) {
            // The tag is only read here. A view counts as already padded only if other code has
            // set this tag on it.
            boolean applied = mView.getTag(54648632) != null;
            if (!applied) {
                mView.setPadding(
                        mView.getPaddingLeft(),
                        mView.getPaddingTop() + getStatusBarHeight(activity),
                        mView.getPaddingRight(),
                        mView.getPaddingBottom()
                );
            }
        }
    }

    /**
     * hides soft-key-board from the activity
     *
     * @param activity
     * @param editText
     */
    public static void hideKeyboard(Activity activity, EditText editText) {
        // Uses the given field's window token, so the field must be attached to a window.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Logouts user if user session expired
     *
     * @param context
     * @param response
     */
    public static void handleSessionExpiry(Activity context, String response) {
        // Only a JSON body whose "code" is "401" logs the user out. Malformed JSON or a missing
        // code is ignored silently.
        try {
            JSONObject object = new JSONObject(response);
            if (object.getString("code").equals("401")) {
                Toast.makeText(context, "Your session login expired.", Toast.LENGTH_SHORT).show();
                PreferenceHelper helper = new PreferenceHelper(context);
                helper.logout(context);
            }
        } catch (Exception e) {
        }
    }

    /**
     * sets agree to terms, privacy policy and refund links text to the textView
     *
     * @param textView
     * @param activity
     */
    public static void setTermsText(TextView textView, Activity activity) {
        // Each link span is placed by counting back from the end of what was just appended. "Terms
        // of use " is 13 characters, "Privacy Policy " 15 and "Refund/Cancellation" 19, so editing
        // any of these strings means editing its offset too.
        SpannableStringBuilder cs = new SpannableStringBuilder();
        cs.append("By continuing, I agree to the ");

        cs.append("Terms of use ");
        cs.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent i = new Intent(activity, TermsCondition.class);
                activity.startActivity(i);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#0365B0"));
                ds.setUnderlineText(false);
            }

        }, cs.length() - 13, cs.length(), 0);
        cs.append("& ");
        cs.append("Privacy Policy ");
        cs.setSpan(new ClickableSpan() {
            public void onClick(View widget) {
                Intent i = new Intent(activity, PrivacyPolicy.class);
                activity.startActivity(i);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#0365B0"));
                ds.setUnderlineText(false);
            }
        }, cs.length() - 15, cs.length(), 0);
        cs.append(", ");
        cs.append("Refund/Cancellation");
        cs.setSpan(new ClickableSpan() {
            public void onClick(View widget) {
                Intent i = new Intent(activity, RefundCancellation.class);
                activity.startActivity(i);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#0365B0"));
                ds.setUnderlineText(false);
            }
        }, cs.length() - 19, cs.length(), 0);
        // Without LinkMovementMethod, the ClickableSpans draw but do not receive taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(cs, TextView.BufferType.SPANNABLE);
    }

    /**
     * returns status bar height for the device
     *
     * @param activity to retrieve display metrics
     * @return
     */
    public static int getStatusBarHeight(Activity activity) {
        // If the platform defines no status_bar_height dimen, the id is 0 and the size lookup
        // below throws.
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return activity.getResources().getDimensionPixelSize(resourceId);
    }

    /**
     * returns device unique id
     *
     * @param context
     * @return
     */
    public static String getDeviceId(Context context) {
        // Sent as device_id in the login request body.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * returns various theme colors available in app
     *
     * @return
     */
    public static ArrayList<ColorTheme> getThemeColors() {
        // Each entry takes two colour strings; the second has an alpha byte in #AARRGGBB form.
        ArrayList<ColorTheme> result = new ArrayList<>();
        result.add(new ColorTheme("#E086A6", "#28E086A6"));
        result.add(new ColorTheme("#58A4D1", "#409EC9E2"));
        result.add(new ColorTheme("#7DB634", "#6BB6DF82"));
        result.add(new ColorTheme("#D23520", "#31D23520"));
        result.add(new ColorTheme("#095D6A", "#2F095D6A"));
        return result;
    }

    /**
     * sets status bar color supports Android 4.4 and above
     *
     * @param activity
     * @param red
     * @param green
     * @param blue
     * @param alpha
     */
    public static void setStatusBarColor(Activity activity, int red, int green, int blue, int alpha) {
        // Below KitKat the status bar is left untouched.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
            return;
        }
        /**
         * Set status bar color on Android +5
         */
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // The layout-fullscreen flag lets content draw under the status bar; it replaces any
            // other system UI visibility flags already set.
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            // The system must draw bar backgrounds, and translucency must be cleared, for
            // setStatusBarColor to have any effect.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().setStatusBarColor(Color.argb(alpha, red, green, blue));
        }
        /**
         * Set status bar color on Android 4.4
         */
        else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            // KitKat has no status bar colour API, so the bar is made translucent and a coloured
            // view of the same height is laid beneath it.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            showTranslucentOverlay(activity, red, green, blue, alpha);
        }
    }

    /**
     * hides soft keyboard from the activity
     *
     * @param activity
     */
    public static void hideKeyboardFromFocus(Activity activity) {
        // Check if no view has focus:
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        // With no focused view, a new unattached View is used; its window token is null.
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Simulates status bar of the phone
     *
     * @param activity
     * @param red
     * @param green
     * @param blue
     * @param alpha
     */
    private static void showTranslucentOverlay(Activity activity, int red, int green, int blue, int alpha) {
        // Reuses the overlay found by its id, so repeated calls recolour a single view. A GONE
        // overlay is made visible again, but an INVISIBLE one is left as it is.
        ViewGroup contentView = activity.findViewById(android.R.id.content);
        // Find the translucent view if it has previously been added
        View translucentView = contentView.findViewById(R.id.translucent_view);
        // Add the new translucent view if it does not yet exist
        if (translucentView != null) {
            // If view already exists just set the color and make sure it is visible
            if (translucentView.getVisibility() == View.GONE)
                translucentView.setVisibility(View.VISIBLE);

            // Set the background color
            translucentView.setBackgroundColor(Color.argb(alpha, red, green, blue));
        } else {
            // First create a new view if it does not exist and set the background color
            contentView.addView(createTranslucentView(activity, red, green, blue, alpha));
        }
    }

    /**
     * Make status bar full transparent
     *
     * @param activity
     */
    @SuppressLint("WrongConstant")
    public static void makeStatusBarTransparent(Activity activity) {
        // Before Lollipop this method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window w = activity.getWindow();
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Content is laid out under the status bar; the stable flag keeps the insets from
            // shifting when bars show or hide.
            w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.setStatusBarColor(Color.TRANSPARENT);
        }
    }
}
