/*
 * Launches the app through the launch intent the package manager reports and waits until the first
 * screen has settled. It then prints the screen's visible texts and the names of the apps in the
 * promo grid. printTexts walks the view tree depth-first and skips the grid, so the grid's items
 * appear only once, in their own section.
 */
package com.evnonex.videoreverse;

import static com.evnonex.videoreverse.AppTestSupport.idleUntil;
import static com.evnonex.videoreverse.AppTestSupport.setUpPhone;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (README): launches the app the way the phone's launcher does, under Robolectric, and
 * prints what its first screen shows. Run with mvn test -Dtest=StartApp; it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = setUpPhone();
        // Resolving the launcher activity from the package's launch intent, rather than naming a
        // class, means the activity built is the one a launcher tap would start.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        final Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        final RecyclerView grid = activity.findViewById(R.id.recycler_view_crosspromtion);
        // Settled means the loading overlay is GONE and the grid has an adapter and at least one
        // laid-out child. Without this wait the loop below could print nothing, or fail on a null
        // adapter.
        idleUntil("the first screen", () -> activity.findViewById(R.id.ad_loading_layout).getVisibility() == View.GONE
                && grid.getAdapter() != null && grid.getChildCount() > 0);

        System.out.println("== " + launcher.getName() + " shows:");
        printTexts(activity.getWindow().getDecorView(), grid);
        System.out.println("== promo grid (" + grid.getAdapter().getItemCount() + " apps):");
        for (int i = 0; i < grid.getChildCount(); i++) {
            System.out.println("   " + ((TextView) grid.getChildAt(i).findViewById(R.id.promo_name)).getText());
        }
    }

    private static void printTexts(View view, View grid) {
        // Only VISIBLE views are walked, so INVISIBLE and GONE subtrees are pruned whole, and so
        // is the grid.
        if (view.getVisibility() != View.VISIBLE || view == grid) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i), grid);
            }
        }
    }
}
