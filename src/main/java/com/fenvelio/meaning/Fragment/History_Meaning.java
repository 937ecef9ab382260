/*
 * Shows the meaning of a word opened from the history list, reusing the stored page when one
 * exists and otherwise fetching a fresh Google "define" search. Two web views work together: the
 * search loads into wvdefine, where a WebViewClient injects script when the page finishes. That
 * script hands the full HTML back through a named JavaScript bridge, and the bridge pushes it into
 * the local meaningfinder.html page in wvmeaning by calling that page's doScrap function. A lookup
 * can start from the typed word, from a link tapped inside the meaning page, or from a spoken
 * word, and each source installs its own client and bridge pair before loading. A finished lookup
 * is saved to the local history database when a headword is found, and is reported to the server
 * through add_word when a user id is stored.
 */
package com.fenvelio.meaning.Fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.AdView;
import com.fenvelio.meaning.DB.DBHelper;
import com.fenvelio.meaning.DB.DatabaseManager;
import com.fenvelio.meaning.R;
import com.fenvelio.meaning.constant.ConstantData;
import com.fenvelio.meaning.util.AdvancedWebView;
import com.fenvelio.meaning.util.UserFunctions;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AdvancedWebView.Listener so the meaning view can register this activity, but every
 * listener callback below is empty, so the page flow is driven only by the WebViewClient set in
 * onCreate.
 */
public class History_Meaning extends FragmentActivity implements AdvancedWebView.Listener {
    /**
     * Word is the word passed in the intent, Meaning is its stored page HTML or "" when none was
     * found, and enterword is the trimmed typed word that JIFace reports to the server.
     */
    String Word = "";
    String Meaning = "";
    String enterword = "";
    SharedPreferences prefs;
    /**
     * Holds the text taken from a URL the meaning page starts loading; it becomes the next word to
     * look up.
     */
    String relatedWord = "";
    private ProgressDialog progressBar;
    View rootView;
    UserFunctions userfunction;
    private static final String TAG = "MyActivity";
    SharedPreferences.Editor editor;
    private AdView mAdView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    @TargetApi(Build.VERSION_CODES.M)
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hisroty_meaning);

        ConstantData.checkAdRemove(this);

        // The "Notify_me" preferences hold the logged-in user id; when it is absent u_id stays 0,
        // and every bridge then skips the add_word server call.
        prefs = getSharedPreferences("Notify_me", MODE_PRIVATE);
        editor = prefs.edit();



        // Hides the soft keyboard only if some view already holds focus at this point.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        u_id = prefs.getInt("user_id", 0);

        mic = (ImageView) findViewById(R.id.hmic);


        rootView = findViewById(R.id.historyview);
        progressBar = new ProgressDialog(History_Meaning.this);

        databaseManager = new DatabaseManager(History_Meaning.this);
        try {
            // A failure to open the database is only logged, and setup carries on regardless.
            databaseManager.open();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // With no extras the Bundle is null and getString throws; the catch leaves Word as "",
        // which later ends in the "Please enter any word." toast.
        Bundle extra = getIntent().getExtras();
        try {
            Word = extra.getString("WORD");
        } catch (Exception e) {
            e.printStackTrace();
        }


        // If the query fails, cursor stays null, the getString call below throws and is caught,
        // and Meaning stays "", so an online lookup runs instead of the replay.
        Cursor cursor = null;
        try {
            cursor = databaseManager.history_fetch_meaning(Word);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Meaning = cursor.getString(cursor.getColumnIndex("Word_Meaning"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null) {
            cursor.close();
        }

        etword = (EditText) findViewById(R.id.hetword);
        wvmeaning = (AdvancedWebView) findViewById(R.id.hwvmeaning);
        wvmeaning.setListener(this, this);
        wvdefine = (WebView) findViewById(R.id.hwvdefine);

        hbackimg = (ImageView) findViewById(R.id.hbackimg);
        try {
            hbackimg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    History_Meaning.this.finish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }



        etword.setText(Word);
        // JavaScript must be on, because results are shown by calling doScrap inside the asset
        // page.
        wvmeaning.getSettings().setJavaScriptEnabled(true);
        wvmeaning.getSettings().setDomStorageEnabled(true);
        wvmeaning.getSettings().setAllowContentAccess(true);
        wvmeaning.getSettings().setTextSize(WebSettings.TextSize.SMALLER);



        // Both views send the same agent string, which ends with the app name and
        // ConstantData.v_name.
        String mver = " Meaning Finder " + ConstantData.v_name;
        String mstrUa = "Mozilla/5.0 (Linux; U; Android 4.1.1; en-gb; Build/KLP) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Safari/534.30" + mver;

        wvmeaning.getSettings().setUserAgentString(mstrUa);
        wvdefine.getSettings().setUserAgentString(mstrUa);

        // Loads the local page that defines doScrap; every path that shows a result calls that
        // function in this page.
        wvmeaning.loadUrl("file:///android_asset/meaningfinder.html");

        // With no stored meaning the word is fetched online; otherwise the stored HTML is replayed
        // into the meaning page.
        if(Meaning.equalsIgnoreCase("")) {

            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);

            progressBar.setMessage("Loading Result .... ");
            progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressBar.setIndeterminate(true);
            progressBar.setProgress(0);
            progressBar.show();
            wvmeaning.loadUrl("file:///android_asset/meaningfinder.html");
            // etword was just filled with Word, so this looks up the word from the history entry,
            // trimmed.
            enterword = etword.getText().toString();
            enterword = enterword.trim();
            // The client and bridge must be installed before wvdefine loads, so that MyClient's
            // onPageFinished can reach the droid bridge for this page.
            setUpWebView();

            if (enterword.equalsIgnoreCase("")) {
                Toast.makeText(History_Meaning.this, "Please enter any word.", Toast.LENGTH_SHORT).show();
                progressBar.dismiss();
            } else {
                // Uri.encode keeps spaces and symbols intact in the query; for example "ice cream"
                // becomes "ice%20cream", giving q=define+ice%20cream.
                wvdefine.loadUrl("https://www.google.co.in/search?biw=1535&bih=810&espv=2&q=define+" + Uri.encode(enterword));
            }
        }else{

            // Nothing here waits for the asset page's onPageFinished, so the one-second delay is
            // what gives doScrap time to be defined; if the load took longer, doScrap would not
            // exist yet when it is called.
            try {
                runOnUiThread(new Runnable() {
                    public void run() {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);

                                        // From KitKat on, evaluateJavascript runs the call
                                        // directly; older versions fall back to a javascript: URL,
                                        // which is why scrapCall also escapes '%'.
                                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                                            wvmeaning.evaluateJavascript(scrapCall(Meaning) + ";", null);
                                        } else {
                                            wvmeaning.loadUrl("javascript:" + scrapCall(Meaning));
                                        }
                                    }
                                });

                            }
                        }, 1000);
                    }
                });
            }catch (Exception e){e.printStackTrace();}
        }

        // Speech input needs a network connection; the recognized text comes back through
        // onActivityResult, matched by REQUEST_CODE.
        mic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isConnected()) {
                    try {
                        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                        startActivityForResult(intent, REQUEST_CODE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(History_Meaning.this, "Plese Connect to Internet", Toast.LENGTH_LONG).show();
                }
            }
        });



        etword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The && pair is grouped before the ||, so the search action alone is enough,
                // while the other case needs both ACTION_DOWN and the enter key code.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        event.getAction() == KeyEvent.ACTION_DOWN &&
                                actionId == KeyEvent.KEYCODE_ENTER) {

                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);

                    // Same sequence as the first lookup, and it overwrites the shared enterword
                    // that JIFace later reports for this search.
                    progressBar.setMessage("Loading Result .... ");
                    progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressBar.setIndeterminate(true);
                    progressBar.setProgress(0);
                    progressBar.show();
                    wvmeaning.loadUrl("file:///android_asset/meaningfinder.html");

                    enterword = etword.getText().toString();
                    enterword = enterword.trim();
                    setUpWebView();
                    if (enterword.equalsIgnoreCase("")) {
                        Toast.makeText(History_Meaning.this, "Please enter any word.", Toast.LENGTH_SHORT).show();
                        progressBar.dismiss();
                    } else {
                        wvdefine.loadUrl("https://www.google.co.in/search?biw=1535&bih=810&espv=2&q=define+" + Uri.encode(enterword));
                    }
                    return true;
                }
                return false;
            }
        });

        // Every navigation inside the meaning page passes through here, which is how a tapped
        // related word becomes a new lookup.
        wvmeaning.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String webURL, Bitmap favicon) {
                super.onPageStarted(view, webURL, favicon);

                // A related-word link was tapped inside the meaning page: look that word up instead
                relatedWord = webURL.substring(6);
                if (!relatedWord.equalsIgnoreCase("//android_asset/meaningfinder.html")) {
                    etword.setText(relatedWord);
                    // webword keeps the text before trimming, and that is what WEBJIFace sends to
                    // the server.
                    webword = relatedWord;
                    relatedWord = relatedWord.trim();

                    // Reloading the asset fires this callback again with the asset URL, which the
                    // check above ignores, so this does not recurse.
                    wvmeaning.loadUrl("file:///android_asset/meaningfinder.html");

                    progressBar.setMessage("Loading Result .... ");
                    progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressBar.setIndeterminate(true);
                    progressBar.setProgress(0);
                    progressBar.show();

                    // Switches wvdefine to MyWebClient and the Web bridge before the search loads,
                    // so the result is handled by WEBJIFace.
                    setUpWebViewClick();
                    if (relatedWord.equalsIgnoreCase("")) {
                        Toast.makeText(History_Meaning.this, "Please enter any word.", Toast.LENGTH_SHORT).show();
                        progressBar.dismiss();
                    } else {
                        wvdefine.loadUrl("https://www.google.co.in/search?biw=1535&bih=810&espv=2&q=define+" + relatedWord);
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
            finish();
    }

    /**
     * Returns true only when an active network exists and reports itself both available and
     * connected.
     */
    public boolean isConnected() {
        ConnectivityManager
                connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
        return netInfo != null && netInfo.isAvailable()
                && netInfo.isConnected();
    }

    EditText etword;
    ImageView hbackimg;
    ListView textlist;
    WebView wvdefine;
    private Handler mHandler = new Handler();
    Dialog match_text_dialog;
    ArrayList<String> matches_text;
    AdvancedWebView wvmeaning;
    ImageView mic;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful speech results are handled; a cancelled or failed recognition falls
        // straight through to super.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            match_text_dialog = new Dialog(History_Meaning.this);
            match_text_dialog.setContentView(R.layout.dialog_matches_frag);
            match_text_dialog.setTitle("Select Matching Text");
            textlist = (ListView) match_text_dialog.findViewById(R.id.list);
            // The recognizer returns several candidate transcriptions; the user picks one from
            // this dialog list.
            matches_text = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(History_Meaning.this, android.R.layout.simple_list_item_1, matches_text);
            textlist.setAdapter(adapter);
            textlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    etword.setText(matches_text.get(position));
                    // wordFromMike is trimmed and is what MikeJIFace reports, while the empty
                    // check below tests the untrimmed match, where matches("") is true only for an
                    // empty string.
                    wordFromMike = matches_text.get(position);
                    match_text_dialog.hide();
                    wordFromMike = wordFromMike.trim();
                    progressBar.setMessage("Loading Result .... ");
                    progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressBar.setIndeterminate(true);
                    progressBar.setProgress(0);
                    progressBar.show();
                    // Installs MyMikeClient and the Mike bridge before the search loads, so
                    // MikeJIFace handles this result.
                    setUpWebViewMike();
                    if (matches_text.get(position).matches("")) {
                        Toast.makeText(History_Meaning.this, "Please enter any word.", Toast.LENGTH_SHORT).show();
                        progressBar.dismiss();
                    } else {
                        wvdefine.loadUrl("https://www.google.co.in/search?biw=1535&bih=810&espv=2&q=define+" + Uri.encode(wordFromMike));
                    }
                }
            });
            match_text_dialog.show();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The three clients are created once and reused; each setUp method swaps which one wvdefine
     * uses, and that choice decides which bridge receives the next page's HTML.
     */
    WebViewClient client = new MyClient();
    WebViewClient WEBclient = new MyWebClient();
    WebViewClient clientMike = new MyMikeClient();

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    private void setUpWebView() {
        WebSettings webSettings = wvdefine.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        wvdefine.setWebViewClient(client);
        wvdefine.addJavascriptInterface(new JIFace(), "droid");
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    private void setUpWebViewClick() {
        WebSettings webSettings = wvdefine.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        wvdefine.setWebViewClient(WEBclient);
        wvdefine.addJavascriptInterface(new WEBJIFace(), "Web");
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    private void setUpWebViewMike() {
        WebSettings webSettings = wvdefine.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        wvdefine.setWebViewClient(clientMike);
        wvdefine.addJavascriptInterface(new MikeJIFace(), "Mike");
    }

    @Override
    public void onPageStarted(String url, Bitmap favicon) {

    }

    @Override
    public void onPageFinished(String url) {

    }

    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {

    }

    @Override
    public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent) {

    }

    @Override
    public void onExternalPageRequest(String url) {

    }

    private DatabaseManager databaseManager;
    private DBHelper dbHelper;
    final String from[] = new String[]{
            "_id",
            "Word",
            "Notification_Date", "Word_Meaning"};

    /**
     * The headword extracted from the most recent page, shared by all three bridges; it is null
     * when the page had no headword span.
     */
    String word = "";
    int u_id = 0;
    String wordFromMike = "";
    String webword = "";
    /**
     * Links the mic's startActivityForResult to the check in onActivityResult.
     */
    private static final int REQUEST_CODE = 1234;

    private static String scrapCall(String stored) {
        String text = " " + stored.replace("\\'", "'") + " ";
        String literal = JSONObject.quote(text)
                .replace(String.valueOf((char) 0x2028), "\\u2028")
                .replace(String.valueOf((char) 0x2029), "\\u2029")
                .replace("%", "\\u0025");
        return "doScrap(" + literal + ")";
    }

    class JIFace {
        @JavascriptInterface
        public void processDATA(String html) {
            // Wraps the page, turns every apostrophe into \' and removes newlines; this escaped
            // form is both displayed and stored in history, and scrapCall reverses only the
            // apostrophe escape.
            String finalstr = "<html>" + html + "</html>";
            String finalstr1 = finalstr.replaceAll("\'", "\\\\'");
            final String finalstr2 = finalstr1.replaceAll("\n", "");


            // The timestamp uses the pattern year/month/day followed by 24-hour time, and the same
            // value goes to the server and to the history row.
            Calendar c = Calendar.getInstance();
            SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

            String formattedDate = df.format(c.getTime());


            // substringBetween returns null when either marker is missing, and that null drives
            // both the server flag and the history check below.
            String word = StringUtils.substringBetween(finalstr2, "<span data-dobid=\"hdw\">", "</span>");

            History_Meaning.this.word = word;

            // Waits one second, then, on the UI thread, hides the keyboard, shows the HTML in the
            // meaning page and closes the spinner opened when the lookup started.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);

                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                                wvmeaning.evaluateJavascript(scrapCall(finalstr2) + ";", null);
                            } else {
                                wvmeaning.loadUrl("javascript:" + scrapCall(finalstr2));
                            }
                            progressBar.dismiss();
                        }
                    });


                }
            }, 1000);


            // The last argument is "1" when a headword was found and "0" when not; with no stored
            // user id (u_id 0) nothing is sent.
            if (u_id > 0 && History_Meaning.this.word != null) {
                new add_word().execute(String.valueOf(u_id), enterword, formattedDate, String.valueOf(1));
            } else if (u_id > 0 && History_Meaning.this.word == null) {
                new add_word().execute(String.valueOf(u_id), enterword, formattedDate, String.valueOf(0));
            }
            // The page is saved under the headword taken from it, not under the typed text, and
            // pages without a headword are not saved.
            if(!TextUtils.isEmpty(History_Meaning.this.word)) {
                databaseManager.history_insert(History_Meaning.this.word, finalstr2, formattedDate);
            }

        }

    }

    /**
     * Same pipeline as JIFace for lookups started by a tapped related word; it differs only in
     * reporting webword to the server.
     */
    class WEBJIFace {
        @JavascriptInterface
        public void processWEBDATA(String html) {
            String finalstr = "<html>" + html + "</html>";
            String finalstr1 = finalstr.replaceAll("\'", "\\\\'");
            final String finalstr2 = finalstr1.replaceAll("\n", "");


            Calendar c = Calendar.getInstance();
            SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

            String formattedDate = df.format(c.getTime());


            String word = StringUtils.substringBetween(finalstr2, "<span data-dobid=\"hdw\">", "</span>");

            History_Meaning.this.word = word;

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);

                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                                wvmeaning.evaluateJavascript(scrapCall(finalstr2) + ";", null);
                            } else {
                                wvmeaning.loadUrl("javascript:" + scrapCall(finalstr2));
                            }
                            progressBar.dismiss();
                        }
                    });


                }
            }, 1000);


            if (u_id > 0 && History_Meaning.this.word != null) {
                new add_word().execute(String.valueOf(u_id), webword, formattedDate, String.valueOf(1));
            } else if (u_id > 0 && History_Meaning.this.word == null) {
                new add_word().execute(String.valueOf(u_id), webword, formattedDate, String.valueOf(0));
            }

            if(!TextUtils.isEmpty(History_Meaning.this.word)) {
                databaseManager.history_insert(History_Meaning.this.word, finalstr2, formattedDate);
            }

        }

    }

    /**
     * Same pipeline as JIFace for spoken lookups; it reports wordFromMike to the server.
     */
    class MikeJIFace {
        @JavascriptInterface
        public void processMikeDATA(String html) {
            String finalstr = "<html>" + html + "</html>";
            String finalstr1 = finalstr.replaceAll("\'", "\\\\'");
            final String finalstr2 = finalstr1.replaceAll("\n", "");


            Calendar c = Calendar.getInstance();
            SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

            String formattedDate = df.format(c.getTime());


            String word = StringUtils.substringBetween(finalstr2, "<span data-dobid=\"hdw\">", "</span>");

            History_Meaning.this.word = word;

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);

                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                                wvmeaning.evaluateJavascript(scrapCall(finalstr2) + ";", null);
                            } else {
                                wvmeaning.loadUrl("javascript:" + scrapCall(finalstr2));
                            }
                            progressBar.dismiss();
                        }
                    });


                }
            }, 1000);


            if (u_id > 0 && History_Meaning.this.word != null) {
                new add_word().execute(String.valueOf(u_id), wordFromMike, formattedDate, String.valueOf(1));
            } else if (u_id > 0 && History_Meaning.this.word == null) {
                new add_word().execute(String.valueOf(u_id), wordFromMike, formattedDate, String.valueOf(0));
            }
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                }
            }, 3000);

            if(!TextUtils.isEmpty(History_Meaning.this.word)) {
                databaseManager.history_insert(History_Meaning.this.word, finalstr2, formattedDate);
            }

        }

    }


    /**
     * When the search page finishes loading, runs script that passes the document's full innerHTML
     * to the droid bridge, wrapped in head tags.
     */
    class MyClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            wvdefine.loadUrl("javascript:" + "window.droid.processDATA('<head>'+" + "document.getElementsByTagName('html')[0].innerHTML+'</head>');");

        }
    }

    /**
     * Same as MyClient, but it calls processWEBDATA on the Web bridge installed by
     * setUpWebViewClick.
     */
    class MyWebClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            wvdefine.loadUrl("javascript:" + "window.Web.processWEBDATA('<head>'+" + "document.getElementsByTagName('html')[0].innerHTML+'</head>');");

        }
    }

    /**
     * Same as MyClient, but it calls processMikeDATA on the Mike bridge installed by
     * setUpWebViewMike.
     */
    class MyMikeClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            wvdefine.loadUrl("javascript:" + "window.Mike.processMikeDATA('<head>'+" + "document.getElementsByTagName('html')[0].innerHTML+'</head>');");

        }
    }

    /**
     * Sends a lookup to the server off the UI thread; the parameters are, in order, user id, word,
     * timestamp and the found flag "1" or "0".
     */
    private class add_word extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {

            String responce = null;
            try {
                userfunction = new UserFunctions();
                // Any exception leaves responce null, which makes onPostExecute do nothing.
                responce = userfunction.add_word(params[0], params[1], params[2], params[3]);
                Log.e("Responce", "" + responce);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return responce;
        }

        @Override
        protected void onPostExecute(String responce) {

            if (responce != null) {
                JSONObject json = null;

                try {
                    json = new JSONObject(responce);

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

                try {
                    if (json != null) {
                        // A success value of "1" is silent; any other value shows the server's
                        // message in a dialog, and a missing key throws a JSONException that is
                        // only logged.
                        if (json.getString("success").equalsIgnoreCase("1")) {

                        } else {
                            String amessage = json.getString("message");
                            ConstantData.dialog(amessage, History_Meaning.this);

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
