/*
 * Lets the user attach an image from the camera or the gallery and previews it in imgSelect; the
 * back image and nobutton both simply close the screen. Tapping imgSelect opens the pick dialog
 * only when the storage and camera permissions are all held, and otherwise requests them. Each
 * choice starts an activity for a result. onActivityResult turns that result into a content URI,
 * and showPickedImage decodes it on a worker thread. For the camera, cameraFile links takePicture
 * to the result and is saved and restored across recreation.
 */
package com.fenvelio.meaning.Activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.fenvelio.meaning.R;
import com.fenvelio.meaning.util.AdsNetwork;
import com.fenvelio.meaning.widget.DTextView;

import java.io.File;
import java.io.IOException;

public class NoWordFoundActivity extends BaseActivity {

    public static final int REQUEST_PERMISSION_READ_WRITE_STORAGE = 201;
    /**
     * All three permissions are requested and checked as one set.
     */
    private static String[] PERMISSIONS_READ_WRITE_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    /**
     * Request codes that let onActivityResult tell which picker replied.
     */
    protected static final int CAMERA_REQUEST = 202;
    protected static final int GALLERY_REQUEST = 101;
    AppCompatImageView imgSelect;
    EditText txtComments;
    DTextView nobutton;
    ImageView imgBack;
    /**
     * Destination file for the camera capture. It is null until takePicture runs or a saved state
     * restores it.
     */
    File cameraFile;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Restores the capture target saved in onSaveInstanceState, so a camera result that
        // arrives after recreation can still be read.
        if (savedInstanceState != null) {
            cameraFile = (File) savedInstanceState.getSerializable("f");
        }
        // Portrait is locked only below API 26. From API 26 on, the orientation is left to the
        // system.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.no_word_found_dailog);
        AdsNetwork.showInterstitialscreenAds(this, false);



        imgBack = (ImageView) findViewById(R.id.imgBack);
        txtComments = (EditText) findViewById(R.id.txtComments);
        imgSelect = (AppCompatImageView) findViewById(R.id.imgSelect);
        nobutton = (DTextView) findViewById(R.id.nobutton);

        imgBack.setOnClickListener(v -> finish());
        nobutton.setOnClickListener(v -> finish());
        imgSelect.setOnClickListener(v -> {

            if (checkReadWriteStoragePermission()) {
                showImagePickDialog();
            } else {
                requestReadWriteStoragePermission(PERMISSIONS_READ_WRITE_STORAGE, REQUEST_PERMISSION_READ_WRITE_STORAGE);
            }
        });
    }

    public void requestReadWriteStoragePermission(String[] permissionsReadWriteStoragecamera, int myPermissionReadWriteStorage) {
        ActivityCompat.requestPermissions(getActivity(), permissionsReadWriteStoragecamera, myPermissionReadWriteStorage);
    }

    private void showImagePickDialog() {

        LayoutInflater layoutInflater = getLayoutInflater();
        View alertLayout = layoutInflater.inflate(R.layout.dialog_pick_image, null);
        LinearLayout lnCamera = alertLayout.findViewById(R.id.ll_camera);
        LinearLayout lnGallery = alertLayout.findViewById(R.id.ll_gallery);


        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setView(alertLayout)
                .setCancelable(true)
                .create();
        alertDialog.show();


        // Each option closes the dialog before it launches its picker.
        lnCamera.setOnClickListener(view -> {
            alertDialog.dismiss();
            takePicture();
        });
        lnGallery.setOnClickListener(view -> {
            alertDialog.dismiss();
            selectImage();
        });

    }

    public boolean checkReadWriteStoragePermission() {
        int write_storage_permission = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int read_storage_permission = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
        int camera_permission = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
        // True only when all three are granted, so one missing permission is enough for a tap to
        // request the whole set again.
        return (write_storage_permission == PackageManager.PERMISSION_GRANTED && read_storage_permission == PackageManager.PERMISSION_GRANTED && camera_permission == PackageManager.PERMISSION_GRANTED);
    }


    private void selectImage() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // The gallery returns the chosen image as the data URI of the result, which
        // onActivityResult shows directly.
        startActivityForResult(intent, GALLERY_REQUEST);
    }

    private void takePicture() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The file name is fixed, so each capture overwrites the previous one. cameraFile must
        // still be set when the camera result arrives, because the URI is rebuilt from it.
        cameraFile = new File(Environment.getExternalStorageDirectory(), ".temp" + ".jpg");
        // The camera writes to a FileProvider URI whose authority is the package name plus
        // ".provider". The same authority is used again when the result arrives.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", cameraFile));
        startActivityForResult(intent, CAMERA_REQUEST);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera may outlive this instance; the recreated one needs cameraFile for the result.
        outState.putSerializable("f", cameraFile);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case GALLERY_REQUEST:
                if (resultCode == RESULT_OK) {
                    // Cancelled results are ignored, and the image already shown stays.
                    showPickedImage(data.getData());
                }
                break;
            case CAMERA_REQUEST:
                if (resultCode == RESULT_OK) {
                    // With EXTRA_OUTPUT set, the photo is in cameraFile rather than in data, so
                    // the URI is built from the file again.
                    showPickedImage(FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", cameraFile));
                }
        }
    }

    /**
     * Decodes the full image off the main thread and shows it in imgSelect, with no cropping. If
     * reading fails, the previous image stays.
     */
    private void showPickedImage(final Uri selectedImageUri) {
        new Thread(() -> {
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), selectedImageUri);
                // Views may be changed only on the main thread, so the decoded bitmap is posted
                // back to it.
                getActivity().runOnUiThread(() -> imgSelect.setImageBitmap(bitmap));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }).start();
    }

}
