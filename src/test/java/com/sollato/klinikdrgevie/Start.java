package com.sollato.klinikdrgevie;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start (not a test): runs the app in Robolectric as a user starts it. The stand-in backend
 * starts on a free 127.0.0.1 port, Url.url points at it, the launcher activity is created and the
 * texts its screen shows are printed. Run: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        System.out.println("Backend (stand-in): " + Harness.backend().url());
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> layar = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(layar, launcher).setup().get();
        System.out.println(activity.getLocalClassName() + " shows:\n" + Harness.teks(activity.getWindow().getDecorView()));
    }
}
