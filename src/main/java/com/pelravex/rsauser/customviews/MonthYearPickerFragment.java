/*
 * Shows a month and year picker in an AlertDialog and reports the choice through a
 * DatePickerDialog.OnDateSetListener. The listener must be set, through setDateSetListener or the
 * public field, before OK is tapped. OK calls it with a null view, the picked year, the month as 1
 * to 12 and a day of 0. Cancel only cancels the dialog.
 */
package com.pelravex.rsauser.customviews;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.pelravex.rsauser.R;

import java.util.Calendar;

public class MonthYearPickerFragment extends DialogFragment {
    public DatePickerDialog.OnDateSetListener dateSetListener;

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        Calendar calendar = Calendar.getInstance();
        View dialogView = inflater.inflate(R.layout.date_picker_dialog, null);
        final NumberPicker monthPicker = dialogView.findViewById(R.id.picker_month);
        final NumberPicker yearPicker = dialogView.findViewById(R.id.picker_year);
        // Months are picked as 1-12 and shown by name
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        // The names map in order onto the values 1 to 12, so the array must keep exactly twelve
        // entries.
        monthPicker.setDisplayedValues(new String[]{"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"});
        // The year picker starts on the current year.
        int currentYear = calendar.get(Calendar.YEAR);
        yearPicker.setMinValue(1900);
        yearPicker.setMaxValue(2099);
        // Set after the range because NumberPicker clamps its value to min and max. Set before
        // them, it would be clamped against the default range.
        yearPicker.setValue(currentYear);
        builder.setView(dialogView);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The month is passed as picked, so March arrives as 3, unlike DatePickerDialog's
                // zero-based months.
                MonthYearPickerFragment.this.dateSetListener.onDateSet(null, yearPicker.getValue(), monthPicker.getValue(), 0);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                MonthYearPickerFragment.this.getDialog().cancel();
            }
        });
        return builder.create();
    }

    public void setDateSetListener(DatePickerDialog.OnDateSetListener onDateSetListener) {
        this.dateSetListener = onDateSetListener;
    }
}
