// Stand-in for the Umeng common SDK's UMSLEnvelopeBuild: only its static application context,
// which the SDK's own start-up fills; nothing here starts it, so it stays null (the app hands it
// to LinearLayoutManager, which does not use its context).
package com.umeng.commonsdk.stateless;

import android.content.Context;

public class UMSLEnvelopeBuild {
    public static Context mContext;
}
