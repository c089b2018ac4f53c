/*
 * Runs the whole launch in one test: SplashActivity registers against the local servers, and the
 * test waits until it starts its next activity. It then builds HomeActivity from that same intent,
 * gives the lists time to load and saves a PNG of each screen. NATIVE graphics mode makes drawing
 * into a Bitmap produce real pixels.
 */
package com.peltetor.baseapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.peltetor.baseapp.view.HomeActivity;
import com.peltetor.baseapp.view.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): starts the app as a phone would, from its launcher activity against the
 * stand-in servers, and writes a screenshot of each screen it reaches to target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        // Must run first, so that the platform property is set and the servers are up before
        // SplashActivity sends its request.
        TestHost.start();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestHost.runUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        save(splash);
        Intent next = shadowOf(splash).getNextStartedActivity();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        // A fixed three-second wait on the wall clock, during which runUntil keeps the main looper
        // serving the list answers.
        long listsArrived = System.currentTimeMillis() + 3000;
        TestHost.runUntil(() -> System.currentTimeMillis() > listsArrived);
        save(home);
    }

    private static void save(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView().getRootView();
        // The laid-out size of the decor view sets the image size, which is why save is called
        // only after setup() has laid the view out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // Named after the activity class, so each run overwrites the previous image.
        try (FileOutputStream out = new FileOutputStream(new File(dir, activity.getClass().getSimpleName() + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: target/screens/" + activity.getClass().getSimpleName() + ".png");
    }
}
