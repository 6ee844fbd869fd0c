package com.pelravex.rsauser.customviews;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

/**
 * Date picker dialog that reports the chosen date through a DateChosenListener instead of to the
 * hosting activity.
 */
public class DatePickerFragment extends DialogFragment
        implements DatePickerDialog.OnDateSetListener {

    String title = "Choose Date";

    DateChosenListener listener;

    /**
     * The listener is called on every date set; a null listener makes onDateSet throw
     * NullPointerException.
     */
    public DatePickerFragment(String title, DateChosenListener listener) {
        this.title = title;
        this.listener = listener;
    }

    /**
     * Used by the system to restore the picker after rotation or process restore. The caller's
     * listener is gone then, so the restored picker closes and the page's button opens a new one.
     */
    public DatePickerFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (listener == null) {
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the current date as the default date in the picker
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based (0 is January), which is the convention DatePickerDialog
        // expects.
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // Create a new instance of DatePickerDialog and return it
        DatePickerDialog pickerDialog = new DatePickerDialog(getActivity(), DatePickerDialog.THEME_HOLO_LIGHT, this, year, month, day);

        TextView title = new TextView(getActivity());
        title.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        title.setPadding(10, 10, 10, 10);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        title.setText(this.title);
        title.setTextColor(Color.parseColor("#ff0000"));
        title.setBackgroundColor(Color.parseColor("#FFD2DAA7"));
        pickerDialog.setCustomTitle(title);
        return pickerDialog;
    }

    /**
     * The month arrives zero-based and is passed on unchanged.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // Do something with the date chosen by the user
        listener.onDateChosen(year, month, day);
    }

    /**
     * Receives the year, the zero-based month and the day of month.
     */
    public interface DateChosenListener {
        void onDateChosen(int year, int month, int day);
    }
}
