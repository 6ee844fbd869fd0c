/*
 * Fuel-log form for a new entry, reusing EditFuelLog with a different submit URL, empty data and
 * today's date.
 */
package com.pelravex.rsauser.pages;

import android.os.Bundle;

/**
 * Adds a new fuel fill with EditFuelLog's form, starting empty and dated today, and posts it to
 * addFuelLog. FuelLog reloads its list when this screen closes.
 */
public class AddFuelLog extends EditFuelLog {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, because the inherited setup runs inside that call and must
        // see the add URL and the empty data.
        submitUrl = "https://api.carservice.example/user/v2/addFuelLog";
        getIntent().putExtra("data", "{}");
        super.onCreate(savedInstanceState);
        // Done after super.onCreate, since dateText and the calendar are only usable once the
        // inherited setup has run.
        dateText.setText(displayDateFormat.format(calendar.getTime()));
    }
}
