/*
 * Finds the app's launcher activity. getLauncherAct reads its class name from the package's launch
 * intent, and getFristActivity scans the process's live activity records for a running instance of
 * a class with that name. getLauncherAct's result is the kind of name getFristActivity's
 * launcherAct expects.
 */
package third.sdk.ysdk.util;

import android.app.Activity;
import android.content.Intent;

import java.lang.reflect.Field;
import java.util.Map;

public class YsdkGetFristActivity {

    /**
     * 启动Activity的类名
     */
    public static String getLauncherAct(Activity activity) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        // With no launch intent or component the result is the empty string, which matches no
        // activity class name in getFristActivity.
        if (intent == null || intent.getComponent() == null) {
            return "";
        }
        return intent.getComponent().getClassName();
    }

    /**
     * 启动Activity仍在运行时返回它的实例，否则返回null。
     * Android没有公开的Activity列表，从ActivityThread的记录中反射读取。
     */
    public static Activity getFristActivity(Activity activity, String launcherAct) {
        try {
            Class<?> threadClass = Class.forName("android.app.ActivityThread");
            Object thread = threadClass.getMethod("currentActivityThread").invoke(null);
            Field activitiesField = threadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            for (Object record : ((Map<?, ?>) activitiesField.get(thread)).values()) {
                Field activityField = record.getClass().getDeclaredField("activity");
                activityField.setAccessible(true);
                Activity act = (Activity) activityField.get(record);
                // Finishing instances are skipped, and if several instances match, the first one
                // in the map's iteration order is returned.
                if (act != null && !act.isFinishing() && act.getClass().getName().equals(launcherAct)) {
                    return act;
                }
            }
        } catch (Exception e) {
            // Any reflection or cast failure is printed and ends in null, the same result as
            // finding no match.
            e.printStackTrace();
        }
        return null;
    }
}
