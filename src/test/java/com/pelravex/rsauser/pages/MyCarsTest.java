/*
 * Checks MyCars: logged in, it lists the user's cars and shows the primary car's make, model,
 * fuel, engine size and date in the header; logged out, it starts LoginPageV2 and finishes.
 */
package com.pelravex.rsauser.pages;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.pelravex.rsauser.Phone;
import com.pelravex.rsauser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyCarsTest {

    @Test
    public void listsTheCarsWithThePrimaryCarInTheHeader() {
        Application app = Phone.boot();
        Phone.login();
        MyCars cars = Robolectric.buildActivity(MyCars.class, new Intent(app, MyCars.class)).setup().get();
        View list = cars.findViewById(R.id.recCarList);
        // Cars load asynchronously, so the header is read only after the list shows the
        // registration.
        Phone.waitFor("the cars", () -> Phone.texts(list).contains("MH12AB1234"));
        List<String> header = Phone.texts(cars.findViewById(R.id.content));
        assertTrue(header.toString(), header.containsAll(List.of("Maruti Suzuki, Swift", "Petrol, 1197 CC", "Swift", "03/2019")));
    }

    @Test
    public void loggedOutOpensTheLogin() {
        Phone.boot();
        MyCars cars = Robolectric.buildActivity(MyCars.class).setup().get();
        Phone.next(cars, LoginPageV2.class);
        // The page closes itself once the login has been started.
        assertTrue(cars.isFinishing());
    }
}
