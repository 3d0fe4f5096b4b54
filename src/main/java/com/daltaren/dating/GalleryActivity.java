package com.daltaren.dating;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.viewpager.widget.ViewPager;

import com.daltaren.dating.coverflow.PicPagerAdapter;
import com.daltaren.dating.model.User;

import dating.lovn.R;

/**
 * Full-screen pictures in a coverflow pager: chat attachments (extra attachment = true, ids) or a
 * user's pictures (URLs); extras title, pictures, user and initItem.
 */
public class GalleryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        Intent intent = getIntent();
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        String title = intent.getStringExtra("title");
        if (title == null && intent.hasExtra("user")) {
            title = User.fromJsonString(intent.getStringExtra("user")).getUsername();
        }
        actionBar.setTitle(title);

        final String[] pictures = intent.getStringArrayExtra("pictures");
        int initItem = intent.getIntExtra("initItem", 0);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        PicPagerAdapter adapter = new PicPagerAdapter(this, pager, pictures, initItem, intent.getBooleanExtra("attachment", false), getSupportFragmentManager());
        adapter.setPageListener(new PicPagerAdapter.PageListener() {
            @Override
            public void onPageClicked(int position) {
                if (actionBar.isShowing()) {
                    actionBar.hide();
                } else {
                    actionBar.show();
                }
            }

            @Override
            public void onPageSelected(int position) {
                actionBar.setSubtitle((position + 1) + " / " + pictures.length);
            }
        });
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(adapter);
        pager.setCurrentItem(initItem);
        actionBar.setSubtitle((initItem + 1) + " / " + pictures.length);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
