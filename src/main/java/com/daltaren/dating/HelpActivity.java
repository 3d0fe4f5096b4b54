package com.daltaren.dating;

import android.net.Uri;
import android.os.Build;

import com.daltaren.dating.utils.AppUtils;

/**
 * The site's help page; with extra_show_meta the app version and device are passed along.
 */
public class HelpActivity extends RecoverActivity {

    @Override
    protected String getPageUrl() {
        String url = pageUrl(this, "help");
        if (getIntent().getBooleanExtra("extra_show_meta", false)) {
            url += "&version=" + Uri.encode(AppUtils.getVersionName(this)) + "&device=" + Uri.encode(Build.MODEL);
        }
        return url;
    }
}
