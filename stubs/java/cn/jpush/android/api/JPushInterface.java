// Stand-in for JPush's JPushInterface: the push service is never reached here. The registration
// id is made once per install and kept, like the push time, in the app's "jpush" preferences
// (keys "registrationId", "pushDays" as "0,1,..", "pushStartHour", "pushEndHour").
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

public class JPushInterface {

    public static String getRegistrationID(Context context) {
        SharedPreferences prefs = prefs(context);
        String id = prefs.getString("registrationId", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            prefs.edit().putString("registrationId", id).apply();
        }
        return id;
    }

    public static void setPushTime(Context context, Set<Integer> weekDays, int startHour, int endHour) {
        StringBuilder days = new StringBuilder();
        for (Integer day : new TreeSet<>(weekDays)) {
            days.append(days.length() > 0 ? "," : "").append(day);
        }
        prefs(context).edit().putString("pushDays", days.toString())
                .putInt("pushStartHour", startHour).putInt("pushEndHour", endHour).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("jpush", Context.MODE_PRIVATE);
    }
}
