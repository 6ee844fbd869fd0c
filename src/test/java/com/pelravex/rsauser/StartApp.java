/*
 * Runs the app from the manifest's launcher activity, through the permission answer and
 * IntroSlider, to HomeMainActivity. It then prints the home screen's texts and saves a PNG of it.
 * Each screen is reached with Phone.next, which follows the intent the previous screen actually
 * sent, so changed navigation shows up as a failed step. Runner turns on native graphics only when
 * this machine's native library folder is on the classpath. picture draws only in that mode and
 * otherwise prints why it could not.
 */
package com.pelravex.rsauser;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.pelravex.rsauser.pages.HomeMainActivity;
import com.pelravex.rsauser.pages.IntroSlider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.config.ConfigurationRegistry;
import org.robolectric.internal.SandboxTestRunner;
import org.robolectric.util.inject.Injector;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The start: runs the app as a phone would, from the manifest's launcher through the intro to the
 * home screen, against the backend stand-in; prints the texts the home screen shows and saves a
 * picture of it under target/start/. Run with `mvn -q test -Dtest=StartApp`.
 */
@RunWith(StartApp.Runner.class)
@Config(qualifiers = "w360dp-h780dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = Phone.boot();
        // The launcher is read from the package manager rather than named in the test, so the run
        // starts wherever the manifest points.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        System.out.println("launcher: " + splash.getClass().getSimpleName());

        // The user grants the location permission the launcher asks for.
        Phone.grantLocation();
        // The permission answer is delivered by calling the callback directly with request code
        // 400. Permissions are granted beforehand so that any later permission check by the
        // activity agrees with this answer.
        splash.onRequestPermissionsResult(400, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        IntroSlider intro = Phone.next(splash, IntroSlider.class);
        System.out.println("intro: " + String.join(" | ", Phone.texts(intro.getWindow().getDecorView())));
        // Skipping the intro is what starts the home activity that the next line follows.
        intro.findViewById(R.id.viewSkip).performClick();

        HomeMainActivity home = Phone.next(intro, HomeMainActivity.class);
        // The home gets half a second to register for location updates before reportFix, which
        // reaches only registered listeners.
        Phone.idle(500);
        Phone.reportFix();
        View screen = home.findViewById(R.id.view_second_screen);
        Phone.waitFor("the home screen", () -> screen.getVisibility() == View.VISIBLE);
        // Three more seconds let content that arrives after the screen becomes visible load before
        // its texts are read.
        Phone.idle(3000);
        View root = home.getWindow().getDecorView();
        System.out.println("home screen:");
        for (String text : Phone.texts(root)) System.out.println("  " + text);
        picture(root, new File("target/start/home.png"));
    }

    /** Robolectric with native graphics where this machine can load them, else its default graphics. */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            // Passing a custom injector is how the runner supplies its own Properties to the
            // sandbox.
            super(testClass, injector());
        }

        private static Injector injector() {
            Properties properties = new Properties();
            // All system properties are copied first, so robolectric settings given on the command
            // line still apply; only graphicsMode is overridden.
            properties.putAll(System.getProperties());
            if (Runner.class.getClassLoader().getResource(NATIVE_LIBRARY) != null)
                properties.setProperty("robolectric.graphicsMode", "NATIVE");
            return SandboxTestRunner.defaultInjector().bind(Properties.class, properties).build();
        }
    }

    /**
     * For example, Linux on amd64 gives "native/linux/x86_64/" and macOS on aarch64 gives
     * "native/mac/aarch64/".
     */
    private static final String NATIVE_LIBRARY = "native/" + System.getProperty("os.name").toLowerCase().replace("mac os x", "mac")
            + "/" + System.getProperty("os.arch").replace("amd64", "x86_64") + "/";

    private static void picture(View root, File file) {
        // ConfigurationRegistry reports the graphics mode the running sandbox actually uses, not
        // the one that was requested.
        if (ConfigurationRegistry.get(GraphicsMode.Mode.class) != GraphicsMode.Mode.NATIVE) {
            System.out.println("no picture: native graphics cannot load on this machine (" + NATIVE_LIBRARY + " is not in Robolectric's native runtime)");
            return;
        }
        try {
            // The bitmap takes the decor view's laid-out size.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality value 100 has no effect here.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("picture: " + file.getPath());
        } catch (Throwable t) {
            System.out.println("no picture: native graphics cannot load on this machine (" + t + ")");
        }
    }
}
