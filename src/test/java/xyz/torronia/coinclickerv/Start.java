/*
 * Walks the launcher activity's view tree depth first from the content root, printing parents
 * before their children in layout order.
 */
package xyz.torronia.coinclickerv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in Robolectric as Android would, from the manifest's launcher, and prints what its screen
 * shows: each shown view's id and text. Run it with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Loads the launcher named in the manifest by its class name; asSubclass throws if that
        // class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        print(Robolectric.buildActivity(launcher, launch).setup().get().findViewById(android.R.id.content));
    }

    private void print(View view) {
        // A view that is not visible hides its whole subtree from the output.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views without an id are not printed, but their children still are.
        if (view.getId() != View.NO_ID) {
            String text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
            CharSequence hint = view instanceof TextView ? ((TextView) view).getHint() : null;
            // Prints the id's entry name, such as fieldEmail, then the text, then the hint in
            // parentheses when there is one.
            System.out.println(view.getResources().getResourceEntryName(view.getId()) + ": " + text + (hint == null ? "" : " (" + hint + ")"));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
