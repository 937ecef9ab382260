/*
 * Runs a translate screen with on-device Firebase ML Kit models. Each edit to the source text is
 * debounced by 1.5 seconds. It then either identifies the text's language, which sets the source
 * and translates, or downloads the model on Wi-Fi and translates. Source and destination Language
 * values come back from picker activities through ConstantData.Sorce; the reload icon swaps them.
 * At view creation they are seeded from ML Kit's language set, which also fills
 * ConstantData.languageArrayList for name and code lookups. A second tab identifies the language
 * of separate text, and a one-shot layout listener picks a native or banner ad by spare screen
 * height.
 */
package com.fenvelio.meaning.Fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.lifecycle.MutableLiveData;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.ml.common.modeldownload.FirebaseModelDownloadConditions;
import com.google.firebase.ml.common.modeldownload.FirebaseModelManager;
import com.google.firebase.ml.naturallanguage.FirebaseNaturalLanguage;
import com.google.firebase.ml.naturallanguage.languageid.FirebaseLanguageIdentification;
import com.google.firebase.ml.naturallanguage.translate.FirebaseTranslateLanguage;
import com.google.firebase.ml.naturallanguage.translate.FirebaseTranslateRemoteModel;
import com.google.firebase.ml.naturallanguage.translate.FirebaseTranslator;
import com.google.firebase.ml.naturallanguage.translate.FirebaseTranslatorOptions;
import com.fenvelio.meaning.Activity.HomeActivity;
import com.fenvelio.meaning.Activity.SelectCountryActivity;
import com.fenvelio.meaning.Activity.SelectLanguageActivity;
import com.fenvelio.meaning.MeaningFinder;
import com.fenvelio.meaning.R;
import com.fenvelio.meaning.constant.ConstantData;
import com.fenvelio.meaning.model.Language;
import com.fenvelio.meaning.util.AdsNetwork;
import com.fenvelio.meaning.widget.DEditText;
import com.fenvelio.meaning.widget.DTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class TranslateFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Request codes that openCamera and pickImage pass to startActivityForResult; the language
     * pickers use the literal codes 10, 20 and 101 instead.
     */
    public static final int PICK_CAMERA = 111;
    public static final int PICK_PHOTO_FOR_AVATAR = 222;
    private static final String TAG = "TranslateFragment";
    /**
     * Handler created with the looper of the thread that builds the fragment; it is used only to
     * post and cancel serachApiCall for the text debounce.
     */
    Handler searchCall = new Handler();
    /**
     * Sorted codes of translation models already on the device. It stays null until
     * fetchDownloadedModels succeeds, and getLangDownloadorNot does nothing while it is null.
     */
    MutableLiveData<List<String>> availableModels = new MutableLiveData<>();
    private DTextView txtLeftBtn, txtRightBtn, txtSorceSpinner, done, txtDestinationSpinner, txtDestination, txtlanName, txtDetectedLan, txtDetectedTextimg;
    private LinearLayout layoutTranslat, layoutDetetion, layoutImgDitection;
    private DEditText txtSorce, txtLanDetection;
    private ImageView imgTextDitection, imgReload, imgCopy;
    FirebaseLanguageIdentification languageIdentifier;
    /**
     * A null languageSorce means auto-detect has not yet resolved a language, and Translat and
     * Downloadlag return early in that state; tempLanguage only holds a value during the swap in
     * onClick.
     */
    Language languageSorce, languageDestination, tempLanguage;
    private HomeActivity activity;
    private Point screenHeightWidth;
    private RelativeLayout rl_header;
    private LinearLayout ll_tabs;
    private ScrollView sv_container;
    /**
     * Posted by the text watcher after typing pauses. In auto-detect mode it identifies the text,
     * and the success path sets the source and translates. Otherwise Downloadlag makes sure the
     * pair's model is present and then translates.
     */
    Runnable serachApiCall = new Runnable() {
        @Override
        public void run() {
            if (isAutoDectect) {
                identifyLanguage(txtSorce.getText().toString().trim(), false);
            } else {
                Downloadlag();
            }
        }
    };
    private FirebaseModelManager modelManager;
    /**
     * Starts true. It is cleared when the source picker returns a concrete language (request 20,
     * RESULT_OK) and set again when that picker returns result code 5.
     */
    private boolean isAutoDectect = true;
    private FrameLayout frameNativeAd, frameBannerAd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.translate_fragment, container, false);
        languageIdentifier =
                FirebaseNaturalLanguage.getInstance().getLanguageIdentification();
        modelManager = FirebaseModelManager.getInstance();
        // findViews has to run before getAvailableLanguages, because getAvailableLanguages calls
        // setSpinnerData, which writes into views that findViews looks up.
        findViews(view);
        // Shared list that getLanguage and getLanguageFullName search; it is replaced on every
        // view creation.
        ConstantData.languageArrayList = getAvailableLanguages();
        // Read later by the global-layout listener that findViews registers; that listener fires
        // after the first layout pass, so this value is already set by then.
        screenHeightWidth = activity.getScreenHeightWidth();

        float density = activity.getResources().getDisplayMetrics().density;
        Log.d("ScreenHeight", String.valueOf(screenHeightWidth.y));

        return view;

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here, before onCreateView, so findViews, the layout listener and the dialogs can use
        // it; a host that is not a HomeActivity fails this cast.
        activity = (HomeActivity) getActivity();
    }


    @Override
    public void onStart() {
        super.onStart();
    }


    /**
     * Waits for the first layout of the given view, then adds up status bar, header, tab bar, that
     * view's measured height and navigation bar. If the screen height minus that sum exceeds 150
     * px it shows the native ad; otherwise it shows the banner. Example: screen 1920, status 72,
     * header 168, tabs 120, content 1200, nav 144 gives a sum of 1704, leaving 216 > 150, so
     * native.
     */
    private void getlayoutHeight(final View layout) {

        layout.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {


                        // The listener removes itself on the first callback so the ad decision
                        // runs once; otherwise every layout pass would request ads again. The API
                        // level check picks the removal method that exists on the running
                        // platform.
                        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }

                        int layout_height = layout.getMeasuredHeight();

                        int navigation_bar_height = activity.getNavigationBarHeight();
                        int extra_space = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 184, getResources().getDisplayMetrics());
                        int status_bar = activity.getStatusBarHeight();

                        // Uses the height declared in the header's layout params, not its measured
                        // height, so the result depends on how the layout XML sizes the header.
                        int header = rl_header.getLayoutParams().height;
                        int tablayout = ll_tabs.getMeasuredHeight();
                        int sumheight = status_bar + header + tablayout + layout_height + navigation_bar_height;
                        // Enough free space below the content shows the native ad, otherwise a banner
                        if (screenHeightWidth.y - (sumheight) > 150) {
                            frameNativeAd.setVisibility(View.VISIBLE);
                            frameBannerAd.setVisibility(View.GONE);

                            // Ads are requested only while ConstantData.checkAdRemove reports ads
                            // are not removed; frame visibility is switched either way.
                            if (!ConstantData.checkAdRemove(getActivity())) {
                                AdsNetwork.showNativeAds(getActivity());
                            }
                        } else {
                            frameNativeAd.setVisibility(View.GONE);
                            frameBannerAd.setVisibility(View.VISIBLE);
                            if (!ConstantData.checkAdRemove(getActivity())) {
                                AdsNetwork.showBannerAds(getActivity());
                            }
                            // In the banner branch both text areas are fixed at seven lines, since
                            // there is less free space.
                            txtSorce.setLines(7);
                            txtDestination.setLines(7);
                        }


                    }
                });
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // getActivity can be null here because the hint may arrive before the fragment is
        // attached. Each time the fragment becomes visible it requests a native ad without
        // checking which ad frame getlayoutHeight chose.
        if (isVisibleToUser && getActivity() != null) {
            if (!ConstantData.checkAdRemove(getActivity())) {
                AdsNetwork.showNativeAds(getActivity());
            }
        }
    }


    private void findViews(View rootview) {
        // Logs a screen-load analytics event every time the views are bound.
        Bundle bundle = new Bundle();
        bundle.putString("Category", "Translate Screen");
        bundle.putString("Action", "Screen load");
        bundle.putString("Label", "");
        mFirebaseAnalytics.logEvent("select_content", bundle);
        txtLeftBtn = (DTextView) rootview.findViewById(R.id.txt_left_btn);
        txtRightBtn = (DTextView) rootview.findViewById(R.id.txt_right_btn);
        layoutTranslat = (LinearLayout) rootview.findViewById(R.id.layoutTranslat);
        txtSorceSpinner = (DTextView) rootview.findViewById(R.id.txt_sorce_spinner);
        txtSorce = (DEditText) rootview.findViewById(R.id.txt_sorce);
        imgReload = (ImageView) rootview.findViewById(R.id.imgReload);
        imgCopy = (ImageView) rootview.findViewById(R.id.imgCopy);
        txtDestinationSpinner = (DTextView) rootview.findViewById(R.id.txt_destination_spinner);
        txtDestination = (DTextView) rootview.findViewById(R.id.txt_destination);
        txtlanName = (DTextView) rootview.findViewById(R.id.txtlanName);
        layoutDetetion = (LinearLayout) rootview.findViewById(R.id.layoutDetetion);
        txtLanDetection = (DEditText) rootview.findViewById(R.id.txt_lan_detection);
        done = (DTextView) rootview.findViewById(R.id.done);
        txtDetectedLan = (DTextView) rootview.findViewById(R.id.txtDetectedLan);
        layoutImgDitection = (LinearLayout) rootview.findViewById(R.id.layout_img_ditection);
        imgTextDitection = (ImageView) rootview.findViewById(R.id.img_text_ditection);
        txtDetectedTextimg = (DTextView) rootview.findViewById(R.id.txtDetectedTextimg);


        frameNativeAd = rootview.findViewById(R.id.fl_adplaceholder);
        frameBannerAd = rootview.findViewById(R.id.adView);
        layoutTranslat = (LinearLayout) rootview.findViewById(R.id.layoutTranslat);

        rl_header = (RelativeLayout) rootview.findViewById(R.id.rl_header);
        ll_tabs = (LinearLayout) rootview.findViewById(R.id.ll_tabs);
        sv_container = (ScrollView) rootview.findViewById(R.id.sv_container);

        // Registered only after rl_header, ll_tabs and both ad frames are found, because the
        // layout callback reads all of them.
        getlayoutHeight(layoutTranslat);

        txtLeftBtn.setOnClickListener(this);
        txtRightBtn.setOnClickListener(this);
        txtSorceSpinner.setOnClickListener(this);
        imgReload.setOnClickListener(this);
        imgCopy.setOnClickListener(this);
        txtDestinationSpinner.setOnClickListener(this);
        done.setOnClickListener(this);

        // Only onTextChanged does work; the other two callbacks are required by TextWatcher.
        txtSorce.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Debounce: run detection/translation 1.5s after the last edit
                searchCall.removeCallbacks(serachApiCall);
                // Example: keystrokes at 0 s, 0.4 s and 0.9 s each cancel the pending runnable, so
                // it runs once, at 2.4 s.
                searchCall.postDelayed(serachApiCall, 1500);

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // Asynchronous: until this completes, getLangDownloadorNot returns without translating or
        // downloading.
        fetchDownloadedModels();


    }


    /**
     * Builds a translator for the current source and destination codes, translates the trimmed
     * source text and writes the result into txtDestination. A toast reports failure. It does not
     * download models itself; callers reach it after a download step or after finding the code in
     * availableModels.
     */
    private void Translat() {
        if (languageSorce == null || languageDestination == null) {
            return;
        }
        FirebaseTranslatorOptions options =
                new FirebaseTranslatorOptions.Builder()
                        .setSourceLanguage(FirebaseTranslateLanguage.languageForLanguageCode(languageSorce.getCode()))
                        .setTargetLanguage(FirebaseTranslateLanguage.languageForLanguageCode(languageDestination.getCode()))
                        .build();
        final FirebaseTranslator translator =
                FirebaseNaturalLanguage.getInstance().getTranslator(options);
        translator.translate(txtSorce.getText().toString().trim())
                .addOnSuccessListener(
                        new OnSuccessListener<String>() {
                            @Override
                            public void onSuccess(@NonNull String translatedText) {
                                // Translation successful.
                                txtDestination.setText(translatedText);
                            }

                        })
                .addOnFailureListener(
                        new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                Toast.makeText(activity, "Translation error", Toast.LENGTH_SHORT).show();
                            }
                        });
    }

    /**
     * Same translator setup as Translat, but first runs downloadModelIfNeeded with a Wi-Fi
     * requirement and translates only on success. The typed-text path uses it when auto-detect is
     * off.
     */
    private void Downloadlag() {
        if (languageSorce == null || languageDestination == null) {
            return;
        }
        FirebaseTranslatorOptions options =
                new FirebaseTranslatorOptions.Builder()
                        .setSourceLanguage(FirebaseTranslateLanguage.languageForLanguageCode(languageSorce.getCode()))
                        .setTargetLanguage(FirebaseTranslateLanguage.languageForLanguageCode(languageDestination.getCode()))
                        .build();
        final FirebaseTranslator translator =
                FirebaseNaturalLanguage.getInstance().getTranslator(options);
        FirebaseModelDownloadConditions conditions = new FirebaseModelDownloadConditions.Builder()
                .requireWifi()
                .build();
        translator.downloadModelIfNeeded(conditions)
                .addOnSuccessListener(
                        new OnSuccessListener() {
                            @Override
                            public void onSuccess(Object o) {
                                // Model downloaded successfully. Okay to start translating.
                                Translat();
                            }
                        })
                .addOnFailureListener(
                        new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                // Model couldn't be downloaded or other internal error.
                                Toast.makeText(activity, "Error Download lng", Toast.LENGTH_SHORT).show();
                            }
                        });
    }


    //For identifyLanguage
    private void identifyLanguage(final String inputText, final boolean isDetectionModule) {
        // Returns without work while MeaningFinder.is_app_foreground is false or the text is
        // empty; the done button and the debounce runnable both trim the text before calling.
        if (!MeaningFinder.is_app_foreground)
            return;
        if (inputText == null || inputText.equalsIgnoreCase(""))
            return;
        // Asks a fresh language-identification client for the code each time; the
        // languageIdentifier field set in onCreateView is not used here.
        Task<String> result = FirebaseNaturalLanguage.getInstance().getLanguageIdentification().identifyLanguage(inputText);
        // Both listeners are tied to the activity, so they are dropped when that activity stops
        // and late results do not touch the views.
        result.addOnSuccessListener(getActivity(), new OnSuccessListener<String>() {
            @Override
            public void onSuccess(String languageCode) {
                // The detection tab only shows the language name. The translate path also sets
                // languageSorce and goes on to download or translate through getLangDownloadorNot.
                if (isDetectionModule) {
                    txtDetectedLan.setText(("The input language is in "));
                    txtlanName.setText(getLanguageFullName(languageCode));
                } else {
                    txtSorceSpinner.setText(getLanguageFullName(languageCode) + " Detected");
                    // getLanguage falls back to the English entry when the code is not in the
                    // list. ML Kit's "und" for undetermined text, for example, makes the source
                    // English and the label "English Detected".
                    languageSorce = getLanguage(languageCode);
                    if (languageSorce != null) {
                        getLangDownloadorNot(languageSorce);
                    }
                }
            }
        }).addOnFailureListener(this.activity, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (isDetectionModule) {
                    Log.e(TAG, "Language identification error", e);
                    txtDetectedLan.setText("Language identification error");
                } else {
                    Toast.makeText(TranslateFragment.this.activity, "Language identification error", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }


    @Override
    public void onClick(View v) {
        if (v == txtRightBtn) {
            // The right tab shows the detection panel and hides the translate panel; the left tab
            // below does the reverse, with its own selected drawables.
            txtLeftBtn.setBackground(getResources().getDrawable(R.drawable.tab));
            txtLeftBtn.setTextColor(getResources().getColor(R.color.black));

            txtRightBtn.setBackground(getResources().getDrawable(R.drawable.tab_selected));
            txtRightBtn.setTextColor(getResources().getColor(R.color.white));

            layoutTranslat.setVisibility(View.GONE);
            layoutDetetion.setVisibility(View.VISIBLE);

        } else if (v == txtLeftBtn) {
            txtLeftBtn.setBackground(getResources().getDrawable(R.drawable.tab1));
            txtLeftBtn.setTextColor(getResources().getColor(R.color.white));

            txtRightBtn.setBackground(getResources().getDrawable(R.drawable.tab_unselected));
            txtRightBtn.setTextColor(getResources().getColor(R.color.black));

            layoutDetetion.setVisibility(View.GONE);
            layoutTranslat.setVisibility(View.VISIBLE);

        } else if (v == txtDestinationSpinner) {
            Intent destination = new Intent(activity, SelectLanguageActivity.class);
            // Request 10: onActivityResult takes the chosen language as the destination.
            startActivityForResult(destination, 10);
        } else if (v == done) {
            identifyLanguage(txtLanDetection.getText().toString().trim(), true);
        } else if (v == txtSorceSpinner) {
            Intent sorce = new Intent(activity, SelectLanguageActivity.class);
            // Request 20 is the source picker. The extra flags auto-detect for it, and
            // onActivityResult treats result code 5 from this request as a return to auto-detect.
            sorce.putExtra("isAutoDetected", true);
            startActivityForResult(sorce, 20);
        } else if (v == imgReload) {
            // Swaps only when a source is set. isAutoDectect is left unchanged, so in auto-detect
            // mode the next edit identifies the source again and overwrites the swapped one.
            if (languageSorce != null) {
                tempLanguage = languageSorce;
                languageSorce = languageDestination;
                languageDestination = tempLanguage;
                setSpinnerData();
            }
        } else if (v == imgCopy) {
            // Nothing is copied when the translation is empty or only whitespace.
            if (txtDestination.getText().toString().trim().equalsIgnoreCase(""))
                return;
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Copy", txtDestination.getText().toString().trim());
            clipboard.setPrimaryClip(clip);
            Toast.makeText(activity, "Text in the clipboard has been successfully saved", Toast.LENGTH_SHORT).show();
        }

    }


    private void openCamera() {


        // The camera writes its full-size image to this file in the external storage root, through
        // a FileProvider URI. The authority is the package name plus ".provider", which has to
        // match the provider declared by the app.
        File fil = new File(Environment.getExternalStorageDirectory(), "temp1.jpg");

        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", fil);


        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, PICK_CAMERA);

    }

    private void pickImage() {
        // Opens the system picker over images in external media storage.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, PICK_PHOTO_FOR_AVATAR);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Pickers return the chosen Language through the static ConstantData.Sorce rather than
        // intent extras. Request 10 sets the destination, 20 sets the source, and 101 sets the
        // default language from SelectCountryActivity.
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            languageDestination = ConstantData.Sorce;
            txtDestinationSpinner.setText(languageDestination.getDisplayName());
            getLangDownloadorNot(languageDestination);
        } else if (requestCode == 20 && resultCode == Activity.RESULT_OK) {
            languageSorce = ConstantData.Sorce;
            txtSorceSpinner.setText(languageSorce.getDisplayName());
            getLangDownloadorNot(languageSorce);
            isAutoDectect = false;
        } else if (requestCode == 20 && resultCode == 5) {
            languageSorce = null;
            txtSorceSpinner.setText("Auto Detect");
            isAutoDectect = true;
        } else if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            languageDestination = ConstantData.Sorce;
            txtDestinationSpinner.setText(languageDestination.getDisplayName());
            // The saved code is what getAvailableLanguages reads on the next view creation to
            // choose the starting destination.
            pref.putString("setDefaultLanguage", languageDestination.getCode());
            localLngDownload(languageDestination.getCode());
        } else if (requestCode == 101 && resultCode == Activity.RESULT_CANCELED) {
            // Cancelling the default-language screen shows the alert again, whose button reopens
            // it, so the user keeps returning to it until a language is chosen.
            alartDailog();
        }
    }

    /**
     * Looks up the media-store row whose DATA path equals the file's absolute path and returns its
     * content URI. If there is none and the file exists, it inserts a new row and returns that
     * URI; otherwise it returns null. The cursor is closed on both branches.
     */
    public static Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    /**
     * The alert cannot be dismissed by back or outside taps; its button opens
     * SelectCountryActivity with request 101 only while the "selectlanguage" preference is false.
     */
    private void alartDailog() {
        androidx.appcompat.app.AlertDialog.Builder alert = new androidx.appcompat.app.AlertDialog.Builder(getActivity());

        alert.setTitle("Alert!")
                .setMessage("Select your default(primary) language. ")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        if (!pref.getBoolean("selectlanguage", false)) {
                            Intent destination = new Intent(TranslateFragment.this.activity, SelectCountryActivity.class);
                            startActivityForResult(destination, 101);
                        }
                    }
                })

                .setCancelable(false).show();
    }


    /**
     * languageDestination can still be null here, for example when a saved default code matches no
     * language, so the try keeps setText failures from escaping. It translates again whenever
     * source text exists, and Translat itself returns early while the source is null.
     */
    private void setSpinnerData() {
        try {
            txtDestinationSpinner.setText(languageDestination.getDisplayName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (languageSorce != null)
            txtSorceSpinner.setText(languageSorce.getDisplayName());

        if (!txtSorce.getText().toString().trim().equalsIgnoreCase("")) {
            Translat();
        }

    }

    /**
     * Wraps every ML Kit translate language as a Language and picks the starting destination. With
     * no saved default (null or empty) it is English; with a saved code it is the language
     * matching that code. Example: saved "fr" gives French. An unmatched saved code leaves the
     * destination as it was, null on a new fragment.
     */
    private ArrayList<Language> getAvailableLanguages() {
        ArrayList<Language> languages = new ArrayList<>();
        Set<Integer> languageIds = FirebaseTranslateLanguage.getAllLanguages();
        String defaultlng = pref.getString("setDefaultLanguage");
        for (Integer languageId : languageIds) {
            if (new Language(FirebaseTranslateLanguage.languageCodeForLanguage(languageId)).getCode().equalsIgnoreCase("en")) {
                if (defaultlng == null || defaultlng.equalsIgnoreCase("")) {
                    languageDestination = new Language(FirebaseTranslateLanguage.languageCodeForLanguage(languageId));
                }
            }
            if (defaultlng != null) {
                if (new Language(FirebaseTranslateLanguage.languageCodeForLanguage(languageId)).getCode().equalsIgnoreCase(defaultlng)) {
                    languageDestination = new Language(FirebaseTranslateLanguage.languageCodeForLanguage(languageId));
                }
            }
            languages.add(new Language(FirebaseTranslateLanguage.languageCodeForLanguage(languageId)));
        }
        // Runs before onCreateView stores the returned list in ConstantData, which is fine because
        // setSpinnerData reads only the language fields.
        setSpinnerData();
        return languages;
    }

    /**
     * Translates right away, if there is text, when the code is among the downloaded models;
     * otherwise it starts downloadLanguage. Example: with availableModels ["de","en"], "de"
     * translates and "fr" downloads. The list is set only by fetchDownloadedModels, so models
     * downloaded later in this fragment are not in it.
     */
    private void getLangDownloadorNot(Language language) {
        if (language == null || availableModels.getValue() == null)
            return;
        boolean isAlreadyDownload = false;
        for (int i = 0; i < availableModels.getValue().size(); i++) {
            if (availableModels.getValue().get(i).equalsIgnoreCase(language.getCode())) {
                isAlreadyDownload = true;
                break;
            }
        }
        if (isAlreadyDownload) {
            if (!txtSorce.getText().toString().trim().equalsIgnoreCase("")) {
                Translat();
            }
            return;
        } else {
            downloadLanguage(language);
        }
    }

    /**
     * Linear, case-insensitive search over the shared list, returning "English" when no code
     * matches.
     */
    private String getLanguageFullName(String languageCode) {
        for (int i = 0; i < ConstantData.languageArrayList.size(); i++) {
            if (ConstantData.languageArrayList.get(i).getCode().equalsIgnoreCase(languageCode)) {
                return ConstantData.languageArrayList.get(i).getDisplayName();
            }
        }
        return "English";
    }

    /**
     * Shows a progress dialog and downloads the model with default conditions, so Wi-Fi is not
     * required. onComplete runs on both success and failure, so translation is attempted and the
     * dialog closed either way; on failure the failure listener also calls stopprogressdialog.
     */
    private void downloadLanguage(Language language) {
        startprogressdialogwithMsg(getResources().getString(R.string.msg));
        final FirebaseTranslateRemoteModel model = getModel(FirebaseTranslateLanguage.languageForLanguageCode(language.getCode()));
        modelManager.download(model, new FirebaseModelDownloadConditions.Builder().build())
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (!txtSorce.getText().toString().trim().equalsIgnoreCase("")) {
                            Translat();
                        }
                        stopprogressdialog();
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                stopprogressdialog();
            }
        });
    }

    /**
     * Turns the downloaded model set into language codes, sorts them and publishes the list
     * through setValue, which the Task's main-thread callback is allowed to call.
     */
    private void fetchDownloadedModels() {
        modelManager
                .getDownloadedModels(FirebaseTranslateRemoteModel.class)
                .addOnSuccessListener(
                        new OnSuccessListener<Set<FirebaseTranslateRemoteModel>>() {
                            @Override
                            public void onSuccess(Set<FirebaseTranslateRemoteModel> remoteModels) {
                                List<String> modelCodes = new ArrayList<>(remoteModels.size());
                                for (FirebaseTranslateRemoteModel model : remoteModels) {
                                    modelCodes.add(model.getLanguageCode());
                                }
                                Collections.sort(modelCodes);
                                availableModels.setValue(modelCodes);
                            }
                        });
    }

    /**
     * The integer is an ML Kit translate-language constant, obtained here through
     * languageForLanguageCode.
     */
    private FirebaseTranslateRemoteModel getModel(Integer language) {
        return new FirebaseTranslateRemoteModel.Builder(language).build();
    }

    /**
     * Returns the entry matching the code. Otherwise it returns the English entry found during the
     * full scan, or null when the list has no "en".
     */
    public Language getLanguage(String languageCode) {
        Language english = null;
        for (int i = 0; i < ConstantData.languageArrayList.size(); i++) {
            if (ConstantData.languageArrayList.get(i).getCode().equalsIgnoreCase("en")) {
                english = ConstantData.languageArrayList.get(i);
            }
            if (ConstantData.languageArrayList.get(i).getCode().equalsIgnoreCase(languageCode)) {
                return ConstantData.languageArrayList.get(i);
            }
        }
        return english;
    }


    /**
     * Same download as downloadLanguage but with no progress dialog, and failures are ignored.
     * onComplete still attempts a translation whenever source text exists.
     */
    public void localLngDownload(String languageCode) {
        final FirebaseTranslateRemoteModel model = getModel(FirebaseTranslateLanguage.languageForLanguageCode(languageCode));
        modelManager.download(model, new FirebaseModelDownloadConditions.Builder().build())
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (!txtSorce.getText().toString().trim().equalsIgnoreCase("")) {
                            Translat();
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {

            }
        });
    }


    /**
     * Bottom dialog for choosing an image source. Each button dismisses the dialog before starting
     * the gallery or camera intent, and cancel only dismisses.
     */
    private void createdialogboxbottom() {

        final Dialog dialog = new Dialog(getActivity());
        dialog.setCancelable(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.add_picture_dialog);
        Button buttonfromgallery = (Button) dialog.findViewById(R.id.buttonfromgllery);
        Button buttonwithcamera = (Button) dialog.findViewById(R.id.buttonwithcamera);
        Button buttoncancel = (Button) dialog.findViewById(R.id.buttoncancel);

        buttonfromgallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                pickImage();

            }
        });

        buttonwithcamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                openCamera();

            }
        });

        buttoncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

            }
        });


        // Showing a dialog can throw, for example when the activity window is gone, so the
        // exception is printed instead of crashing.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Ignores grantResults and checks all three permissions again through ContextCompat. The
        // picture dialog opens only when storage write, storage read and camera are all granted,
        // and other request codes are ignored.
        if (requestCode == REQ_ALL_PERMISSIONS_GALLARY) {

            if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(activity, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(activity, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                    ) {
                createdialogboxbottom();
            }
        }
    }
}
