/*
 * Keeps a local SQLite table of searched addresses and stores each one at most once per latitude
 * and longitude pair. saveAddress first asks isAddressSaved whether a row with the same
 * coordinates exists, and only then inserts a row with the address fields. The table is created on
 * first open and rebuilt on any upgrade.
 */
package com.pelravex.rsauser.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelravex.rsauser.pojo.GoogleAddressPojo;

public class FuelLogDbHelper extends SQLiteOpenHelper {

    public FuelLogDbHelper(Context context){
        // Schema version 2; raising it makes onUpgrade drop and rebuild the table, which discards
        // every saved row.
        super(context, "com.pelravex.rsauser.fuellog", null, 2);
    }

    // save address into DB
    public void saveAddress(GoogleAddressPojo data){
        // The duplicate check opens its own database handle before this method opens the writable
        // one used for the insert.
        if (!isAddressSaved(data)) {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("address", data.getAddress());
            values.put("full_address", data.getFullAddress());
            values.put("latitude", data.getLatitude());
            values.put("longitude", data.getLongitude());
            values.put("country_name", data.getCountryName());

            db.insert("gogleSearchedLoc", null, values);
            db.close();
        }
    }

    // check if address is already saved into DB
    public boolean isAddressSaved(GoogleAddressPojo address){
        // The coordinates are bound as String.valueOf text, so a row matches only when that text
        // equals the stored value; any count above zero means saved, and try-with-resources closes
        // the cursor on every path.
        try (Cursor rows = getWritableDatabase().rawQuery("SELECT * FROM gogleSearchedLoc where latitude = ? AND longitude = ? ", new String[]{String.valueOf(address.getLatitude()), String.valueOf(address.getLongitude())})) {
            if (rows.getCount() > 0)
                return true;
        }
        return false;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE gogleSearchedLoc ( id INTEGER PRIMARY KEY AUTOINCREMENT, address TEXT, full_address TEXT, latitude TEXT, longitude TEXT, country_name TEXT ); ");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS gogleSearchedLoc");
        onCreate(db);
    }
}
