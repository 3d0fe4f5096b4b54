package com.daltaren.dating;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.daltaren.dating.images.ImageLoader;
import com.daltaren.dating.model.User;
import com.daltaren.dating.utils.ApiClient;
import com.daltaren.dating.utils.AppUtils;

import dating.lovn.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Someone else's profile, from the "user" extra (User JSON) and then from getProfile, which also
 * records the visit: picture, name, age, city, info and online state, with like, chat, distance
 * map, pictures and report.
 */
public class ProfileActivity extends FingerprintLockActivity {

    private static final int REQUEST_REPORT = 1;

    private User user;
    private final ArrayList<String> pictures = new ArrayList<>();

    private static Intent buildIntent(Context context, User user) {
        return new Intent(context, ProfileActivity.class).putExtra("user", user.toString());
    }

    public static void start(Context context, User user) {
        context.startActivity(buildIntent(context, user));
    }

    public static void startWithOptions(Context context, User user, Bundle options) {
        context.startActivity(buildIntent(context, user), options);
    }

    public static void startForResult(Fragment fragment, User user, int requestCode) {
        fragment.startActivityForResult(buildIntent(fragment.getActivity(), user), requestCode);
    }

    public static void startForResultWithOptions(Fragment fragment, User user, int requestCode, Bundle options) {
        fragment.startActivityForResult(buildIntent(fragment.getActivity(), user), requestCode, options);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        user = User.fromJsonString(getIntent().getStringExtra("user"));
        showUser();
        loadProfile();

        findViewById(R.id.picture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGallery(v);
            }
        });
        findViewById(R.id.like).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                user.sendLike(ProfileActivity.this, user.isLiked() ? "NO" : "YES", new User.UserCallback() {
                    @Override
                    public void onUserUpdated(User updated) {
                        setResult(RESULT_OK);
                        showUser();
                    }
                });
            }
        });
        findViewById(R.id.chat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatActivity.start(ProfileActivity.this, user);
            }
        });
        findViewById(R.id.map).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProfileActivity.this, MapDistanceActivity.class);
                intent.putExtra("lat", String.valueOf(user.getLatitude()));
                intent.putExtra("lon", String.valueOf(user.getLongitude()));
                intent.putExtra("file", user.getProfilePic() != null ? user.getProfilePic() : "");
                intent.putExtra("distance", Integer.parseInt(user.getDistance()));
                startActivity(intent);
            }
        });
        findViewById(R.id.report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(ProfileActivity.this)
                        .setTitle(R.string.report)
                        .setItems(new CharSequence[]{getString(R.string.picture), getString(R.string.title_activity_chat)}, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(ProfileActivity.this, OffencesSpecificationActivity.class);
                                intent.putExtra("user", user.toString());
                                intent.putExtra("content_type", which == 0 ? 100 : 101);
                                startActivityForResult(intent, REQUEST_REPORT);
                            }
                        })
                        .show();
            }
        });
    }

    private void showUser() {
        ((TextView) findViewById(R.id.username)).setText(user.getUsername() + ", " + user.getAge());
        ((TextView) findViewById(R.id.city)).setText(user.getCity());
        ((TextView) findViewById(R.id.info)).setText(user.getInfo());
        findViewById(R.id.online).setBackgroundResource(user.isOnline() ? R.drawable.ic_online_on : R.drawable.ic_online_off);
        ((ImageButton) findViewById(R.id.like)).setImageResource(user.isLiked() ? R.drawable.ic_favorite_red_24dp : R.drawable.ic_favorite_border_white_24dp);

        TextView map = (TextView) findViewById(R.id.map);
        map.setVisibility(user.hasLocationFlag() && user.getDistance() != null ? View.VISIBLE : View.GONE);
        if (user.getDistance() != null) {
            map.setText(AppUtils.formatDistanceString(this, user.getDistance()));
        }

        if (user.getProfilePic() != null) {
            ImageLoader.getInstance(this).displayImage((ImageView) findViewById(R.id.picture), user.getProfilePic(), "xl");
        }
    }

    private void loadProfile() {
        findViewById(R.id.progress).setVisibility(View.VISIBLE);
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", user.getUserIdText());

        new ApiClient(this).sendRequest("getProfile", params, true, null, new ApiClient.ResponseCallback() {
            @Override
            public void onFinish() {
                findViewById(R.id.progress).setVisibility(View.GONE);
            }

            @Override
            public void onResult(Object result, Exception e, String message) {
                if ("Profile not found".equals(message)) {
                    AppUtils.showToastLong(ProfileActivity.this, getString(R.string.profilNotFound));
                    finish();
                } else if (e instanceof ApiClient.OfflineException) {
                    AppUtils.showToastLong(ProfileActivity.this, getString(R.string.offline));
                } else {
                    AppUtils.showToastLong(ProfileActivity.this, getString(R.string.apiCallError));
                }
            }

            @Override
            public void onObjectResponse(JSONObject response) {
                user = User.fromJson(response);
                pictures.clear();
                JSONArray list = response.optJSONArray("pictures");
                for (int i = 0; list != null && i < list.length(); i++) {
                    pictures.add(ImageLoader.buildImageUrl(list.optJSONObject(i).optString("file"), "xl"));
                }
                showUser();
            }
        });
    }

    private void openGallery(View picture) {
        if (pictures.isEmpty()) {
            return;
        }
        Intent intent = new Intent(this, GalleryActivity.class);
        intent.putExtra("attachment", false);
        intent.putExtra("title", user.getUsername());
        intent.putExtra("pictures", pictures.toArray(new String[0]));
        intent.putExtra("user", user.toString());
        intent.putExtra("initItem", Math.max(0, pictures.indexOf(ImageLoader.buildImageUrl(user.getProfilePic(), "xl"))));
        startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(this, picture, "picture").toBundle());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_REPORT || resultCode != RESULT_OK || !data.hasExtra("id_list")) {
            return;
        }
        StringBuilder selection = new StringBuilder();
        for (long id : data.getLongArrayExtra("id_list")) {
            selection.append(selection.length() > 0 ? "," : "").append(id);
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", user.getUserIdText());
        params.put("content_type", String.valueOf(data.getIntExtra("content_type", 0)));
        params.put("id_list", selection.toString());

        new ApiClient(this).sendRequest("reportUser", params, true, null, new ApiClient.ResponseCallback() {
            @Override
            public void onResult(Object result, Exception e, String message) {
                AppUtils.showToastLong(ProfileActivity.this, getString(R.string.apiCallError));
            }

            @Override
            public void onObjectResponse(JSONObject response) {
                AppUtils.showToastLong(ProfileActivity.this, getString(R.string.reportSent));
            }
        });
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
