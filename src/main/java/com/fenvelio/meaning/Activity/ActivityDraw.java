/*
 * Runs a freehand sticky-note editor: the user draws on a FreeDrawView, picks pen and background
 * colors, can add a draggable line of text, and then saves. onCreate reads the intent extras, and
 * in edit mode it loads the existing PNG at path as the canvas background and restores the text,
 * color and position. Saving asks freeDrawView for a screenshot, and its callback onDrawCreated
 * passes the bitmap to saveImageNew. saveImageNew updates or inserts the database row, writes the
 * PNG, notifies the gallery and finishes. The drawing state is written to a file in onPause and
 * read back in onCreate on a fresh launch. The fields backgroundColorCode, Yposition and
 * saveImgName carry the user's choices from the UI into that save step.
 */
package com.fenvelio.meaning.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.transition.TransitionManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.fenvelio.meaning.R;
import com.fenvelio.meaning.constant.ConstantData;
import com.fenvelio.meaning.database.DatabaseHelper;
import com.fenvelio.meaning.draw.FileHelper;
import com.fenvelio.meaning.draw.FreeDrawSerializableState;
import com.fenvelio.meaning.draw.FreeDrawView;
import com.fenvelio.meaning.draw.PathDrawnListener;
import com.fenvelio.meaning.util.AdsNetwork;
import com.fenvelio.meaning.util.FileUtil;
import com.fenvelio.meaning.util.Preferences;
import com.fenvelio.meaning.widget.DTextView;

import io.github.hyuwah.draggableviewlib.Draggable;
import io.github.hyuwah.draggableviewlib.DraggableListener;
import io.github.hyuwah.draggableviewlib.DraggableUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import petrov.kristiyan.colorpicker.ColorPicker;

/**
 * Acts as the listener for the toolbar clicks, the screenshot result (DrawCreatorListener), path
 * events from freeDrawView, and drag moves of the text field.
 */
public class ActivityDraw extends BaseActivity implements View.OnClickListener, FreeDrawView.DrawCreatorListener, PathDrawnListener, DraggableListener {

    private static final String TAG = "ActivityDraw";

    private FreeDrawView freeDrawView;
    private DTextView txtTitle;
    private TextView txtSave;
    private ImageView img_clar_all, imgBack;
    private EditText txtAddText;
    private ImageView imgUndu, imgRedu, imgPBlack, imgPRed, imgPPerot, imgPBlue, img_background_color, img_background_text;
    private ProgressBar mProgressBar;
    private LinearLayout mRoot;
    /**
     * Background color passed in by the caller; it is applied only in edit mode.
     */
    int colorcode;
    private RelativeLayout layoutMain;
    /**
     * Vertical position of the text field in pixels, 500 by default. onPositionChanged updates it
     * after each drag, and it is stored with the item.
     */
    float Yposition = 500;
    /**
     * Row id of the item being edited; it is 0 when the extra is absent.
     */
    int databseId;
    public DatabaseHelper databaseHelper;
    /**
     * saveImageName is the stored name reused on update, and path is the existing PNG that edit
     * mode overwrites.
     */
    String saveImageName, textName, path;
    boolean isEdit;
    /**
     * Background color that gets stored. It starts at the same default as the colorcode extra, is
     * replaced by colorcode in edit mode, and is replaced again by any picker choice.
     */
    int backgroundColorCode = -146115;
    /**
     * Name typed in the save dialog for a new item. It is set before the screenshot is requested
     * so that saveImageNew can read it in the callback.
     */
    String saveImgName = "";
    Preferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.skity_paint_activity);
        AdsNetwork.showInterstitialscreenAds(this, false);
        if (!ConstantData.checkAdRemove(this)) {
            AdsNetwork.showBannerAds(this);
        }

        // These extra keys must match what the caller puts in. Missing extras fall back to null,
        // false, 0, -146115 and 500.
        path = getIntent().getStringExtra("path");
        saveImageName = getIntent().getStringExtra("saveImageName");
        textName = getIntent().getStringExtra("textName");
        isEdit = getIntent().getBooleanExtra("isEdit", false);
        databseId = getIntent().getIntExtra("databseId", 0);
        colorcode = getIntent().getIntExtra("colorcode", -146115);
        Yposition = getIntent().getFloatExtra("Yposition", 500);

        preferences = new Preferences(this);

        mRoot = (LinearLayout) findViewById(R.id.root);
        layoutMain = (RelativeLayout) findViewById(R.id.layoutMain);
        txtTitle = (DTextView) findViewById(R.id.txtTitle);
        txtSave = (TextView) findViewById(R.id.txtSave);
        imgBack = (ImageView) findViewById(R.id.imgBack);
        txtAddText = (EditText) findViewById(R.id.txtAddText);
        freeDrawView = (FreeDrawView) findViewById(R.id.free_draw_view);
        imgUndu = (ImageView) findViewById(R.id.imgUndu);
        imgRedu = (ImageView) findViewById(R.id.imgRedu);
        imgPBlack = (ImageView) findViewById(R.id.img_p_black);
        imgPRed = (ImageView) findViewById(R.id.img_p_red);
        imgPPerot = (ImageView) findViewById(R.id.img_p_perot);
        imgPBlue = (ImageView) findViewById(R.id.img_p_blue);
        img_background_color = (ImageView) findViewById(R.id.img_background_color);
        img_clar_all = (ImageView) findViewById(R.id.img_clar_all);
        img_background_text = (ImageView) findViewById(R.id.img_background_text);
        mProgressBar = (ProgressBar) findViewById(R.id.progress);

        databaseHelper = new DatabaseHelper(this);

        freeDrawView.setOnPathDrawnListener(this); // to listen path drawn

        //_init_listener
        imgUndu.setOnClickListener(this);
        imgRedu.setOnClickListener(this);
        imgPBlack.setOnClickListener(this);
        imgPRed.setOnClickListener(this);
        txtSave.setOnClickListener(this);
        imgPPerot.setOnClickListener(this);
        imgPBlue.setOnClickListener(this);
        img_background_color.setOnClickListener(this);
        img_background_text.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        img_clar_all.setOnClickListener(this);

        // Makes the text field draggable in the library's STICKY.AXIS_X mode; moves are reported
        // to onPositionChanged.
        DraggableUtils.makeDraggable(txtAddText, Draggable.STICKY.AXIS_X, true, this);

        txtAddText.setOnClickListener(view -> {
            showKeyboard(txtAddText, this);
        });

        // The drawing is read back from the file that onPause writes only on a fresh launch. The
        // spinner stays visible until one of the two callbacks hides it.
        if (savedInstanceState == null) {
            showLoadingSpinner();
            FileHelper.getSavedStoreFromFile(this, new FileHelper.StateExtractorInterface() {
                @Override
                public void onStateExtracted(final FreeDrawSerializableState state) {
                    if (state != null) {
                        freeDrawView.restoreStateFromSerializable(state);
                    }
                    hideLoadingSpinner();
                }

                @Override
                public void onStateExtractionError() {
                    hideLoadingSpinner();
                }
            });
        }

        // Default pen: 15 px wide, fully opaque, black, drawn over a canvas with the tra color as
        // background.
        freeDrawView.setPaintWidthPx(15.0f); // line width
        freeDrawView.setPaintAlpha(255); // line opacity

        freeDrawView.setPaintColor(getResources().getColor(R.color.black));   // color
        freeDrawView.setBackgroundColor(getResources().getColor(R.color.tra));   // color

        if (isEdit) {
            txtTitle.setText("Edit Sticky");
            // BitmapFactory.decodeFile returns null when the file at path cannot be decoded.
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            BitmapDrawable drawable = new BitmapDrawable(bitmap);
            freeDrawView.setBackgroundDrawable(drawable);
            layoutMain.setBackgroundColor(colorcode);
            backgroundColorCode = colorcode;
            // The text field is shown only when textName is non-null and non-empty; otherwise it
            // is hidden.
            if (textName != null) {

                if (!textName.equalsIgnoreCase("")) {
                    txtAddText.setText(textName);
                    txtAddText.setVisibility(View.VISIBLE);
                    txtAddText.setSelection(txtAddText.getText().length());
                    // Keeps the soft keyboard closed, so the restored text is shown without the
                    // input method opening.
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                    hideKeyboard(ActivityDraw.this);
                } else {
                    txtAddText.setVisibility(View.GONE);
                }
            } else {
                txtAddText.setVisibility(View.GONE);
            }
            // The stored or default Y position is applied in both modes.
            txtAddText.setY(Yposition);

        } else {
            layoutMain.setBackgroundColor(backgroundColorCode);
            txtAddText.setY(Yposition);
        }


    }

    /**
     * Focuses the field and forces the keyboard open. Because toggleSoftInput toggles, a call
     * while the keyboard is already up hides it instead.
     */
    public static void showKeyboard(EditText editText, Context context) {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    private void showLoadingSpinner() {
        // Animates the visibility change of mRoot's children.
        TransitionManager.beginDelayedTransition(mRoot);
        mProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideLoadingSpinner() {
        mProgressBar.setVisibility(View.GONE);
    }

    /**
     * Requests the edit-mode capture. The result comes back through onDrawCreated or
     * onDrawCreationError, because this activity is passed as the listener.
     */
    private void takeAndShowScreenshot() {
        this.freeDrawView.getDrawScreenshot(ActivityDraw.this);
    }

    /**
     * Makes the same request for a new item; saveImgName must already be set.
     */
    private void takeAndShowScreenshotNew() {
        this.freeDrawView.getDrawScreenshot(ActivityDraw.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs on every pause, with no completion callback. onBackPressed clears the canvas before
        // finish, so leaving the editor writes the cleared drawing to this file.
        FileHelper.saveStateIntoFile(this, freeDrawView.getCurrentViewStateAsSerializable(), null);
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The canvas stays transparent, as onCreate set it; in edit mode it keeps the saved PNG.
        if (!isEdit) {
            freeDrawView.setBackgroundColor(getResources().getColor(R.color.tra));
        }
    }

    private void changeColor(int color) {
        freeDrawView.setPaintColor(color);
    }


    /**
     * Each branch compares v's id with one toolbar view, and only the matching branch acts.
     */
    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == imgUndu.getId()) {
            freeDrawView.undoLast();
        }

        // Shows and focuses the text field. performClick then runs the click listener set in
        // onCreate, which opens the keyboard.
        if (id == img_background_text.getId()) {
            txtAddText.setVisibility(View.VISIBLE);
            txtAddText.requestFocus();
            txtAddText.performClick();
        }
        if (id == imgBack.getId()) {
            onBackPressed();
        }
        if (id == imgRedu.getId()) {
            freeDrawView.redoLast();
        }
        if (id == imgPBlack.getId()) {
            changeColor(getResources().getColor(R.color.black));
        }
        if (id == imgPRed.getId()) {
            changeColor(getResources().getColor(R.color.red));
        }
        if (id == imgPPerot.getId()) {
            changeColor(getResources().getColor(R.color.perot));
        }
        if (id == imgPBlue.getId()) {
            changeColor(getResources().getColor(R.color.blue));
        }
        if (id == img_background_color.getId()) {
            openColorPickerDailog();
        }
        if (id == img_clar_all.getId()) {
            freeDrawView.clearDrawAndHistory();
        }
        // Closes the keyboard first. Edit mode overwrites the existing file straight away, while a
        // new item goes through the naming dialog.
        if (id == txtSave.getId()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            hideKeyboard(ActivityDraw.this);
            if (isEdit) {
                takeAndShowScreenshot();
            } else {
                saveFileNameDialog();
            }
        }
    }

    /**
     * Suggests the name "<today>_<n>" from a per-day counter. For example, if the stored date is
     * today and count is 2, it suggests today plus "_3". On a new day, or on first use, the date
     * is stored, count is reset to 0 and "_1" is suggested.
     */
    public void saveFileNameDialog() {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.save_file_name, null);
        dialogBuilder.setView(dialogView);

        final AlertDialog alertDialog = dialogBuilder.create();

        EditText edt_name = dialogView.findViewById(R.id.edt_name);
        DTextView yesbutton = dialogView.findViewById(R.id.yesbutton);
        DTextView nobutton = dialogView.findViewById(R.id.nobutton);

        // count rises only when the user confirms, so a cancelled dialog offers the same number
        // again next time.
        String currunt_date = preferences.getString("currunt_date");
        if (currunt_date != null) {
            String strDate = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
            if (currunt_date.equalsIgnoreCase(strDate)) {
                int count = preferences.getInt("count", 0);
                edt_name.setText(strDate + "_" + (count + 1));
            } else {
                preferences.putString("currunt_date", strDate);
                preferences.putInt("count", 0);
                edt_name.setText(strDate + "_" + 1);
            }
        } else {
            String strDate = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
            preferences.putString("currunt_date", strDate);
            preferences.putInt("count", 0);
            edt_name.setText(strDate + "_" + 1);
        }


        nobutton.setOnClickListener(v -> alertDialog.dismiss());

        yesbutton.setOnClickListener(v -> {
            // Blank or whitespace-only names are rejected with a toast and the dialog stays open.
            if (edt_name.getText().toString().trim().equalsIgnoreCase("")) {
                Toast.makeText(ActivityDraw.this, "Enter name", Toast.LENGTH_SHORT).show();
            } else {
                // The counter is bumped and the name is stored before the capture starts, then the
                // dialog is cancelled.
                int count = preferences.getInt("count", 0);
                preferences.putInt("count", count + 1);
                saveImgName = edt_name.getText().toString();
                takeAndShowScreenshotNew();
                alertDialog.cancel();
            }
        });
        alertDialog.show();
    }

    /**
     * Offers a fixed palette of 14 colors in 5 columns. The chosen color becomes both the layout
     * background and the stored backgroundColorCode.
     */
    public void openColorPickerDailog() {

        ArrayList<String> colorsArray = new ArrayList<>();

        colorsArray.add("#FACDD4");
        colorsArray.add("#F49FBB");
        colorsArray.add("#C35693");
        colorsArray.add("#F53995");
        colorsArray.add("#F2566B");
        colorsArray.add("#F0432B");
        colorsArray.add("#FDC53D");
        colorsArray.add("#FDE12A");
        colorsArray.add("#F9F9BB");
        colorsArray.add("#D9EF35");
        colorsArray.add("#12C1B9");
        colorsArray.add("#167AC7");
        colorsArray.add("#689AE2");
        colorsArray.add("#BBD3ED");

        ColorPicker colorPicker = new ColorPicker(this);
        colorPicker.setOnChooseColorListener(new ColorPicker.OnChooseColorListener() {
            @Override
            public void onChooseColor(int position, int color) {
                // A reported color of 0 leaves the background unchanged.
                if (color != 0) {
                    layoutMain.setBackgroundColor(color);
                    backgroundColorCode = color;
                }
            }

            @Override
            public void onCancel() {
            }
        }).setColumns(5)
                .setColors(colorsArray)
                .show();
    }


    @Override
    public void onDrawCreated(Bitmap draw) {
        if (isEdit) {
            saveImageNew(draw);
        } else {
            saveImageNew(draw);
        }
    }

    @Override
    public void onDrawCreationError() {
        Toast.makeText(ActivityDraw.this, "Error, cannot create bitmap", Toast.LENGTH_SHORT).show();
    }

    /**
     * The database row is written before the PNG. Edit mode updates row databseId with the
     * existing path, while a new item gets a fresh file from FileUtil and an inserted row. The row
     * holds the current text, the background color and Yposition. An OutOfMemoryError is logged,
     * and the activity then stays open.
     */
    private void saveImageNew(Bitmap bitmap) {

        try {
            File file;
            if (isEdit) {
                file = new File(path);
                databaseHelper.updateAlaramItem(databseId, path, saveImageName, txtAddText.getText().toString(), backgroundColorCode, Yposition);
            } else {
                file = FileUtil.getNewFile(ActivityDraw.this, getString(R.string.app_name));
                databaseHelper.insertAlaramItem(file.getPath(), saveImgName, txtAddText.getText().toString(), backgroundColorCode, Yposition);
            }
            saveImageToGallery(file, bitmap);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            Log.e(TAG, "saveSticker: OutOfMemoryError >>>>>>>>>>> ");
        }

    }

    /**
     * Writes the bitmap as PNG, where the quality argument has no effect because PNG is lossless.
     * setHasAlpha keeps transparent pixels. An IOException is only logged, and the gallery
     * notification and finish still follow.
     */
    private void saveImageToGallery(File file, Bitmap bmp) {
        try {
            FileOutputStream out = new FileOutputStream(file);
            bmp.setHasAlpha(true);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Log.e(TAG, "saveImageToGallery: >>>> " + file.getAbsolutePath());
        notifySystemGallery(this, file);

        // Leaving through onBackPressed clears the canvas and returns RESULT_OK once the save is
        // done.
        onBackPressed();
    }

    @Override
    public void onPathStart() {
    }

    @Override
    public void onNewPathDrawn() {
    }


    /**
     * The caller gets RESULT_OK whether the editor was saved or just closed.
     */
    @Override
    public void onBackPressed() {
        freeDrawView.clearDrawAndHistory();
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * Throws IllegalArgumentException when the file is null or missing, and IllegalStateException
     * when MediaStore cannot find it. insertImage adds a copy of the image to the media store, and
     * the broadcast then asks the scanner to index the file itself.
     */
    public static void notifySystemGallery(final Context context, final File file) {

        if (file == null || !file.exists()) {
            throw new IllegalArgumentException("bmp should not be null");
        }
        try {
            MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), file.getName(), null);
        } catch (final FileNotFoundException e) {
            throw new IllegalStateException("File couldn't be found");
        }

        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));

    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View focusedView = activity.getCurrentFocus();
        // Falls back to a new unattached View when nothing has focus, so getWindowToken is never
        // called on null.
        if (focusedView == null) {
            focusedView = new View(activity);
        }
        inputMethodManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
    }

    @Override
    public void onPositionChanged(View view) {
        // Records the new Y after a drag; saveImageNew stores this value.
        Yposition = view.getY();
    }
}
