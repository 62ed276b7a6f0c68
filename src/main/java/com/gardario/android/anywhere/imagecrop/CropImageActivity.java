package com.gardario.android.anywhere.imagecrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.vcamera.internal.Logger4;
import com.android.vcamera.internal.StreamBgmAndLogoPresenter;
import com.gardario.android.anywhere.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crops a picture to the 16:9 stream frame. The picture is shown as the frame will hold it; save
 * writes the centre 16:9 part, at 1920x1080, to the output Uri and returns it, cancel returns
 * nothing.
 */
public class CropImageActivity extends Activity {
    private static final String TAG = "CropImageActivity";

    private Bitmap cropped;
    private Uri outputUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri inputUri = intent.getParcelableExtra(CropImageIntent.EXTRA_INPUT_URI);
        outputUri = intent.getParcelableExtra(CropImageIntent.EXTRA_OUTPUT_URI);
        Bitmap source = null;
        if (inputUri != null) {
            try (InputStream is = getContentResolver().openInputStream(inputUri)) {
                source = BitmapFactory.decodeStream(is);
            } catch (IOException | SecurityException e) {
                Logger4.error(TAG, "onCreate: " + e.getMessage());
            }
        }
        if (source == null || outputUri == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        cropped = StreamBgmAndLogoPresenter.centerScaleBitmap(source);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(cropped);
        root.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout buttons = new LinearLayout(this);
        buttons.setGravity(Gravity.END);
        Button cancel = new Button(this);
        cancel.setText(R.string.str_cancel);
        cancel.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        Button save = new Button(this);
        save.setText(R.string.str_ppstream_save);
        save.setOnClickListener(v -> saveCrop());
        buttons.addView(cancel);
        buttons.addView(save);
        root.addView(buttons);
        setContentView(root);
    }

    /**
     * A PNG output name keeps PNG; anything else is written as JPEG.
     */
    private void saveCrop() {
        Bitmap.CompressFormat format = outputUri.getPath() != null && outputUri.getPath().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (OutputStream os = getContentResolver().openOutputStream(outputUri)) {
            cropped.compress(format, 100, os);
        } catch (IOException e) {
            Logger4.error(TAG, "saveCrop: " + e.getMessage());
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Intent data = new Intent();
        data.putExtra(CropImageIntent.EXTRA_OUTPUT_URI, outputUri);
        setResult(RESULT_OK, data);
        finish();
    }
}
