/*
 * Acts as a launch trampoline that first fills this app's package-named preference file from two
 * other preference files if it is empty. It then starts one of two activities, chosen by Android
 * version, and passes on the launching extras. The preference copy runs before the target starts,
 * so the target reads the merged values. The proxy finishes itself in every case, so it never
 * stays on the back stack.
 */
package tsjj.renvevia.com.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

import java.util.Map;

public class TSJJProxyActivity extends Activity {
    protected static void copyPlayerPrefs(Context context, String[] activityNames) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);

        Map<String, ?> allPrefs = prefs.getAll();
        // The copy only happens while the package file is empty, so once anything has been copied,
        // later launches skip it.
        if (allPrefs.isEmpty()) {
            SharedPreferences.Editor prefsEdit = prefs.edit();

            // One editor serves both source files, so a key present in both ends up with the value
            // from the later name in the array.
            for (String activityName : activityNames) {
                SharedPreferences otherPrefs = context.getSharedPreferences(activityName, Context.MODE_PRIVATE);
                allPrefs = otherPrefs.getAll();

                if (!allPrefs.isEmpty()) {
                    for (Map.Entry<String, ?> entry : allPrefs.entrySet()) {
                        Object value = entry.getValue();
                        // Only Integer, Float and String values are copied; values of any other
                        // type are passed over.
                        if (value.getClass() == Integer.class)
                            prefsEdit.putInt(entry.getKey(), (Integer) value);
                        else if (value.getClass() == Float.class)
                            prefsEdit.putFloat(entry.getKey(), (Float) value);
                        else if (value.getClass() == String.class)
                            prefsEdit.putString(entry.getKey(), (String) value);
                    }
                    prefsEdit.commit();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String[] activityNames = new String[]
                {
                        "tsjj.renvevia.com.activity.TSJJActivity",
                        "tsjj.renvevia.com.activity.TSJJNativeActivity",
                };

        copyPlayerPrefs(this, activityNames);

        try {
            // On API 9 (GINGERBREAD) or newer this picks index 1, the native activity; on API 8 it
            // picks index 0.
            Class<?> targetActivityClass = Class.forName(activityNames[(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) ? 1 : 0]);
            Intent myIntent = new Intent(this, targetActivityClass);
            myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            Bundle bundle = getIntent().getExtras();
            // The extras are null when the proxy was launched without any, so they are forwarded
            // only when present.
            if (bundle != null)
                myIntent.putExtras(bundle);
            startActivity(myIntent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            // Finishing in the finally block closes the proxy even when the target class cannot be
            // loaded.
            finish();
        }
    }
}
