package com.daltaren.dating;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.daltaren.dating.images.ImageFileUtils;
import com.daltaren.dating.images.ImagePickActivity;
import com.daltaren.dating.model.Picture;
import com.daltaren.dating.utils.ApiClient;
import com.daltaren.dating.utils.AppUtils;
import com.daltaren.dating.utils.DatingDatabaseHelper;
import com.daltaren.dating.utils.SyncManager;

import dating.lovn.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * The user's own pictures (getPictures, kept in the pictures table): adds one from the gallery or
 * the camera (addPicture) and makes a tapped one the profile picture (setProfilePicture).
 */
public class PicturesActivity extends FingerprintLockActivity {

    private DatingDatabaseHelper dbHelper;
    private ArrayAdapter<Picture> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_pictures);

        dbHelper = DatingDatabaseHelper.getInstance(this);
        adapter = new ArrayAdapter<Picture>(this, R.layout.row_picture, R.id.profileLabel) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                ((TextView) row.findViewById(R.id.profileLabel)).setText(R.string.profilePicture);
                Picture picture = getItem(position);
                imageLoader.displayImage((ImageView) row.findViewById(R.id.picture), picture.getFile(), "l");
                row.findViewById(R.id.profileLabel).setVisibility(picture.isProfile() ? View.VISIBLE : View.INVISIBLE);
                return row;
            }
        };

        GridView grid = findViewById(R.id.picturesGrid);
        grid.setEmptyView(findViewById(R.id.emptyView));
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> setProfilePicture(adapter.getItem(position)));

        findViewById(R.id.addFromGallery).setOnClickListener(v -> pickImage("action-gallery"));
        findViewById(R.id.addFromCamera).setOnClickListener(v -> {
            // the camera app may only be used once the camera permission is granted
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                pickImage("action-camera");
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 3);
            }
        });

        showPictures();
        SyncManager.syncPictures(this, dbHelper, this::showPictures);
    }

    private void showPictures() {
        Cursor cursor = dbHelper.getPictures();
        adapter.clear();
        adapter.addAll(Picture.fromCursorList(cursor));
        cursor.close();
    }

    private void pickImage(String action) {
        Intent intent = new Intent(this, ImagePickActivity.class);
        intent.putExtra("action", action);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 3 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            pickImage("action-camera");
        } else if (requestCode == 3) {
            AppUtils.showToastLong(this, getString(R.string.permissionDeniedCamera));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            uploadPicture((Uri) data.getParcelableExtra("image-path"));
        }
    }

    /** Copies the picked image (a file or the camera's content Uri) into a temp file and sends it. */
    private void uploadPicture(Uri uri) {
        File file = ImageFileUtils.createTempImageFile(this);
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToastLong(this, getString(R.string.picFileError));
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("file", file.getPath());
        new ApiClient(this).sendRequest("addPicture", params, true, getString(R.string.uploadProgress), new ApiClient.ResponseCallback() {
            @Override
            public void onObjectResponse(JSONObject response) {
                file.delete();
                SyncManager.syncPictures(PicturesActivity.this, dbHelper, PicturesActivity.this::showPictures);
            }

            @Override
            public void onResult(Object response, Exception e, String message) {
                AppUtils.showToastLong(PicturesActivity.this, message != null ? message : getString(R.string.sendingError));
            }
        });
    }

    private void setProfilePicture(Picture picture) {
        HashMap<String, String> params = new HashMap<>();
        params.put("picture_id", String.valueOf(picture.getPictureId()));
        new ApiClient(this).sendRequest("setProfilePicture", params, true, getString(R.string.savingProcess), new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess() {
                SyncManager.syncPictures(PicturesActivity.this, dbHelper, PicturesActivity.this::showPictures);
            }

            @Override
            public void onResult(Object response, Exception e, String message) {
                if (message != null) {
                    AppUtils.showToastLong(PicturesActivity.this, message);
                }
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
