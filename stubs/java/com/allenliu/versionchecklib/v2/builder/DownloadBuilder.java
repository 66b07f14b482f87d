// Stand-in for the version-check library's DownloadBuilder: excuteMission shows a plain dialog
// with the title and content (nothing is downloaded here) and remembers the request
// (getLastRequest) so a test can check it.
package com.allenliu.versionchecklib.v2.builder;

import android.app.AlertDialog;
import android.content.Context;

public class DownloadBuilder {
    private static UIData lastRequest;
    private final UIData uiData;

    public DownloadBuilder(UIData uiData) {
        this.uiData = uiData;
    }

    public void excuteMission(Context context) {
        lastRequest = uiData;
        new AlertDialog.Builder(context).setTitle(uiData.getTitle()).setMessage(uiData.getContent())
                .setPositiveButton("确定", null).show();
    }

    /** The UIData of the last mission executed, or null. */
    public static UIData getLastRequest() {
        return lastRequest;
    }
}
