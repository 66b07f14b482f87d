// Stand-in for the Alipay SDK's AuthTask: the sign-in is granted at once. The answer is built from
// the request: resultStatus "9000", result "success=true&result_code=200&app_id=..&auth_code=..
// &scope=kuaijie&user_id=..&target_id=..", memo "", where user_id is the device's Alipay account
// for that app (fixed per app_id) and auth_code is new on every call.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class AuthTask {

    public AuthTask(Activity activity) {
    }

    public Map<String, String> authV2(String authInfo, boolean showLoading) {
        String appId = param(authInfo, "app_id");
        String userId = "2088" + String.format(Locale.ROOT, "%012d", (appId.hashCode() & 0x7fffffffL) % 1000000000000L);
        Map<String, String> answer = new HashMap<>();
        answer.put("resultStatus", "9000");
        answer.put("result", "success=true&result_code=200&app_id=" + appId
                + "&auth_code=" + UUID.randomUUID().toString().replace("-", "")
                + "&scope=kuaijie&user_id=" + userId + "&target_id=" + param(authInfo, "target_id"));
        answer.put("memo", "");
        return answer;
    }

    private static String param(String query, String key) {
        for (String pair : query.split("&")) {
            if (pair.startsWith(key + "=")) {
                return pair.substring(key.length() + 1);
            }
        }
        return "";
    }
}
