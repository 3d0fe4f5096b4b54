package com.daltaren.dating;

import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.daltaren.dating.utils.AppUtils;

/**
 * Shows the site's password recovery page; HelpActivity and TermsActivity show other pages of the
 * same site, built the way AppUtils builds its imprint and terms URLs.
 */
public class RecoverActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getPageUrl());
    }

    protected String getPageUrl() {
        return pageUrl(this, "recover");
    }

    static String pageUrl(Context context, String page) {
        return "https://www.dating-app.example/plain.php?page=" + page + "&app_id=dating.lovn&lang="
                + AppUtils.getLocale(context).getLanguage().toUpperCase();
    }
}
