/*
 * Scans the app's image folder, sorts the files by modification time and keeps only those that
 * have a database row whose al_file_path matches. Each match becomes a SaveFiles entry that feeds
 * MyPhotosAdapter. The full matched list lives in saveFilesArray and is replaced on each scan,
 * while searches build filteredList from it and push that to the adapter. Scanning starts only
 * once both storage permissions are granted, either in onCreate or in the permission callback.
 * Rename and delete change the adapter row by position and the database row by id directly,
 * without rescanning.
 */
package com.fenvelio.meaning.Activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvelio.meaning.Adapter.MyPhotosAdapter;
import com.fenvelio.meaning.R;
import com.fenvelio.meaning.constant.ConstantData;
import com.fenvelio.meaning.database.DatabaseHelper;
import com.fenvelio.meaning.model.SaveFiles;
import com.fenvelio.meaning.util.FileUtil;
import com.fenvelio.meaning.widget.DTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Grid of saved sticky images, each matched to a database row. It supports text search, rename and
 * delete. New and edited stickies go through ActivityDraw with request code 80, and the grid
 * reloads on its return.
 */
public class SkickylidtActivity extends BaseActivity {

    /**
     * Rebuilt by every filterList call and only ever handed to the adapter; nothing reads it back.
     */
    ArrayList<SaveFiles> filteredList = new ArrayList<>();
    ImageView img_add, imgBack, txtclose;
    EditText auto;
    /**
     * Request code matched in onRequestPermissionsResult.
     */
    public static final int REQ_ALL_PERMISSIONS = 101;
    private RecyclerView rv_photos;
    private TextView tv_no_data;
    /**
     * Full list of matched stickies. getImages replaces it with a new list on each scan, and
     * filterList always searches this list rather than the filtered one.
     */
    ArrayList<SaveFiles> saveFilesArray = new ArrayList<>();
    private MyPhotosAdapter adapter;
    ArrayList<File> photosList = new ArrayList<>();

    DatabaseHelper databaseHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sticky_list_activity);
        // findViews and initViews must run before getImages, because the scan needs rv_photos,
        // tv_no_data and the adapter that initViews creates.
        findViews();
        initViews();
        ConstantData.checkAdRemove(this);
        // When a permission is missing, the request dialog is shown and loading waits for
        // onRequestPermissionsResult.
        if (checkAndRequestPermissions()) {
            getImages();
            getImages();
        }
    }

    private void findViews() {
        databaseHelper = new DatabaseHelper(this);
        img_add = findViewById(R.id.img_add);
        auto = findViewById(R.id.auto);
        imgBack = findViewById(R.id.imgBack);
        txtclose = findViewById(R.id.txtclose);
        rv_photos = findViewById(R.id.rv_photos);
        tv_no_data = findViewById(R.id.tv_no_data);
        img_add.setOnClickListener(v -> {
            Intent intent = new Intent(SkickylidtActivity.this, ActivityDraw.class);
            startActivityForResult(intent, 80);
        });
        imgBack.setOnClickListener(v -> finish());
        txtclose.setOnClickListener(v -> {
            // Clearing the text fires onTextChanged with an empty sequence, and every name
            // contains it, so the full list comes back.
            auto.setText("");
            hideKeyboard(SkickylidtActivity.this);
        });
        auto.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every keystroke against the whole text after the change.
                filterList(s);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
    }


    /**
     * Case-sensitive substring test on each item's text: with a text of "Milk", the query "il"
     * keeps it and "mi" drops it. It always scans saveFilesArray, so deleting characters widens
     * the result instead of filtering the previous result further.
     */
    public void filterList(CharSequence s) {
        filteredList = new ArrayList<>();
        for (int i = 0; i < saveFilesArray.size(); i++) {
            if (saveFilesArray.get(i).getTextName().contains(s)) {
                filteredList.add(saveFilesArray.get(i));
            }
        }
        adapter.refreshAdapter(filteredList);
    }

    private void initViews() {
        rv_photos.setVisibility(View.VISIBLE);
        tv_no_data.setVisibility(View.GONE);
        // Three items per row.
        rv_photos.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        // A tap opens ActivityDraw in edit mode with the row's fields as extras; the database id
        // goes under the key databseId.
        adapter = new MyPhotosAdapter(this, saveFilesArray, new MyPhotosAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String path, String name, int colorcode, int dbId, String textName,float Yposition) {
                Intent intent = new Intent(SkickylidtActivity.this, ActivityDraw.class);
                intent.putExtra("path", path);
                intent.putExtra("saveImageName", name);
                intent.putExtra("databseId", dbId);
                intent.putExtra("isEdit", true);
                intent.putExtra("colorcode", colorcode);
                intent.putExtra("textName", textName);
                intent.putExtra("Yposition", Yposition);
                startActivityForResult(intent, 80);
            }
        });
        rv_photos.setAdapter(adapter);
    }

    /**
     * Nothing changes until the user confirms. Then the adapter row is removed by position, the
     * database row by id, and the image file by path. The toast reports only the file step, so the
     * row and record are already gone even when it shows Error.
     */
    public void deleteImages(final int id, String name, String path, int position, int colorcode, String textName) {
        new AlertDialog.Builder(this).setTitle("Delete Sticky").setMessage("Are you sure you want to delete this Sticky?").setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                adapter.deleterecord(position);
                databaseHelper.deleteAlaramItem(id);

                File fdelete = new File(path);
                if (fdelete.delete()) {
                    Toast.makeText(SkickylidtActivity.this, "Sticky deleted.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(SkickylidtActivity.this, "Error", Toast.LENGTH_SHORT).show();
                }
            }
        }).setNegativeButton(android.R.string.no, null).setIcon(android.R.drawable.ic_dialog_alert).show();
    }

    /**
     * Prefills the current name. A blank or whitespace-only entry only shows a toast; otherwise
     * the untrimmed text is saved, so "  Notes " keeps its spaces. Path and the other fields come
     * from the tapped item and pass through unchanged.
     */
    public void editName(int id, String name, String path, int position, int colorcode, String textName,float Yposition) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View view = getLayoutInflater().inflate(R.layout.save_file_name, null);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        final EditText u_name = view.findViewById(R.id.edt_name);
        final DTextView btn_create = view.findViewById(R.id.yesbutton);
        final DTextView txt = view.findViewById(R.id.txtTitle);
        final DTextView txtClose = view.findViewById(R.id.nobutton);
        u_name.setText(name);
        txtClose.setOnClickListener(v -> dialog.hide());
        btn_create.setText("UPDATE");
        txt.setText("UPDATE STICKY NAME");
        btn_create.setOnClickListener(v -> {
            if (u_name.getText().toString().trim().equalsIgnoreCase("")) {
                Toast.makeText(this, "Enter name", Toast.LENGTH_SHORT).show();
            } else {
                // Updates the database first, then the adapter row at the same position, so the
                // grid shows the new name without a rescan.
                UpdateRecord(id, path, u_name.getText().toString(), colorcode, textName,Yposition);
                adapter.updaterecord(position, u_name.getText().toString());
                dialog.hide();
                hideKeyboard(this);
            }
        });
        dialog.show();
    }

    /**
     * Static, so any activity can use it to close the soft keyboard.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Passes the unchanged path, text, colour and Y position along with the new name; the helper
     * takes the text before the colour, unlike this method's own parameter order.
     */
    public void UpdateRecord(int id, String path, String u_name, int colorcode, String textName,float Yposition) {
        databaseHelper.updateAlaramItem(id, path, u_name, textName, colorcode,Yposition);
    }

    private void getImages() {
        photosList = new ArrayList<>();
        // File.listFiles returns null when the folder does not exist or cannot be read, and the
        // null check below treats that like an empty folder.
        File[] files = new File(FileUtil.getFolderName(getActivity(), getString(R.string.app_name))).listFiles();
        if (files != null && files.length > 0) {
            photosList.addAll(Arrays.asList(files));
        }
        // Only a folder with at least one file leads to the database pass; an empty or missing
        // folder shows the no-data text.
        if (photosList != null && photosList.size() > 0) {
            // newest first
            Collections.sort(photosList, (a, b) -> {
                // Compares by the sign of the difference instead of casting the long to int, so
                // gaps of any size order correctly. For example, if b is newer by 5000 ms, diff is
                // 5000, the comparator returns 1 and b is placed first.
                long diff = b.lastModified() - a.lastModified();
                if (diff > 0L) {
                    return 1;
                }
                if (diff == 0L) {
                    return 0;
                }
                return -1;
            });
            // For each cursor row every file is checked, so the result follows the cursor's row
            // order. A row whose file is missing is dropped and a file with no row is not shown. A
            // row matching two paths that differ only in case yields two entries.
            Cursor c = databaseHelper.SelectAllAlarm();
            saveFilesArray = new ArrayList<>();
            if (c.getCount() > 0) {
                if (c.moveToFirst()) {
                    do {

                        for (int i = 0; i < photosList.size(); i++) {
                            if (photosList.get(i).getPath().equalsIgnoreCase(c.getString(c.getColumnIndex("al_file_path")))) {
                                SaveFiles saveFiles = new SaveFiles();
                                saveFiles.setFile_path(c.getString(c.getColumnIndex("al_file_path")));
                                saveFiles.setName(c.getString(c.getColumnIndex("al_file_name")));
                                saveFiles.setColorcode(c.getInt(c.getColumnIndex("al_bg_color")));
                                saveFiles.setTextName(c.getString(c.getColumnIndex("al_text")));
                                saveFiles.setId(c.getInt(c.getColumnIndex("id")));
                                saveFiles.setYposition(c.getFloat(c.getColumnIndex("al_y_position")));
                                saveFilesArray.add(saveFiles);
                            }
                        }
                    } while (c.moveToNext());
                }
            }
            c.close();
            // Reapplies an active search so a reload after editing keeps the user's filter.
            if (!auto.getText().toString().equalsIgnoreCase("")) {
                filterList(auto.getText().toString());
            } else {
                adapter.refreshAdapter(saveFilesArray);
            }
            // The grid stays visible even when no file matched a row, in which case it is simply
            // empty.
            rv_photos.setVisibility(View.VISIBLE);
            tv_no_data.setVisibility(View.GONE);
        } else {
            rv_photos.setVisibility(View.GONE);
            tv_no_data.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns true only when read and write storage are both already granted. Otherwise it asks
     * for just the missing ones in a single request and returns false.
     */
    public boolean checkAndRequestPermissions() {
        int permissionReadStoragePermissionRequestResult = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
        int permissionWriteStorageRequestResult = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (permissionReadStoragePermissionRequestResult != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (permissionWriteStorageRequestResult != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(getActivity(), listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQ_ALL_PERMISSIONS);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQ_ALL_PERMISSIONS:
                // Only the write permission decides the outcome. If granted, the images load. A
                // denial with a rationale only logs, while a denial that will no longer prompt
                // opens the settings dialog.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // Permission is denied
                    if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        Log.e("BaseActivity", "onRequestPermissionsResult: WRITE_EXTERNAL_STORAGE >> deny");
                    } else {
                        Log.e("BaseActivity", "onRequestPermissionsResult: WRITE_EXTERNAL_STORAGE >> dont ask again");
                        showPermissionDialog(getActivity(), getString(R.string.storage_permission));
                    }
                } else {
                    getImages();
                }
        }
    }

    /**
     * Builds the message from three string resources around permissionFor. The dialog cannot be
     * dismissed by back or an outside tap. The "Ok" button, set as the negative button, opens this
     * app's details page in system settings, and FLAG_ACTIVITY_NEW_TASK lets a non-activity
     * context start it.
     */
    public static void showPermissionDialog(final Context ctx, String permissionFor) {
        new AlertDialog.Builder(ctx)
                .setTitle(ctx.getString(R.string.permission_required)).setMessage(ctx.getString(R.string.please_allow) + permissionFor + ctx.getString(R.string.permission))
                .setPositiveButton("Cancel", (dialog, which) -> {
                    dialog.dismiss();
                }).setNegativeButton("Ok", (dialog, which) -> {
            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", ctx.getPackageName(), null));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
        })
                .setCancelable(false).create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 80 && resultCode == RESULT_OK) {
            // Reloads 400 ms after ActivityDraw reports RESULT_OK, which it does on every return,
            // saved or not.
            new Handler().postDelayed(this::getImages, 400);
        }
    }
}
