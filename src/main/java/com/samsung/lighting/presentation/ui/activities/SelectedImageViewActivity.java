/*
 * The system content picker opens right away in onCreate. It opens again on a tap on the preview,
 * or on the button while nothing is picked. onActivityResult keeps the latest picked Uri in
 * imageUri and shows it, and the button returns it. A cancelled pick closes the screen only when
 * nothing was picked before, so cancelling a second pick keeps the earlier picture.
 */
package com.samsung.lighting.presentation.ui.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.samsung.lighting.util.ImageUtils;
import com.samsung.slp_lighting.R;

/**
 * Picks a picture from the phone's pictures and shows it; "Use this picture" returns its Uri
 * (RESULT_OK, the result's data). Leaving the picker without a picture closes the screen.
 */
public class SelectedImageViewActivity extends BaseActivity {

    /**
     * This request code separates the picker's answer from other results reaching
     * onActivityResult.
     */
    private static final int REQUEST_PICK_IMAGE = 1;

    private ImageView imageView;
    private Uri imageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selected_image_view);
        setupToolbarWithTitle(getString(R.string.title_selected_image_view));
        imageView = (ImageView) findViewById(R.id.iv_selected_image);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImage();
            }
        });
        findViewById(R.id.btn_use_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageUri == null) {
                    pickImage();
                    return;
                }
                setResult(RESULT_OK, new Intent().setData(imageUri));
                finish();
            }
        });
        pickImage();
    }

    private void pickImage() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // The picker offers images of any format.
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes are left to the superclass.
        if (requestCode != REQUEST_PICK_IMAGE) {
            return;
        }
        // A result without a Uri is treated like a cancel.
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            imageUri = data.getData();
            ImageUtils.loadStaticImage(imageUri.toString(), R.drawable.group_place_holder, imageView);
        } else if (imageUri == null) {
            finish();
        }
    }
}
