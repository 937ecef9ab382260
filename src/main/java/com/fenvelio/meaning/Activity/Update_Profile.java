/*
 * Lets the signed-in user edit name, email, phone, birth date and profile photo, starting from
 * values read from the "Notify_me" shared preferences. A photo comes from the camera screen or a
 * gallery pick, goes through a crop activity, and is reoriented and saved under external storage;
 * the result is kept in the path and profileimagebitmap fields. The done button saves at once,
 * while the back arrow and the system back key first ask to save, but only when some field differs
 * from what was loaded. Each save validates the input and then calls updateProfile, which either
 * uploads the photo with UploadPhotoTask or calls UserFunctions on a worker thread. On a success
 * reply, both write the new values back to preferences and finish the screen.
 */
package com.fenvelio.meaning.Activity;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.camera.CropImageIntentBuilder;
import com.squareup.picasso.Picasso;
import com.fenvelio.meaning.R;
import com.fenvelio.meaning.constant.ConstantData;
import com.fenvelio.meaning.util.AdsNetwork;
import com.fenvelio.meaning.util.UserFunctions;
import com.fenvelio.meaning.widget.DEditText;
import com.fenvelio.meaning.widget.DTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class Update_Profile extends BaseActivity {
    private int STORAGE_PERMISSION_CODE = 23;
    SharedPreferences.Editor editor;
    SharedPreferences prefs;
    /**
     * dob is filled only by the save handlers, just before updateProfile runs, and is then read by
     * both success handlers.
     */
    String birth_date = "", birth_month = "", dob = "";
    DEditText et_name, et_email, et_phone;
    DTextView et_birthdate;
    private DatePickerDialog dobDatePickerDialog;
    private SimpleDateFormat dateFormatter;
    DTextView done;
    CircleImageView profile_img;
    ImageView selfie, gallary;
    /**
     * u_name, u_email, no and b_full_date keep the values loaded in onCreate, and every change
     * check compares the fields against them. tokens is read again from preferences before each
     * save.
     */
    String tokens = "", no = "", u_name = "", u_email = "", u_pic = "", b_full_date = "";
    int u_id = 0;
    /**
     * Stays empty until a photo is picked and cropped. A non-empty path counts as a change even
     * when all text fields match.
     */
    String path = "";
    /**
     * Null means no new photo was chosen, which sends the save down the "notimage" branch with no
     * upload.
     */
    Bitmap profileimagebitmap = null;
    ImageView back;
    private static int CAMERA_PERMISSION_CODE = 24;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.profile_activity);
        // Banner ads are shown unless the ad-removal check reports they were removed.
        if (!ConstantData.checkAdRemove(this)) {
            AdsNetwork.showBannerAds(Update_Profile.this);
        }

        // Logs one analytics event each time the screen is created.
        Bundle bundle = new Bundle();
        bundle.putString("Category", "Profile Update");
        bundle.putString("Action", "Screen load");
        bundle.putString("Label", "");
        mFirebaseAnalytics.logEvent("select_content", bundle);

        // The same preferences file supplies the starting values and receives the saved ones, and
        // both go through this editor.
        prefs = getSharedPreferences("Notify_me", Context.MODE_PRIVATE);
        editor = prefs.edit();

        done = (DTextView) findViewById(R.id.done);
        selfie = findViewById(R.id.selfie);
        gallary = findViewById(R.id.gallary);

        et_name = (DEditText) findViewById(R.id.et_name);
        et_email = (DEditText) findViewById(R.id.et_email);
        et_phone = (DEditText) findViewById(R.id.et_phone);
        et_birthdate = (DTextView) findViewById(R.id.et_birthdate);
        profile_img = (CircleImageView) findViewById(R.id.profile_img);
        back = (ImageView) findViewById(R.id.imgBack);

        // The pattern matches the one the save checks parse, so a date picked in the dialog parses
        // back without error. Picking 5 March 1990, for example, shows "1990/03/05".
        dateFormatter = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
        // The picker dialog is built by setDOBDateTimeField later in onCreate. Clicks are handled
        // only after onCreate returns, so the dialog exists by then.
        et_birthdate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hides a keyboard left open by an edit field so it does not sit over the picker.
                hideSoftKeyboard(Update_Profile.this);
                dobDatePickerDialog.show();
            }
        });

        // Missing keys give 0 for the id and empty strings for the rest, so an unsaved profile
        // starts with blank fields.
        u_id = prefs.getInt("user_id", 0);
        u_email = prefs.getString("user_email", "");
        u_name = prefs.getString("user_name", "");
        u_pic = prefs.getString("user_pic", "");
        b_full_date = prefs.getString("user_dob", "");
        no = prefs.getString("user_phone", "");

        // Each setText is wrapped separately, so one failure is logged and the remaining fields
        // are still filled.
        try {
            et_phone.setText(no);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            et_email.setText(u_email);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            et_name.setText(u_name);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            et_birthdate.setText(b_full_date);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String picPrefix = "";
        try {
            // substring throws for values under 4 characters. picPrefix then stays empty and the
            // value is loaded as a local file path. Anything starting with "http", "https"
            // included, loads as a URL.
            picPrefix = u_pic.substring(0, 4);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // A null u_pic makes substring throw a NullPointerException, which is caught above;
        // picPrefix stays empty and this check then shows the placeholder image.
        if (u_pic != null && !u_pic.equalsIgnoreCase("")) {
            if (picPrefix.equalsIgnoreCase("http")) {
                Picasso.with(Update_Profile.this)
                        .load(u_pic)
                        .into(profile_img);
            } else {
                // Values without the http prefix are treated as local paths, such as the ones
                // onActivityResult stores under "user_pic".
                Picasso.with(Update_Profile.this)
                        .load("file:///" + u_pic)
                        .into(profile_img);
            }
        } else {
            profile_img.setImageResource(R.drawable.user_plcaholder);
        }


        // The back arrow finishes silently when nothing changed; otherwise it asks whether to
        // save.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String sname = et_name.getText().toString();
                String semail = et_email.getText().toString();
                String smobile_no = et_phone.getText().toString();
                String sbirthdate = et_birthdate.getText().toString();
                String pathimage = path;

                // The comparisons ignore case, so changing only "anna" to "Anna" counts as
                // unchanged and the screen closes without saving.
                if (sname.equalsIgnoreCase(u_name) && semail.equalsIgnoreCase(u_email) && smobile_no.equalsIgnoreCase(no) && sbirthdate.equalsIgnoreCase(b_full_date) && pathimage.equalsIgnoreCase("")) {
                    finish();
                } else {
                    // The dialog has a dimmed background at 0.2, no title, and the yes/no/cancel
                    // layout.
                    final Dialog dialog = new Dialog(Update_Profile.this);
                    dialog.getWindow().getAttributes().windowAnimations = R.style.bounceDialogAnimation;
                    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                    lp.dimAmount = 0.2f;
                    dialog.getWindow().setAttributes(lp);
                    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialogs_yes_no);
                    TextView tvTitleText = (TextView) dialog.findViewById(R.id.tvTitleText);
                    TextView tvMiddleText = (TextView) dialog.findViewById(R.id.tvMiddleText);
                    tvTitleText.setText("Meaning Finder");
                    tvMiddleText.setText("Save Profile changes ?");

                    DTextView yesbutton = (DTextView) dialog.findViewById(R.id.yesbutton);
                    DTextView nobutton = (DTextView) dialog.findViewById(R.id.nobutton);
                    DTextView cancel_button = (DTextView) dialog.findViewById(R.id.cancelbutton);

                    // Yes runs the checks in this order: phone, email, empty birth date, future
                    // birth date. The first failure shows a message and stops the save.
                    yesbutton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            tokens = prefs.getString("device_token", "");

                            // An empty phone is allowed. Otherwise only the length is checked, so
                            // it must be exactly 10 characters: "12345" is rejected and any ten
                            // characters pass.
                            if (et_phone.getText().toString().length() != 0) {
                                if (et_phone.getText().toString().length() == 10) {

                                } else {
                                    dialog_open("please enter valid Phone No.");
                                    return;
                                }
                            }

                            if (et_email.getText().toString().length() != 0) {
                                if (et_email.getText().toString().matches("[a-zA-Z0-9._-]+@([a-zA-Z0-9-]+\\.)+[a-zA-Z]+")) {

                                } else {
                                    Update_Profile.this.dialog_open("Please enter valid email address");
                                    return;
                                }
                            }

                            if (et_birthdate.getText().toString().equalsIgnoreCase("")) {
                                dialog_open("Please Select valid Date Of Birth");
                                return;
                            }

                            // Formatting today and parsing it back drops the time of day. A birth
                            // date equal to today therefore compares as equal and passes, and only
                            // a later date is rejected.
                            Calendar today = Calendar.getInstance();
                            SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
                            String currentdate = format.format(today.getTime());
                            try {
                                Date todayDate = null, input_date = null;
                                try {
                                    todayDate = format.parse(currentdate);

                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    input_date = format.parse(et_birthdate.getText().toString().trim());
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                                // When the entered text does not parse, input_date stays null, so
                                // compareTo throws; the outer catch logs it and the save
                                // continues.
                                if (todayDate.compareTo(input_date) < 0) {
                                    dialog_open("Please Select valid Date Of Birth");
                                    return;
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            // dob is read later by updateProfile and by both success handlers, so
                            // it must be set before the call.
                            dob = et_birthdate.getText().toString().trim();

                            // Both branches do the same thing: the request is made only when
                            // isNetworkAvailableornot returns true, whatever isNetworkAvailable
                            // returns. Otherwise this handler sends nothing.
                            if (ConstantData.isNetworkAvailable(Update_Profile.this)) {
                                if (ConstantData.isNetworkAvailableornot(Update_Profile.this)) {
                                    // A picked photo selects the multipart upload; without one,
                                    // only the text fields are sent.
                                    if (profileimagebitmap == null) {
                                        updateProfile("notimage");
                                    } else {
                                        updateProfile("image");
                                    }
                                }
                            } else {
                                if (ConstantData.isNetworkAvailableornot(Update_Profile.this)) {
                                    if (profileimagebitmap == null) {
                                        updateProfile("notimage");
                                    } else {
                                        updateProfile("image");
                                    }
                                }
                            }

                        }
                    });

                    // No closes the screen without saving. A picked photo's path was already
                    // committed to "user_pic" when it was picked, so this does not undo it.
                    nobutton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            finish();
                        }
                    });

                    // Cancel keeps the screen open with the edits still in place.
                    cancel_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });

                    dialog.show();
                }

            }
        });


        // The camera screen opens from here only when the permission check returns true.
        selfie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkAndRequestPermissionsCamera()) {
                    takePicture();
                }
            }
        });

        // Must run before any birth-date click, because that listener shows the dialog built here.
        setDOBDateTimeField();

        gallary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkAndRequestPermissionsGallary()) {
                    openGallery();
                }
            }
        });

        // Done runs the same change check and validation as the dialog's yes button, but with no
        // confirmation step.
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sname = et_name.getText().toString();
                String semail = et_email.getText().toString();
                String smobile_no = et_phone.getText().toString();
                String sbirthdate = et_birthdate.getText().toString().trim();

                String pathimage = path;

                if (sname.equalsIgnoreCase(u_name) && semail.equalsIgnoreCase(u_email) && smobile_no.equalsIgnoreCase(no) && sbirthdate.equalsIgnoreCase(b_full_date) && pathimage.equalsIgnoreCase("")) {
                    finish();
                } else {
                    // The checks below follow the same order and rules as the yes-button handler:
                    // phone length, email pattern, empty date, future date.
                    tokens = prefs.getString("device_token", "");

                    if (et_phone.getText().toString().length() != 0) {
                        if (et_phone.getText().toString().length() == 10) {

                        } else {
                            dialog_open("please enter valid Phone No.");
                            return;
                        }
                    }

                    if (et_email.getText().toString().length() != 0) {
                        if (et_email.getText().toString().matches("[a-zA-Z0-9._-]+@([a-zA-Z0-9-]+\\.)+[a-zA-Z]+")) {

                        } else {
                            Update_Profile.this.dialog_open("Please enter valid email address");
                            return;
                        }
                    }

                    if (et_birthdate.getText().toString().trim().equalsIgnoreCase("")) {
                        dialog_open("Please Select valid Date Of Birth");
                        return;
                    }

                    // Today is formatted and reparsed to midnight here too, so a birth date of
                    // today is accepted.
                    Calendar today = Calendar.getInstance();
                    SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
                    String currentdate = format.format(today.getTime());
                    try {
                        Date todayDate = null, input_date = null;
                        try {
                            todayDate = format.parse(currentdate);

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        try {
                            input_date = format.parse(et_birthdate.getText().toString().trim());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        if (todayDate.compareTo(input_date) < 0) {
                            dialog_open("Please Select valid Date Of Birth");
                            return;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }


                    // Set after validation and before updateProfile, which reads it.
                    dob = et_birthdate.getText().toString().trim();


                    // The request is made only when isNetworkAvailableornot returns true; the two
                    // outer branches are identical.
                    if (ConstantData.isNetworkAvailable(Update_Profile.this)) {
                        if (ConstantData.isNetworkAvailableornot(Update_Profile.this)) {
                            if (profileimagebitmap == null) {
                                updateProfile("notimage");
                            } else {
                                updateProfile("image");
                            }
                        }
                    } else {
                        if (ConstantData.isNetworkAvailableornot(Update_Profile.this)) {
                            if (profileimagebitmap == null) {
                                updateProfile("notimage");
                            } else {
                                updateProfile("image");
                            }
                        }
                    }

                }

            }
        });

    }

    /**
     * The system back key follows the back-arrow flow, except that the birth date is trimmed
     * before it is compared with the stored one.
     */
    @Override
    public void onBackPressed() {


        String sname = et_name.getText().toString();
        String semail = et_email.getText().toString();
        String smobile_no = et_phone.getText().toString();
        String sbirthdate = et_birthdate.getText().toString().trim();
        String pathimage = path;

        if (sname.equalsIgnoreCase(u_name) && semail.equalsIgnoreCase(u_email) && smobile_no.equalsIgnoreCase(no) && sbirthdate.equalsIgnoreCase(b_full_date) && pathimage.equalsIgnoreCase("")) {
            finish();
        } else {

            final Dialog dialog = new Dialog(Update_Profile.this);
            dialog.getWindow().getAttributes().windowAnimations = R.style.bounceDialogAnimation;
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.dimAmount = 0.2f;
            dialog.getWindow().setAttributes(lp);
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialogs_yes_no);
            TextView tvTitleText = (TextView) dialog.findViewById(R.id.tvTitleText);
            TextView tvMiddleText = (TextView) dialog.findViewById(R.id.tvMiddleText);
            tvTitleText.setText("Meaning Finder");
            tvMiddleText.setText("Save Profile changes ?");

            DTextView yesbutton = (DTextView) dialog.findViewById(R.id.yesbutton);
            DTextView nobutton = (DTextView) dialog.findViewById(R.id.nobutton);
            DTextView cancel_button = (DTextView) dialog.findViewById(R.id.cancelbutton);

            // Validation and dispatch here are the same as for the back arrow's yes button.
            yesbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    tokens = prefs.getString("device_token", "");

                    if (et_phone.getText().toString().length() != 0) {
                        if (et_phone.getText().toString().length() == 10) {

                        } else {
                            dialog_open("please enter valid Phone No.");
                            return;
                        }
                    }

                    if (et_email.getText().toString().length() != 0) {
                        if (et_email.getText().toString().matches("[a-zA-Z0-9._-]+@([a-zA-Z0-9-]+\\.)+[a-zA-Z]+")) {

                        } else {
                            Update_Profile.this.dialog_open("Please enter valid email address");
                            return;
                        }
                    }

                    if (et_birthdate.getText().toString().trim().equalsIgnoreCase("")) {
                        dialog_open("Please Select valid Date Of Birth");
                        return;
                    }


                    Calendar today = Calendar.getInstance();
                    SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
                    String currentdate = format.format(today.getTime());
                    try {
                        Date todayDate = null, input_date = null;
                        try {
                            todayDate = format.parse(currentdate);

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        try {
                            input_date = format.parse(et_birthdate.getText().toString().trim());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        if (todayDate.compareTo(input_date) < 0) {
                            dialog_open("Please Select valid Date Of Birth");
                            return;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    dob = et_birthdate.getText().toString().trim();

                    if (ConstantData.isNetworkAvailable(Update_Profile.this)) {
                        if (ConstantData.isNetworkAvailableornot(Update_Profile.this)) {
                            if (profileimagebitmap == null) {
                                updateProfile("notimage");
                            } else {
                                updateProfile("image");
                            }
                        }
                    } else {
                        if (ConstantData.isNetworkAvailableornot(Update_Profile.this)) {
                            if (profileimagebitmap == null) {
                                updateProfile("notimage");
                            } else {
                                updateProfile("image");
                            }
                        }
                    }

                }
            });

            // Leaves the screen without sending anything.
            nobutton.setOnClickListener(view -> {
                dialog.dismiss();
                finish();
            });

            // Closes only the dialog, so the user stays on the screen.
            cancel_button.setOnClickListener(view -> {
                dialog.dismiss();
            });

            // A second back press while the dialog is showing goes to the dialog, not to this
            // method.
            dialog.show();
        }
    }


    /**
     * The argument is matched against "image" ignoring case; any other string, such as "notimage",
     * takes the worker-thread branch that sends no photo.
     */
    public void updateProfile(String Image_avialable) {

        if (Image_avialable.equalsIgnoreCase("image")) {

            String strUserId = null;

            // Each value is URL-encoded as UTF-8, so spaces and ampersands do not break the query:
            // "Ann Lee" becomes "Ann+Lee" and "a&b" becomes "a%26b". Every Java platform must
            // support UTF-8, so these catch blocks are not expected to run.
            try {
                strUserId = URLEncoder.encode(String.valueOf(u_id), "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }


            String strUserName = null;

            try {
                strUserName = URLEncoder.encode(et_name.getText().toString(), "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }


            String strEmail = null;

            try {
                strEmail = URLEncoder.encode(et_email.getText().toString(), "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }


            String strUserPhone = null;

            try {
                strUserPhone = URLEncoder.encode(et_phone.getText().toString(), "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }


            String strUserDOB = null;

            try {
                strUserDOB = URLEncoder.encode(dob, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }

            String strToken = null;

            // The token is read from preferences again here, so the value stored at the moment of
            // sending is used.
            tokens = prefs.getString("device_token", "");
            try {
                strToken = URLEncoder.encode(tokens, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }


            String strDeviceType = null;
            try {
                strDeviceType = URLEncoder.encode(ConstantData.device_type, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }

            String strURL = null;
            try {
                // All text fields and the version go in the query string on ConstantData.URL; only
                // the photo goes in the request body.
                strURL = ConstantData.URL + "op=update_user&user_id=" + strUserId + "&user_name=" + strUserName + "&device_token=" + strToken + "&user_email=" + strEmail + "&device_type=" + strDeviceType + "&user_phone=" + strUserPhone + "&user_dob=" + strUserDOB + "&version=" + ConstantData.v_name;
            } catch (Exception e) {
                e.printStackTrace();
            }

            // the photo is uploaded as multipart data to the update URL
            UploadPhotoTask task = new UploadPhotoTask();
            // execute calls onPreExecute on the UI thread, doInBackground off it, and
            // onPostExecute back on the UI thread.
            task.execute(new String[]{strURL});


        } else {
            // The progress dialog is started here and stopped inside the runOnUiThread block once
            // the reply arrives.
            startprogressdialog(Update_Profile.this);

            // The network call runs on a new thread so the UI thread is not blocked while waiting
            // for the server.
            new Thread(() -> {
                UserFunctions userFunctions = new UserFunctions();

                tokens = prefs.getString("device_token", "");
                String json_string = userFunctions.update_user(String.valueOf(u_id), et_name.getText().toString(), et_email.getText().toString(), et_phone.getText().toString(), dob, tokens);
                Log.d("final json value", json_string);
                // Parsing the reply, touching views and showing dialogs go back to the UI thread.
                runOnUiThread(() -> {

                    stopprogressdialog();
                    try {
                        JSONObject json = new JSONObject(json_string);
                        // Android's JSONObject.getString converts non-string values, so "success":
                        // 1 and "success": "1" both count as success.
                        if (json.getString("success").equalsIgnoreCase("1")) {
                            json.getString("message");

                            // A successful save stores "2" under "set_profile".
                            String set_profile = String.valueOf(2);
                            editor.putString("set_profile", set_profile);
                            editor.putString("user_name", et_name.getText().toString());
                            editor.putString("user_dob", dob);
                            editor.putString("user_email", et_email.getText().toString());
                            editor.putString("user_phone", et_phone.getText().toString());
                            // commit writes synchronously, so the new values are stored before
                            // finish runs.
                            editor.commit();
                            et_name.setText("");
                            et_email.setText("");
                            et_phone.setText("");
                            finish();
                        } else {
                            // Any other success value shows the server's message. A reply with no
                            // "success" key, or one that is not JSON, throws; the catch only logs
                            // it, and the progress dialog is already stopped.
                            ConstantData.dialog(json.getString("message"), Update_Profile.this);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }).start();

        }


    }

    /**
     * The picker opens on today's date. DatePicker reports a zero-based month, which is what
     * Calendar.set expects, so no adjustment is needed: March arrives as 2 and formats as "03".
     */
    private void setDOBDateTimeField() {
        Calendar newCalendar = Calendar.getInstance();
        dobDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                et_birthdate.setText(dateFormatter.format(newDate.getTime()));
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Request code 1 has no case in onActivityResult; the camera result is handled by the
     * RESULT_FIRST_USER check at its top.
     */
    private void takePicture() {
        Intent intent = new Intent(Update_Profile.this, CameraScreen.class);
        startActivityForResult(intent, 1);
    }

    /**
     * Request code 3 matches the gallery case, which starts the crop step.
     */
    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(
                Intent.createChooser(intent, "Complete action using"),
                3);
    }

    /**
     * Writes the bitmap to Pictures/set under external storage, in a file named from the current
     * milliseconds. The content is JPEG-encoded at quality 100 even though the name ends in .png.
     * Returns null if writing fails.
     */
    protected static File savebitmap(Bitmap bmp) {

        String extr = Environment.getExternalStorageDirectory().toString();
        File mFolder = new File(extr + "/Pictures/" + "set" + "/");

        // The result of mkdirs is not checked; a failure shows up when the stream fails to open
        // and null is returned.
        if (!mFolder.exists()) {
            mFolder.mkdirs();
        }

        String s = "img" + System.currentTimeMillis() + ".png";

        File f = new File(mFolder, s);
        // If the name already exists, that file is deleted and a new name is built from a fresh
        // millisecond reading.
        if (f.exists()) {
            f.delete();
            f = new File(mFolder, "img" + System.currentTimeMillis() + ".png");
        }
        try {
            FileOutputStream strem = new FileOutputStream(f);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, strem);
            strem.flush();
            strem.close();

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return f;


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // test.jpg in the app's private files directory is the crop output for gallery picks and
        // is decoded again in case 99.
        File nFile = new File(getFilesDir(), "test.jpg");

        // RESULT_FIRST_USER comes from the camera screen: crop the captured test.jpg
        if (resultCode == RESULT_FIRST_USER) {
            File f = new File(android.os.Environment
                    .getExternalStorageDirectory().toString());
            // Scans the external storage root for a file named test.jpg. If none is found, f stays
            // the root directory itself.
            for (File temp : f.listFiles()) {

                if (temp.getName().equals("test.jpg")) {
                    f = temp;
                    break;
                }
            }
            Uri nUri = Uri.fromFile(f);
            // The crop writes a 1000 by 1000 image back to the same URI it reads from, which is
            // why case 98 looks for test.jpg again.
            CropImageIntentBuilder cropImage = new CropImageIntentBuilder(1000, 1000, nUri);
            cropImage.setOutlineColor(0xFF03A9F4);

            cropImage.setSourceImage(nUri);
            startActivityForResult(cropImage.getIntent(
                    Update_Profile.this), 98);

        }

        // This switch runs after the result-code check above, so a camera result with request code
        // 1 matches no case and ends here.
        switch (requestCode) {

            // Takes the bitmap from the "data" extra and stores it the same way as the crop cases.
            // The picture is saved once, passed with that file's path to resetBitmapOrientation,
            // and the returned bitmap is saved again as the kept copy.
            case 2:
                if (resultCode != RESULT_OK) {
                    return;
                }
                Bundle extras = data.getExtras();

                Bitmap photo = null;

                if (extras != null) {

                    photo = extras.getParcelable("data");

                    File bitmapFile = savebitmap(photo);

                    Log.d("log", "path for" + bitmapFile.getAbsolutePath());

                    Bitmap myBitmap = CameraScreen.resetBitmapOrientation(bitmapFile.getAbsolutePath(), photo);

                    // The first saved file only served as input for reorientation and is removed
                    // once the corrected bitmap exists.
                    if (bitmapFile.exists()) {
                        bitmapFile.delete();
                    }

                    File myFile = savebitmap(myBitmap);

                    path = myFile.getAbsolutePath();


                    // Set file full path
                    editor.putString("user_pic", path);

                    editor.commit();

                    Picasso.with(Update_Profile.this)
                            .load("file:///" + path)
                            .into(profile_img);

                    profileimagebitmap = myBitmap;
                    // The kept file is also stored in the static ConstantData.deletefile.
                    ConstantData.deletefile = myFile;

                }

                // Removes the file at ConstantData.mImageCaptureUri, if there is one; a null URI
                // throws and is caught here.
                try {
                    File f = new File(ConstantData.mImageCaptureUri.getPath());
                    if (f.exists()) {
                        f.delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // Gallery pick: the chosen URI is stored in ConstantData.mImageCaptureUri and sent to
            // the crop activity. The crop writes to nFile and returns with request code 99.
            case 3:
                if (resultCode != RESULT_OK) {
                    return;
                }
                ConstantData.mImageCaptureUri = data.getData();

                Uri nUri = Uri.fromFile(nFile);
                CropImageIntentBuilder cropImage = new CropImageIntentBuilder(1000, 1000, nUri);
                cropImage.setOutlineColor(0xFF03A9F4);

                cropImage.setSourceImage(data.getData());
                startActivityForResult(cropImage.getIntent(
                        Update_Profile.this), 99);
                break;

            // Decodes the cropped nFile and runs the same save, reorient, delete and save-again
            // steps as the other cases. Any failure is caught and leaves path and the bitmap
            // unchanged.
            case 99:
                if (resultCode != RESULT_OK) {
                    return;
                }
                try {
                    Bitmap croppedBitmap = BitmapFactory.decodeFile(nFile.getAbsolutePath());
                    File bitmapFile = savebitmap(croppedBitmap);

                    Log.d("log", "path for" + bitmapFile.getAbsolutePath());

                    Bitmap myBitmap = CameraScreen.resetBitmapOrientation(bitmapFile.getAbsolutePath(), croppedBitmap);

                    if (bitmapFile.exists()) {
                        bitmapFile.delete();
                    }

                    File myFile = savebitmap(myBitmap);

                    path = myFile.getAbsolutePath();

                    profileimagebitmap = myBitmap;
                    // Set file full path
                    editor.putString("user_pic", path);
                    editor.commit();

                    Picasso.with(Update_Profile.this)
                            .load("file:///" + path)
                            .into(profile_img);

                    ConstantData.deletefile = myFile;

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Camera crop result: test.jpg is looked up again in external storage because the crop
            // overwrote it there.
            case 98:
                if (resultCode != RESULT_OK) {
                    return;
                }
                File f = new File(android.os.Environment.getExternalStorageDirectory().toString());
                for (File temp : f.listFiles()) {

                    if (temp.getName().equals("test.jpg")) {
                        f = temp;
                        break;
                    }

                }
                try {
                    Bitmap croppedBitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
                    File bitmapFile = savebitmap(croppedBitmap);

                    Log.d("log", "path for" + bitmapFile.getAbsolutePath());

                    Bitmap myBitmap = CameraScreen.resetBitmapOrientation(bitmapFile.getAbsolutePath(), croppedBitmap);

                    if (bitmapFile.exists()) {
                        bitmapFile.delete();
                    }

                    File myFile = savebitmap(myBitmap);

                    path = myFile.getAbsolutePath();

                    // Set file full path
                    editor.putString("user_pic", path);
                    editor.commit();

                    Picasso.with(Update_Profile.this)
                            .load("file:///" + path)
                            .into(profile_img);

                    profileimagebitmap = myBitmap;

                    ConstantData.deletefile = myFile;

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;


        }

        // The parent class still receives every result after this handling. Cases that return
        // early on a failed result skip this call.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sends the profile photo as multipart/form-data to the update URL built by updateProfile. The
     * server's JSON reply is handled the same way as the text-only branch.
     */
    private class UploadPhotoTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {

            String response = "";
            try {
                String address = "";
                if (urls.length > 0) {
                    address = urls[0];
                }
                // The server receives the part named "user_photo" with the file name "image.png",
                // separated by the boundary "*****".
                String attachmentName = "user_photo";
                String attachmentFileName = "image.png";
                String crlf = "\r\n";
                String twoHyphens = "--";
                String boundary = "*****";
                // The bitmap is saved to yet another new file in Pictures/set, and that file's
                // bytes are the ones sent.
                File photoFile=savebitmap(profileimagebitmap);
                FileInputStream fileInputStream = new FileInputStream(photoFile);

                URL url = new URL(address);
                HttpURLConnection httpUrlConnection = (HttpURLConnection) url.openConnection();
                httpUrlConnection.setDoInput(true);
                httpUrlConnection.setDoOutput(true);
                httpUrlConnection.setUseCaches(false);

                httpUrlConnection.setRequestMethod("POST");
                httpUrlConnection.setRequestProperty("Connection", "Keep-Alive");
                // The boundary named in this header must match the delimiter lines written into
                // the body below.
                httpUrlConnection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

                DataOutputStream request = new DataOutputStream(httpUrlConnection.getOutputStream());

                // The body is laid out as: --boundary, the part header, a blank line, the file
                // bytes, a line break, then --boundary-- to close it.
                request.writeBytes(twoHyphens + boundary + crlf);
                request.writeBytes("Content-Disposition: form-data; name=\"" + attachmentName + "\";filename=\"" + attachmentFileName + "\"" + crlf);
                request.writeBytes(crlf);

                // Reads in chunks of at most 1 MiB, sized by available(). A 2,500,000-byte file
                // goes out as 1,048,576, 1,048,576 and 402,848 bytes. At end of file bufferSize
                // becomes 0, read returns 0 and the loop ends.
                int bytesAvailable = fileInputStream.available();
                int maxBufferSize = 1024 * 1024;
                int bufferSize = Math.min(bytesAvailable, maxBufferSize);
                byte[] buffer = new byte[bufferSize];

                int bytesRead = fileInputStream.read(buffer, 0, bufferSize);

                while (bytesRead > 0) {
                    request.write(buffer, 0, bufferSize);
                    bytesAvailable = fileInputStream.available();
                    bufferSize = Math.min(bytesAvailable, maxBufferSize);
                    bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                }
                fileInputStream.close();

                request.writeBytes(crlf);
                request.writeBytes(twoHyphens + boundary + twoHyphens + crlf);

                // Only HTTP 200 reads the body. Any other code leaves the response empty, and an
                // exception puts its text there; neither parses as JSON in onPostExecute.
                if (httpUrlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {

                    BufferedReader responseStreamReader = new BufferedReader(
                            new InputStreamReader(httpUrlConnection.getInputStream()));
                    StringBuffer responseText = new StringBuffer();
                    String inputLine = "";
                    // Lines are rejoined with the platform separator, which JSON parsing treats as
                    // whitespace.
                    String newLine = System.getProperty("line.separator");
                    while ((inputLine = responseStreamReader.readLine()) != null) {
                        responseText.append(inputLine + newLine);
                    }
                    responseStreamReader.close();
                    response = responseText.toString();

                    Log.i("signup upload image", "checkin responce responce=>" + response);

                } else {
                    Log.i("signup upload image", "login error " + httpUrlConnection.getResponseCode());
                }

            } catch (Exception e) {
                response = e.toString();
            }
            return response;
        }

        /**
         * Runs on the UI thread, stops the progress dialog started in onPreExecute, and handles
         * success the same way as the worker-thread branch.
         */
        @Override
        protected void onPostExecute(String result) {

            stopprogressdialog();
            Log.i("signup upload image", "login responce=>" + result);
            try {
                JSONObject json = new JSONObject(result);
                if (json.getString("success").equalsIgnoreCase("1")) {

                    String set_profile = String.valueOf(2);
                    editor.putString("set_profile", set_profile);
                    editor.putString("user_name", et_name.getText().toString());
                    editor.putString("user_dob", dob);
                    editor.putString("user_email", et_email.getText().toString());
                    editor.putString("user_phone", et_phone.getText().toString());
                    editor.commit();
                    et_name.setText("");
                    et_email.setText("");
                    et_phone.setText("");
                    finish();
                } else {
                    ConstantData.dialog(json.getString("message"), Update_Profile.this);
                }
            } catch (Exception e) {
                // A reply that does not parse, including an empty or exception-text result, is
                // only logged, and the screen stays open.
                try {
                    e.printStackTrace();
                } catch (Exception e1) {
                    e1.printStackTrace();
                    Log.i("signup upload image", "parse error=" + e1.toString());
                }

            }
            super.onPostExecute(result);

        }

        /**
         * Starts the progress dialog on the UI thread before the upload begins.
         */
        @Override
        protected void onPreExecute() {
            startprogressdialog(Update_Profile.this);
            super.onPreExecute();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Codes REQ_ALL_PERMISSIONS_GALLARY and REQ_ALL_PERMISSIONS_CAMERA read the permission state again instead of
        // grantResults. On denial nothing further is done here.
        switch (requestCode) {

            // The gallery opens only once storage write permission is held.
            case REQ_ALL_PERMISSIONS_GALLARY: {
                if (ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                } else {
                    openGallery();
                }
                break;
            }
            // The camera screen opens only when both storage write and camera permissions are
            // held.
            case REQ_ALL_PERMISSIONS_CAMERA: {
                if (ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                } else if (ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED) {
                    takePicture();
                }
                break;
            }

        }
    }

    /**
     * Shows a single-button message dialog and returns without waiting, so callers return right
     * after it to stop their save.
     */
    public void dialog_open(String msg) {

        final Dialog dialog = new Dialog(Update_Profile.this);
        dialog.getWindow().getAttributes().windowAnimations = R.style.bounceDialogAnimation;
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.dimAmount = 0.2f;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.validation_dialogs);
        TextView tvTitleText = (TextView) dialog.findViewById(R.id.tvTitleText);
        TextView tvMiddleText = (TextView) dialog.findViewById(R.id.tvMiddleText);
        tvTitleText.setText("Meaning Finder");
        tvMiddleText.setText(msg);

        DTextView okbutton = (DTextView) dialog.findViewById(R.id.okbutton);
        okbutton.setText("OK");
        okbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }

}
