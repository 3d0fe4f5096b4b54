package com.daltaren.dating;

/**
 * The site's terms page, or the page named by the extra "page" (for example "privacy").
 */
public class TermsActivity extends RecoverActivity {

    @Override
    protected String getPageUrl() {
        String page = getIntent().getStringExtra("page");
        return pageUrl(this, page != null ? page : "terms");
    }
}
