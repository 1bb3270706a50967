/*
 * Starts the app the way a launcher does, then draws the main screen with native graphics and
 * checks what it shows. The launcher intent must resolve to SplashActivity. The splash must finish
 * at once and start MainActivity. That started intent is then used to build the main screen. The
 * screen is drawn to a bitmap and written as a PNG before the checks on tabs and counters.
 */
package io.evbetro.fallout4builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Job 1: starts the app as a launcher does and writes a picture of the main screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void launcherStartsSplashThenMainScreen() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof FalloutApp);
        // Limiting the launcher query to this package keeps other apps' launcher activities out of
        // the resolution.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        assertEquals(SplashActivity.class.getName(), info.activityInfo.name);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // The splash has already finished by the end of setup, and the next started activity it
        // leaves is MainActivity.
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // Building from the splash's own intent runs the main screen with whatever extras the
        // splash passed.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
        View root = main.getWindow().getDecorView();
        // visible() has laid out the decor view, so its width and height are real sizes; native
        // graphics mode draws actual pixels into the bitmap.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the image lands in its target folder.
        File png = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Main screen written to " + png.getAbsolutePath());
        assertEquals(3, ((TabLayout) main.findViewById(R.id.tabs)).getTabCount());
        assertTrue(main.findViewById(R.id.strength_count).isShown());
        // Luck starts at 1 on a fresh main screen.
        assertEquals("1", ((TextView) main.findViewById(R.id.luck_count)).getText().toString());
    }
}
