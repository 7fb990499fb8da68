/*
 * Lets the user crop and rotate an image read from the path of the "input" URI extra, then writes
 * the crop to the path of the "output" URI extra. onCreate checks both extras and loads the
 * bitmap. If either extra is missing, or the image cannot be loaded, it shows an error toast and
 * finishes. Otherwise onClick handles the four buttons. Done saves and returns RESULT_OK, cancel
 * returns RESULT_CANCELED, and the rotate buttons turn the image by quarter turns and keep the
 * activity open.
 */
package com.bellatia.calc.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.edmodo.cropper.CropImageView;
import com.bellatia.calc.R;

import app.util.AppUtils;

public class CropImageActivity extends Activity implements View.OnClickListener {

    private CropImageView cropImageView;
    private Bitmap bitmap;
    private Uri mSaveImageUri;

    public CropImageActivity() {
        new Handler();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.crop_activity);

        Intent intent = getIntent();
        Uri inImageUri = intent.getParcelableExtra("input");
        mSaveImageUri = (Uri) intent.getParcelableExtra("output");

        // This check runs before any button listener is attached, so onClick never runs with a
        // null mSaveImageUri.
        if (inImageUri == null || mSaveImageUri == null) {
            Toast.makeText(getApplicationContext(), R.string.error_cannot_load_image, Toast.LENGTH_LONG)
                    .show();
            finish();
            return;
        }

        new StringBuilder("onCreate, mSaveImageUri: ").append(mSaveImageUri.getPath()).toString();
        // Only the URI's path is passed on, as a file path; a null bitmap sends the user back with
        // the same toast as a missing extra.
        Bitmap bitmap = AppUtils.loadBitmapWithOrientation(inImageUri.getPath());
        if (bitmap == null) {
            Toast.makeText(getApplicationContext(), R.string.error_cannot_load_image, Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        new StringBuilder("   bitmap size: ").append(bitmap.getWidth()).append(", ").append(bitmap.getHeight()).toString();

        // Listeners are attached only after a bitmap is in the view, so done always has an image
        // to crop.
        cropImageView = (CropImageView) findViewById(R.id.CropImageView);
        cropImageView.setImageBitmap(bitmap);

        findViewById(R.id.button_cancel).setOnClickListener(this);
        findViewById(R.id.button_done).setOnClickListener(this);
        findViewById(R.id.button_rotate_left).setOnClickListener(this);
        findViewById(R.id.button_rotate_right).setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_cancel:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.button_done:
                // The crop is taken from the image as currently shown. It is saved to the output
                // path with 80 as the third argument, and RESULT_OK is set after that call
                // returns.
                bitmap = cropImageView.getCroppedImage();
                new StringBuilder("   bitmap size: ").append(bitmap.getWidth()).append(", ").append(bitmap.getHeight()).toString();
                AppUtils.saveBitmapToFile(bitmap, mSaveImageUri.getPath(), 80);
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.button_rotate_left:
                // -90 and 90 are opposite quarter turns; each press adds one more turn to the
                // current rotation.
                cropImageView.rotateImage(-90);
                break;
            case R.id.button_rotate_right:
                cropImageView.rotateImage(90);
                break;
            default:
                break;
        }
    }

}
