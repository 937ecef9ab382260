/*
 * Hosts the app's four main pages in a pager that the user cannot swipe: Search, Translate, Quiz
 * and More, at indices 0 to 3. A row of tab layouts switches between them, recolours the tabs and
 * shows or hides the banner ad. On start it also shows a no-internet dialog, a rate prompt and an
 * update check. It then syncs the user with the server. With no stored user id it registers the
 * device, which also loads the daily word list into the local database and sends the push token.
 * With a stored id it refreshes the profile instead. Each sync writes the profile into the
 * "Notify_me" preferences and reschedules the weekly notification alarms.
 */
package com.fenvelio.meaning.Activity;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.github.javiersantos.appupdater.AppUpdater;
import com.github.javiersantos.appupdater.enums.Display;
import com.fenvelio.meaning.DB.DBManager;
import com.fenvelio.meaning.Fragment.MeaningFragment;
import com.fenvelio.meaning.Fragment.MoreFragment;
import com.fenvelio.meaning.Fragment.QuizFragment;
import com.fenvelio.meaning.Fragment.TranslateFragment;
import com.fenvelio.meaning.R;
import com.fenvelio.meaning.constant.ConstantData;
import com.fenvelio.meaning.util.AdsNetwork;
import com.fenvelio.meaning.util.NonSwipeableViewPager;
import com.fenvelio.meaning.util.UserFunctions;
import com.fenvelio.meaning.widget.DTextView;

import hotchemi.android.rate.AppRate;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for clicks on the four tab layouts. The fields below are filled by the network tasks in
 * their onPostExecute, so they are read and written only on the main thread.
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout layoutSearch, layoutQuiz, layoutMore, layoutTranslate;
    private ImageView imgSearch, imgMore, imgQuiz, imgTranslate;
    private DTextView txtSearch, txtMore, txtQuiz, txtTranslate;
    private FrameLayout adView;
    /**
     * Read from preferences in findViews. When it is null or empty, both profile tasks also write
     * the "set_profile" flag.
     */
    String info_window = "";
    /**
     * These three static fields are overwritten for each word stored by storeJSONInDatabase. After
     * the loop they hold the last word of the list, and every instance shares them.
     */
    public static String word_text = "";
    public static String word_date = "";
    public static String word_meaning = "";
    /**
     * Holds the device token sent to register_user. It is then replaced by the token the server
     * returns.
     */
    String pushid = "";
    /**
     * Starts at 100 for each new instance and drops by one on each successful daily-words reply,
     * so the first success saves push_total as 99.
     */
    int totalPush = 100;
    /**
     * Created once in findViews over the "Notify_me" file. Every task stages its values here and
     * commits them.
     */
    SharedPreferences.Editor editor;
    SharedPreferences prefs;

    /**
     * Each task's doInBackground replaces this with a fresh UserFunctions before making its call.
     */
    UserFunctions userfunction;
    String user_name = "";
    ViewPagerAdapter adapter;
    String user_id = "";
    String img = "";
    String user_phone = "";
    String user_email = "";
    String user_dob = "";
    /**
     * Per-day flags from the profile; setNotificationAlarms treats only "1" as on.
     */
    String sun = "";
    String mon = "";
    String tue = "";
    String wed = "";
    String thu = "";
    String fri = "";
    String sat = "";
    /**
     * Page order is fixed by setupViewPager: 0 Search, 1 Translate, 2 Quiz, 3 More.
     */
    private NonSwipeableViewPager viewpager;
    /**
     * A value of 0 means no user is stored yet, which makes findViews register the device instead
     * of fetching the profile.
     */
    int u_id = 0;
    String android_id = "";
    private DBManager dbManager;
    /**
     * Notification time from the profile, expected as "HH:mm" with optional seconds.
     */
    String time = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity);
        // Requests an interstitial on each creation of this screen. AdsNetwork decides what the
        // false flag means.
        AdsNetwork.showInterstitialscreenAds(this, false);
        // Listens for broadcasts whose action is "search". It is registered before the EXIT check
        // so that the unregister in onDestroy always has a matching registration.
        getActivity().registerReceiver(search, new IntentFilter(
                "search"));
        // Lets a caller close this screen by starting it with EXIT=true. finish() does not return
        // early, so the rest of onCreate still runs.
        if (getIntent().getBooleanExtra("EXIT", false)) {
            finish();
        }
        // Does more than find views: it opens preferences and the database, sets up the pager and
        // starts the server sync.
        findViews();

        if (!AdsNetwork.isConnected(this)) {

            // The dialog cannot be cancelled, so its only button, which closes the activity, is
            // the single way out.
            new AlertDialog.Builder(getActivity())
                    .setTitle("No Internet Connection!")
                    .setMessage("Please check your internet connection and try again.")
                    .setPositiveButton(android.R.string.yes, (dialog, which) -> finish())
                    .setCancelable(false)
                    .show();
        }
        // Makes the rate prompt eligible from the day of install after four launches, with a
        // reminder two days after "later".
        AppRate.with(this)
                .setInstallDays(0)
                .setLaunchTimes(4)
                .setRemindInterval(2)
                .setMessage(R.string.text_des)
                .setShowLaterButton(true)
                .setDebug(false)
                .setOnClickButtonListener(which -> {
                    // Opens the store page only when the listener reports 1; any other button
                    // value does nothing here.
                    if (which == 1) {
                        Uri uri = Uri.parse("market://details?id=" + getPackageName());
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        // NO_HISTORY keeps the store page out of the back stack. NEW_DOCUMENT with
                        // MULTIPLE_TASK opens it as a separate task.
                        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        try {
                            startActivity(goToMarket);
                        } catch (ActivityNotFoundException e) {
                        }
                    }
                })
                .monitor();

        // Shows the dialog only once the conditions configured above are met. Otherwise the call
        // just returns.
        AppRate.showRateDialogIfMeetsConditions(this);

        // Checks for a newer release and reports it in a dialog rather than a snackbar or
        // notification.
        AppUpdater appUpdater = new AppUpdater(this);
        appUpdater.setDisplay(Display.DIALOG);
        appUpdater.start();
    }

    private void findViews() {
        // "Notify_me" holds the stored profile: user id, name, picture, phone, email, birth date,
        // device token, set_profile and push_total.
        prefs = getSharedPreferences("Notify_me", MODE_PRIVATE);
        editor = prefs.edit();
        // getInt throws ClassCastException if "user_id" was stored as another type. The catch then
        // leaves u_id at 0, which sends startup down the registration path.
        try {
            u_id = prefs.getInt("user_id", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //Open Database
        dbManager = new DBManager(this);
        try {
            // An open failure is only printed. storeJSONInDatabase later calls insert on this same
            // manager.
            dbManager.open();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // ANDROID ID
        android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        viewpager = (NonSwipeableViewPager) findViewById(R.id.viewpager);
        layoutSearch = (LinearLayout) findViewById(R.id.layoutSearch);
        imgSearch = (ImageView) findViewById(R.id.imgSearch);
        txtSearch = (DTextView) findViewById(R.id.txtSearch);

        layoutQuiz = (LinearLayout) findViewById(R.id.layoutQuiz);
        imgQuiz = (ImageView) findViewById(R.id.imgQuiz);
        txtQuiz = (DTextView) findViewById(R.id.txtQuiz);

        layoutMore = (LinearLayout) findViewById(R.id.layoutMore);
        imgMore = (ImageView) findViewById(R.id.imgMore);
        txtMore = (DTextView) findViewById(R.id.txtMore);

        layoutTranslate = (LinearLayout) findViewById(R.id.layoutTranslate);
        imgTranslate = findViewById(R.id.imgTranslate);
        txtTranslate = findViewById(R.id.txtTranslate);
        adView = (FrameLayout) findViewById(R.id.adView);

        // A limit of 3 on each side of any page covers all four pages, so every fragment stays
        // alive and keeps its state while tabs change.
        viewpager.setOffscreenPageLimit(3);
        // The adapter must be set before any setCurrentItem call below, or the pager has no pages
        // to select.
        setupViewPager(viewpager);

        // The "screen" extra picks the first page, matched case-insensitively. "translate" gives
        // 1, "quiz" gives 2, any other value gives 0. A missing extra takes the else branch, which
        // also opens page 0.
        String value = getIntent().getStringExtra("screen");
        if (value != null) {
            // Greys every tab so that only the one highlighted below stands out.
            NormalTextColor();
            if (value.equalsIgnoreCase("translate")) {
                // Translate and Search hide the banner, while Quiz and More show it. checkAdRemove
                // only skips the AdsNetwork call; the container's visibility is set either way.
                adView.setVisibility(View.GONE);

                if (!ConstantData.checkAdRemove(getActivity())) {
                    AdsNetwork.hideBannerAds(HomeActivity.this);
                }
                // The page-change listener is added further down, so this first selection fires no
                // onPageSelected. That is why the language check and the tab highlight are
                // repeated inline here.
                viewpager.setCurrentItem(1);
                // pref is not declared in this class, so it is inherited. Until "selectlanguage"
                // is true, the country picker opens with request code 101, which onActivityResult
                // forwards to the Translate page.
                if (!pref.getBoolean("selectlanguage", false)) {
                    Intent intent = new Intent(HomeActivity.this, SelectCountryActivity.class);
                    startActivityForResult(intent, 101);
                }
                imgTranslate.setImageResource(R.drawable.translate);
                txtTranslate.setTextColor(getResources().getColor(R.color.red));
            } else if (value.equalsIgnoreCase("quiz")) {
                adView.setVisibility(View.VISIBLE);
                if (!ConstantData.checkAdRemove(getActivity())) {
                    AdsNetwork.showBannerAds(HomeActivity.this);
                }
                viewpager.setCurrentItem(2);
                imgQuiz.setImageResource(R.drawable.quiz);
                txtQuiz.setTextColor(getResources().getColor(R.color.red));
            } else {
                adView.setVisibility(View.GONE);
                if (!ConstantData.checkAdRemove(getActivity())) {
                    AdsNetwork.hideBannerAds(HomeActivity.this);
                }
                viewpager.setCurrentItem(0);
                imgSearch.setImageResource(R.drawable.search1);
                txtSearch.setTextColor(getResources().getColor(R.color.red));
            }
        } else {
            adView.setVisibility(View.GONE);
            if (!ConstantData.checkAdRemove(getActivity())) {
                AdsNetwork.hideBannerAds(HomeActivity.this);
            }
            viewpager.setCurrentItem(0);
            imgSearch.setImageResource(R.drawable.search1);
            txtSearch.setTextColor(getResources().getColor(R.color.red));
        }

        // Added after the first page is chosen, so it reacts only to later changes. It highlights
        // just the new tab; greying the others and the banner are left to onClick and the
        // receiver.
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }


            @Override
            public void onPageSelected(int position) {

                // Position 0 highlights Search, 1 Translate, 2 Quiz and 3 More, the same order as
                // setupViewPager.
                if (position == 0) {
                    imgSearch.setImageResource(R.drawable.search1);
                    txtSearch.setTextColor(getResources().getColor(R.color.red));
                } else if (position == 3) {
                    imgMore.setImageResource(R.drawable.more);
                    txtMore.setTextColor(getResources().getColor(R.color.red));
                } else if (position == 2) {
                    imgQuiz.setImageResource(R.drawable.quiz);
                    txtQuiz.setTextColor(getResources().getColor(R.color.red));
                } else if (position == 1) {
                    // Every visit to Translate reopens the country picker until the language flag
                    // is saved.
                    if (!pref.getBoolean("selectlanguage", false)) {
                        Intent intent = new Intent(HomeActivity.this, SelectCountryActivity.class);
                        startActivityForResult(intent, 101);
                    }
                    imgTranslate.setImageResource(R.drawable.translate);
                    txtTranslate.setTextColor(getResources().getColor(R.color.red));
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        try {
            // Defaults to null when the key is absent. That null counts as unset in both profile
            // tasks.
            info_window = prefs.getString("info_window", null);
        } catch (Exception e) {

            e.printStackTrace();
        }

        // The two checks exclude each other. A positive id refreshes the profile, and 0 registers
        // only when a network is available. A negative id does neither.
        if (u_id > 0) {
            new get_users().execute(String.valueOf(u_id));
        }

        if (u_id == 0) {
            if (ConstantData.isNetworkAvailableornot(HomeActivity.this)) {
                // An empty token is sent as "" when none has been stored yet.
                pushid = prefs.getString("device_token", "");
                new register_user().execute(android_id, pushid);
            }
        }


        // Listeners are attached last, after the pager and the first page are set up.
        layoutMore.setOnClickListener(this);
        layoutQuiz.setOnClickListener(this);
        layoutSearch.setOnClickListener(this);
        layoutTranslate.setOnClickListener(this);
    }

    private void setupViewPager(ViewPager viewPager) {

        // Insertion order decides page indices. onActivityResult relies on the TranslateFragment
        // being item 1.
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFrag(new MeaningFragment(), "Search");
        adapter.addFrag(new TranslateFragment(), "Translate");
        adapter.addFrag(new QuizFragment(), "quiz");
        adapter.addFrag(new MoreFragment(), "more");
        viewPager.setAdapter(adapter);

    }

    /**
     * Serves the fragments added through addFrag, indexed by insertion order. getItem returns the
     * same instances created in setupViewPager.
     */
    static class ViewPagerAdapter extends FragmentPagerAdapter {
        /**
         * Kept parallel to the title list, so index i in both lists refers to the same page.
         */
        private final List<Fragment> mFragmentList = new ArrayList<Fragment>();
        private final List<String> mFragmentTitleList = new ArrayList<String>();

        ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Always returns null, so the stored titles never appear as page titles.
            return null;
        }
    }

    @Override
    public void onClick(View v) {
        // Greys all tabs first. The chosen tab is then highlighted by onPageSelected when the page
        // actually changes.
        NormalTextColor();
        if (v == layoutSearch) {
            adView.setVisibility(View.GONE);
            if (!ConstantData.checkAdRemove(getActivity())) {
                AdsNetwork.hideBannerAds(HomeActivity.this);
            }
            // Each branch pairs banner visibility with the page, the same way findViews does:
            // Search and Translate hide it, More and Quiz show it.
            viewpager.setCurrentItem(0);
        } else if (v == layoutMore) {
            adView.setVisibility(View.VISIBLE);
            if (!ConstantData.checkAdRemove(getActivity())) {
                AdsNetwork.showBannerAds(HomeActivity.this);
            }
            viewpager.setCurrentItem(3);
        } else if (v == layoutQuiz) {
            adView.setVisibility(View.VISIBLE);
            if (!ConstantData.checkAdRemove(getActivity())) {
                AdsNetwork.showBannerAds(HomeActivity.this);
            }
            viewpager.setCurrentItem(2);
        } else if (v == layoutTranslate) {
            adView.setVisibility(View.GONE);
            if (!ConstantData.checkAdRemove(getActivity())) {
                AdsNetwork.hideBannerAds(HomeActivity.this);
            }
            viewpager.setCurrentItem(1);
        }
    }

    /**
     * Puts all four tabs in their unselected look, grey text and the "_copy" or dark icons.
     * Callers then highlight exactly one tab.
     */
    public void NormalTextColor() {
        txtMore.setTextColor(getResources().getColor(R.color.text_gray_dialogbox));
        txtQuiz.setTextColor(getResources().getColor(R.color.text_gray_dialogbox));
        txtSearch.setTextColor(getResources().getColor(R.color.text_gray_dialogbox));
        txtTranslate.setTextColor(getResources().getColor(R.color.text_gray_dialogbox));
        imgMore.setImageResource(R.drawable.more_copy);
        imgQuiz.setImageResource(R.drawable.quiz_copy);
        imgSearch.setImageResource(R.drawable.search1_copy);
        imgTranslate.setImageResource(R.drawable.translate_dark);

    }

    /**
     * Sets NotificationSend's weekly alarms from the profile: at time ("HH:mm") on each day, Sunday
     * first, whose flag is "1". Each day keeps its own request code, so a later profile replaces
     * its alarm, and a day that is off loses it.
     */
    private void setNotificationAlarms(String time, String... days) {
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // Accepts one or two hour digits, two minute digits and optional seconds, so "8:30" and
        // "08:30:15" both pass and seconds are ignored. A non-matching time such as "" cancels
        // every day's alarm.
        boolean timeGiven = time.matches("\\d{1,2}:\\d{2}(:\\d{2})?");
        // The split is only used when timeGiven is true, so hourMinute always has at least two
        // parts when it is read.
        String[] hourMinute = time.split(":");
        for (int i = 0; i < days.length; i++) {
            // The intent is the same for every day, so request codes 1 to 7 (Calendar.SUNDAY + i)
            // are what keep the seven PendingIntents apart. cancel matches on that same identity.
            Intent intent = new Intent(this, NotificationSend.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent alarm = PendingIntent.getActivity(this, Calendar.SUNDAY + i, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // Callers pass the seven flags Sunday to Saturday, so index i matches day
            // Calendar.SUNDAY + i.
            if (!timeGiven || !"1".equals(days[i])) {
                alarmManager.cancel(alarm);
                continue;
            }
            Calendar at = Calendar.getInstance();
            // Moves to that weekday within the current calendar week. With a Sunday-first week, on
            // Wednesday at 10:00 with time "08:30", Monday resolves to a past moment and Thursday
            // to tomorrow at 08:30.
            at.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY + i);
            at.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hourMinute[0]));
            at.set(Calendar.MINUTE, Integer.parseInt(hourMinute[1]));
            at.set(Calendar.SECOND, 0);
            at.set(Calendar.MILLISECOND, 0);
            // A past or exactly-now start is pushed a week ahead. In the example, Monday's alarm
            // first fires next Monday at 08:30, while Thursday's keeps tomorrow.
            if (at.getTimeInMillis() <= System.currentTimeMillis()) {
                at.add(Calendar.WEEK_OF_YEAR, 1);
            }
            // INTERVAL_DAY * 7 is 604,800,000 ms, one week. RTC_WAKEUP fires on wall-clock time
            // and wakes the device.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, at.getTimeInMillis(), AlarmManager.INTERVAL_DAY * 7, alarm);
        }
    }

    /**
     * Sends the user id and device token to the server. It surfaces only a failure reply, as a
     * message dialog, and stays silent on success or when no reply came back.
     */
    private class update_device_token extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg0) {
            // Any exception during the call leaves the reply null, and onPostExecute then skips
            // it.
            String responce = null;
            try {
                userfunction = new UserFunctions();
                responce = userfunction.update_device_token(arg0[0], arg0[1]);
                Log.e("Responce", "" + responce);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return responce;
        }

        @Override
        protected void onPostExecute(String result) {

            if (result != null) {
                // A reply that is not JSON leaves this null, which the check below guards against.
                JSONObject jsonRootObject = null;
                try {
                    jsonRootObject = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    if (jsonRootObject != null) {
                        // A reply without "success" throws here, and the catch below ignores it.
                        String success = jsonRootObject.getString("success");

                        if (!success.equalsIgnoreCase("1")) {

                            ConstantData.dialog(jsonRootObject.getString("message"), HomeActivity.this);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Registers this device, taking the Android ID and push token as arguments. On success it
     * loads the returned profile, reschedules the alarms and saves everything to preferences. It
     * then starts the daily-words download and, when a token is stored, the token update.
     */
    private class register_user extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg0) {
            // Runs off the main thread; onPostExecute runs on the main thread, which is why the
            // activity's fields and views are touched only there.
            String responce = null;
            try {
                userfunction = new UserFunctions();
                responce = userfunction.register_user(arg0[0], arg0[1]);
                Log.e("Responce", "" + responce);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return responce;
        }

        @Override
        protected void onPostExecute(String result) {

            if (result != null) {
                JSONObject jsonRootObject = null;
                try {
                    jsonRootObject = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    if (jsonRootObject != null) {
                        String success = jsonRootObject.getString("success");

                        if (success.equalsIgnoreCase("1")) {


                            JSONObject json = null;
                            try {
                                json = jsonRootObject.getJSONObject("dictionary");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try {
                                // The server's values overwrite the local Android ID and token,
                                // and it is these values that get saved below.
                                android_id = json.getString("user_unique_id");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try {
                                pushid = json.getString("device_token");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try {
                                // If this key is missing, user_id keeps its earlier value, "" on a
                                // fresh instance, and the profile block below is skipped.
                                user_id = json.getString("user_id");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Only a reply that names a user carries a profile to store.
                            if (!user_id.equalsIgnoreCase("")) {
                                try {
                                    user_name = json.getString("user_name");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    user_phone = json.getString("user_phone");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    user_email = json.getString("user_email");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    user_id = json.getString("user_id");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    img = json.getString("user_photo");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    user_dob = json.getString("user_dob");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Each day flag and the time feed setNotificationAlarms below.
                                // Missing keys keep their earlier values.
                                try {
                                    mon = json.getString("day_mon");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    tue = json.getString("day_tue");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    wed = json.getString("day_wed");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    thu = json.getString("day_thu");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    fri = json.getString("day_fri");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    sat = json.getString("day_sat");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    sun = json.getString("day_sun");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    time = json.getString("notification_time");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Alarms are rescheduled from the fresh profile before any
                                // preference is written.
                                setNotificationAlarms(time, sun, mon, tue, wed, thu, fri, sat);

                                // user_id must be numeric here, since parseInt throws
                                // NumberFormatException otherwise. Updating u_id means the token
                                // update below sends the new id.
                                u_id = Integer.parseInt(user_id);
                                editor.putString("user_name", user_name);
                                editor.putInt("user_id", Integer.parseInt(user_id));
                                editor.putString("user_pic", img);
                                editor.putString("user_unique_id", android_id);
                                editor.putString("user_phone", user_phone);
                                editor.putString("device_token", pushid);
                                editor.putString("user_email", user_email);
                                editor.putString("user_dob", user_dob);
                                // set_profile is "2" when both name and email are non-empty and
                                // "1" otherwise. It is written only while info_window is unset.
                                String prifile_not = String.valueOf(1);
                                String prifile_set = String.valueOf(2);
                                if (info_window == null || info_window.equalsIgnoreCase("")) {
                                    if (!user_name.equalsIgnoreCase("") && !user_email.equalsIgnoreCase("")) {
                                        editor.putString("set_profile", prifile_set);
                                    } else {
                                        editor.putString("set_profile", prifile_not);
                                    }
                                }
                                // commit writes synchronously, so the read just below already sees
                                // the token saved from this reply.
                                editor.commit();
                            }

                            // If the profile block was skipped, this is the token stored by an
                            // earlier run, or "" if there is none.
                            String device_token = prefs.getString("device_token", "");
                            // The daily words are requested with whatever user_id holds at this
                            // point.
                            new storeJSONInDatabase().execute(user_id);
                            // The token update needs a stored token and sends u_id, which is still
                            // 0 when the profile block did not run.
                            if (!device_token.equalsIgnoreCase("")) {
                                pushid = prefs.getString("device_token", "");
                                new update_device_token().execute(String.valueOf(u_id), device_token);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Refreshes the profile of the stored user id. Its parsing, alarm setup and preference writes
     * match register_user's profile block, without the unique id, token or daily words. A failure
     * reply shows the server's message.
     */
    private class get_users extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg0) {
            String responce = null;
            try {
                userfunction = new UserFunctions();
                responce = userfunction.get_users(arg0[0]);
                Log.e("Responce", "" + responce);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return responce;
        }

        @Override
        protected void onPostExecute(String result) {

            if (result != null) {
                JSONObject jsonRootObject = null;
                try {
                    jsonRootObject = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    // Unlike the other tasks, there is no null check here. A non-JSON reply makes
                    // this throw, and the outer catch ignores it.
                    String success = jsonRootObject.getString("success");

                    if (success.equalsIgnoreCase("1")) {


                        JSONObject json = null;
                        try {
                            json = jsonRootObject.getJSONObject("dictionary");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            user_name = json.getString("user_name");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            user_phone = json.getString("user_phone");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            user_email = json.getString("user_email");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            user_id = json.getString("user_id");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            img = json.getString("user_photo");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            user_dob = json.getString("user_dob");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            mon = json.getString("day_mon");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            tue = json.getString("day_tue");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            wed = json.getString("day_wed");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            thu = json.getString("day_thu");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            fri = json.getString("day_fri");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            sat = json.getString("day_sat");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            sun = json.getString("day_sun");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            time = json.getString("notification_time");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Alarms follow the refreshed profile even when the preference writes
                        // below fail.
                        setNotificationAlarms(time, sun, mon, tue, wed, thu, fri, sat);
                        editor.putString("user_name", user_name);
                        // A non-numeric user_id throws here, and the outer catch then skips the
                        // commit, so none of the staged values are saved.
                        editor.putInt("user_id", Integer.parseInt(user_id));
                        editor.putString("user_pic", img);
                        editor.putString("user_phone", user_phone);
                        editor.putString("user_email", user_email);
                        editor.putString("user_dob", user_dob);
                        String prifile_not = String.valueOf(1);
                        String prifile_set = String.valueOf(2);
                        if (info_window == null || info_window.equalsIgnoreCase("")) {
                            if (!user_name.equalsIgnoreCase("") && !user_email.equalsIgnoreCase("")) {
                                editor.putString("set_profile", prifile_set);
                            } else {
                                editor.putString("set_profile", prifile_not);
                            }

                        }
                        // Nothing staged in this block reaches the preferences before this commit.
                        editor.commit();

                    } else {
                        // Any other success value shows the server's message in the shared dialog
                        // helper.
                        ConstantData.dialog(jsonRootObject.getString("message"), HomeActivity.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Downloads the daily word list for a user id and inserts each word into the local database. A
     * reply with a success value other than "1" is shown in a custom dialog.
     */
    private class storeJSONInDatabase extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg0) {
            String responce = null;
            try {
                userfunction = new UserFunctions();
                responce = userfunction.get_daily_words(arg0[0]);
                Log.e("Responce", "" + responce);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return responce;
        }

        @Override
        protected void onPostExecute(String result) {

            if (result != null) {


                JSONObject jsonRootObject = null;
                try {
                    jsonRootObject = new JSONObject(result);
                } catch (JSONException e) {

                    e.printStackTrace();
                }
                if (jsonRootObject != null) {
                    try {
                        String success = jsonRootObject.getString("success");

                        if (success.equalsIgnoreCase("1")) {

                            // Counts down once per successful reply, whatever the list length. An
                            // empty list still lowers the count.
                            totalPush = totalPush - 1;
                            editor.putInt("push_total", totalPush);
                            editor.commit();
                            JSONArray array = null;
                            try {
                                array = jsonRootObject.getJSONArray("dictionary");
                            } catch (JSONException e) {

                                e.printStackTrace();
                                // A reply without a word list has nothing to store.
                                array = new JSONArray();
                            }
                            // An entry without one of the three keys throws. The loop stops there,
                            // words inserted before it stay in the database, and the outer catch
                            // takes the exception.
                            for (int i = 0; i < array.length(); i++) {

                                JSONObject jsonObject = array.getJSONObject(i);
                                word_text = jsonObject.getString("word_title");
                                word_meaning = jsonObject.getString("word_desc");
                                word_date = jsonObject.getString("date_display");
                                // Each word is inserted with 0 as its third argument, together
                                // with its title, description and display date.
                                dbManager.insert(word_text, word_meaning, 0, word_date);
                            }
                        } else {

                            // A success value other than "1" shows the server's message in a
                            // titled dialog with an OK button.
                            final Dialog dialog = new Dialog(HomeActivity.this);
                            // requireNonNull throws if the dialog has no window. The later
                            // getWindow calls rely on this check.
                            Objects.requireNonNull(dialog.getWindow()).getAttributes().windowAnimations = R.style.bounceDialogAnimation;
                            WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
                            // Dims what is behind the dialog to 20%. The dim amount only takes
                            // effect together with FLAG_DIM_BEHIND, which is added next.
                            wmlp.dimAmount = 0.2f;
                            dialog.getWindow().setAttributes(wmlp);
                            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                            // requestWindowFeature must run before setContentView, or Android
                            // throws because the content has already been added.
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.validation_dialogs);
                            TextView title = (TextView) dialog.findViewById(R.id.tvTitleText);
                            title.setText("Meaning Finder");
                            TextView body = (TextView) dialog.findViewById(R.id.tvMiddleText);
                            // The body shows the server's "message". If that key is missing, the
                            // exception goes to the outer catch before the dialog is shown.
                            body.setText(jsonRootObject.getString("message"));
                            TextView button = (TextView) dialog.findViewById(R.id.okbutton);
                            button.setText("OK");
                            button.setOnClickListener(v -> dialog.dismiss());
                            dialog.show();

                        }
                    } catch (JSONException e) {

                        e.printStackTrace();
                    }
                }
            }
        }
    }

    // Country selection (101) is started here on a Translate visit, but TranslateFragment reads its result.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes only reach super. Item 1 is the TranslateFragment instance added in
        // setupViewPager.
        if (requestCode == 101) adapter.getItem(1).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * On a "search" broadcast this returns to the Search page, highlights its tab alone and hides
     * the banner. It is registered in onCreate and unregistered in onDestroy.
     */
    public BroadcastReceiver search = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            adView.setVisibility(View.GONE);

            // Greys every tab before highlighting Search. This matters when the pager is already
            // on Search and no page-change callback would fire.
            NormalTextColor();
            imgSearch.setImageResource(R.drawable.search1);
            txtSearch.setTextColor(getResources().getColor(R.color.red));
            viewpager.setCurrentItem(0);
            if (!ConstantData.checkAdRemove(getActivity())) {
                AdsNetwork.hideBannerAds(HomeActivity.this);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate. A registered receiver keeps a reference to this
        // activity until it is removed.
        unregisterReceiver(search);
    }

}
