/*
 * Fills a small inflated layout that breaks a tyre size into its width, profile and rim. Both
 * setters store their value and redraw through showValues, so the view is consistent after either
 * call. The size text always shows the raw value. The three part lines are filled only when a type
 * has been set and the value contains a size pattern; otherwise they are emptied.
 */
package com.pelravex.rsauser.utils;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pelravex.rsauser.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Explains a tyre size such as "185/65 R15" on SpareChoosePage: setType takes the spare id of the
 * brands shown, setValues the selected property tab's text, and getView returns the view the page
 * places in its education frame. The parts are explained once the spare is known, whichever of
 * the two setters the page calls first; a value that is not a tyre size is shown as it is.
 */
public class TyreEducationView {
    View view;
    TextView sizeText, widthText, profileText, rimText;
    /**
     * Both start empty, so showValues clears the parts until setType has given a non-empty type.
     */
    String type = "", values = "";

    public TyreEducationView(Activity activity) {
        // Inflated with no parent; the caller adds the view to its own frame.
        view = LayoutInflater.from(activity).inflate(R.layout.layout_tyre_education, null);
        sizeText = view.findViewById(R.id.txtTyreSize);
        widthText = view.findViewById(R.id.txtTyreWidth);
        profileText = view.findViewById(R.id.txtTyreProfile);
        rimText = view.findViewById(R.id.txtTyreRim);
    }

    public void setType(String type) {
        this.type = type;
        showValues();
    }

    public View getView() {
        return view;
    }

    public void setValues(String values) {
        this.values = values;
        showValues();
    }

    private void showValues() {
        sizeText.setText(values);
        // width / aspect ratio, construction letter (R = radial), rim diameter
        Matcher size = Pattern.compile("(\\d+)\\s*/\\s*(\\d+)\\s*([A-Za-z]*)\\s*(\\d+)").matcher(values);
        // Example: "185/65 R15" fills "185 : tyre width in mm", "65 : sidewall height…", and "R15
        // : fits a 15 inch rim (radial tyre)". A value with no digits-slash-digits part, or an
        // empty type, clears all three lines.
        if (!type.equals("") && size.find()) {
            widthText.setText(size.group(1) + " : tyre width in mm");
            profileText.setText(size.group(2) + " : sidewall height as % of the width");
            // The radial note is added only for the letter R, in either case; any other letter is
            // shown but not explained.
            rimText.setText(size.group(3) + size.group(4) + " : fits a " + size.group(4) + " inch rim" + (size.group(3).equalsIgnoreCase("R") ? " (radial tyre)" : ""));
        } else {
            widthText.setText("");
            profileText.setText("");
            rimText.setText("");
        }
    }
}
