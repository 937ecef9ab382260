/*
 * Shows the user's word history as a list paged from the server, and keeps the last server reply
 * in SharedPreferences for offline use. When offline, onCreate builds the list from that cached
 * reply; when online, it starts get_words_new for page 1. get_words_new appends each page's
 * entries to the shared ConstantData.wordsList, hands the list to My_All_Words_Adapter and clears
 * isLoading. Scrolling to the end calls loadData for the next page, and pull-to-refresh starts
 * again from page 1 with a new list. current_page, isLoading and the shared list are the state
 * these paths pass between them, and a current_page of -1 stops further paging.
 */
package com.fenvelio.meaning.Activity;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fenvelio.meaning.Adapter.My_All_Words_Adapter;
import com.fenvelio.meaning.R;
import com.fenvelio.meaning.constant.ConstantData;
import com.fenvelio.meaning.util.AdsNetwork;
import com.fenvelio.meaning.util.UserFunctions;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "MyActivity";
    private ListView listView;
    My_All_Words_Adapter words_adapter;
    UserFunctions userfunction;
    /**
     * Raw JSON text of the last server reply, read from the "words" preference. An empty string
     * means no reply has been cached.
     */
    String words = "";
    /**
     * User id from the "user_id" preference, 0 when unset. It is sent as the first argument of
     * every page request.
     */
    int u_id = 0;
    /**
     * Page number of the most recent request, starting at 1. It becomes -1 once a reply holds
     * fewer than 20 entries, reports no success or fails, and loadData then sends nothing.
     */
    int current_page = 1;
    /**
     * True while a page request started by scrolling is pending, so the scroll listener does not
     * queue a second one.
     */
    boolean isLoading = false;
    private SwipeRefreshLayout swipeContainer;
    ImageView imgBack;
    TextView empty;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;

    public HistoryActivity() {

    }

    @Override
    public void onResume() {
        super.onResume();

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_history);
        // The "Notify_me" preferences supply both the user id and the offline cache. editor is
        // kept so onPostExecute can write each new reply back into the cache.
        prefs = getActivity().getSharedPreferences("Notify_me", MODE_PRIVATE);
        editor = prefs.edit();
        u_id = prefs.getInt("user_id", 0);

        listView = (ListView) findViewById(R.id.hlist_view);
        empty=(TextView) findViewById(R.id.empty);
        imgBack=(ImageView)findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)

            {
                finish();
            }
        });
        swipeContainer = (SwipeRefreshLayout)findViewById(R.id.swipeContainer);
        try {
            words = prefs.getString("words", "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(!ConstantData.checkAdRemove(this)){
            AdsNetwork.showBannerAds(this);
        }
        AdsNetwork.showInterstitialscreenAds(this, false);

        Bundle params = new Bundle();
        params.putString("Category", "Search History");
        params.putString("Action", "Screen load");
        params.putString("Label", "");
        mFirebaseAnalytics.logEvent("select_content", params);

        // Offline, the list is built from the cached reply alone and no request is made.
        if (ConstantData.isNetworkAvailableornot(getActivity()) == false) {

            if (words != "") {

                JSONObject json = null;
                try {
                    json = new JSONObject(words);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                JSONArray dictionary_data = null;
                try {
                    // If the cached text does not parse, json stays null and this line throws into
                    // the outer catch. The adapter below then gets whatever ConstantData.wordsList
                    // already held.
                    if (json.getString("success").equalsIgnoreCase("1")) {

                        try {
                            dictionary_data = json.getJSONArray("dictionary");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // A full page has 20 entries, and fewer means it was the last page. For
                        // example, a cached reply of 13 entries sets current_page to -1, so a
                        // later scroll to the end sends nothing.
                        if (dictionary_data.length() == 0 || dictionary_data.length() < 20)
                            current_page = -1;

                        ConstantData.wordsList = new ArrayList<>();
                        for (int i = 0; i < dictionary_data.length(); i++) {
                            JSONObject c = dictionary_data.getJSONObject(i);
                            ConstantData.wordsList.add(c);
                        }


                        // The shared list holds only the cached reply, so the empty-state text
                        // follows it.
                        if (ConstantData.wordsList.size() != 0) empty.setText("");
                        if (ConstantData.wordsList.size() == 0)
                            empty.setText("No Records Found");
                    } else {
                        current_page = -1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                current_page = -1;

                Log.e("Meaning Finder", "Couldn't get json from server.");
            }

            // The adapter is created once and refreshed after that, so the ListView keeps the same
            // adapter object.
            if (words_adapter == null) {
                words_adapter = new My_All_Words_Adapter(HistoryActivity.this, ConstantData.wordsList);

                listView.setAdapter(words_adapter);
                words_adapter.notifyDataSetChanged();
            } else {
                words_adapter.refresAdapter(ConstantData.wordsList);
                words_adapter.notifyDataSetChanged();
            }
        }
        // Pull-to-refresh only stops its spinner offline. When online it starts again from page 1
        // with a fresh shared list.
        swipeContainer.setOnRefreshListener(() -> {
            if (ConstantData.isNetworkAvailableornot(getActivity()) == true) {



                ConstantData.checkAdRemove(getActivity());

                // The old list is replaced and paging starts again from page 1 before the request,
                // so page-1 results don't append to stale entries. The adapter gets the new list in
                // onPostExecute.
                ConstantData.wordsList=new ArrayList<>();
                current_page = 1;
                new get_words_new(false).execute(String.valueOf(u_id), String.valueOf(1));
            } else {
                swipeContainer.setRefreshing(false);
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }
            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // onScroll also runs when the list is laid out, before the user scrolls at all.
                // These guards skip it until the adapter holds rows.
                if (listView.getAdapter() == null)
                    return;
                if (listView.getAdapter().getCount() == 0)
                    return;
                // When every row fits on screen, visibleEnd already equals totalItemCount, so the
                // next page is requested without any scrolling.
                int visibleEnd = visibleItemCount + firstVisibleItem;
                // For example, firstVisibleItem 10 plus visibleItemCount 10 reaches a total of 20
                // and triggers a load. isLoading blocks repeat triggers until onPostExecute clears
                // it, or loadData when it sends nothing.
                if (visibleEnd >= totalItemCount && !isLoading) {
                    // Reached the end of the list: load the next page
                    isLoading = true;
                    loadData();
                }
            }
        });

        // Both branches show the current shared list at once. When online, they replace the list
        // and fetch page 1, and they differ only in the flag passed to get_words_new.
        if (ConstantData.wordsList.size() != 0) {
            if (words_adapter == null) {
                words_adapter = new My_All_Words_Adapter(HistoryActivity.this, ConstantData.wordsList);
                listView.setAdapter(words_adapter);
            } else {
                words_adapter.refresAdapter(ConstantData.wordsList);
            }

            if (ConstantData.isNetworkAvailableornot(getActivity()) == true) {

                ConstantData.wordsList=new ArrayList<>();
                new get_words_new(false).execute(String.valueOf(u_id), String.valueOf(1));
            }
        } else {
            if (words_adapter == null) {
                words_adapter = new My_All_Words_Adapter(HistoryActivity.this, ConstantData.wordsList);
                listView.setAdapter(words_adapter);
            } else {
                words_adapter.refresAdapter(ConstantData.wordsList);
            }
            if (ConstantData.isNetworkAvailableornot(getActivity()) == true) {

                ConstantData.wordsList=new ArrayList<>();
                new get_words_new(true).execute(String.valueOf(u_id), String.valueOf(1));
            }
        }
    }

    /**
     * current_page is advanced before the request, so the number sent is the page being fetched. A
     * value of -1 means the last page has already arrived. Offline, nothing is sent or advanced.
     */
    public void loadData() {
        if (current_page != -1 && ConstantData.isNetworkAvailableornot(getActivity()) == true) {
            // For example, from page 1 the first scroll to the end sends page 2.
            current_page = current_page + 1;
            new get_words_new(true).execute(String.valueOf(u_id), String.valueOf(current_page));
        } else {
            // No request, so no onPostExecute to clear isLoading.
            isLoading = false;
        }
    }


    @Override
    public void onClick(View v) {

    }


    /**
     * Fetches one page through UserFunctions.get_words with the arguments (user id, page number),
     * and shows the shared progress dialog while it runs. Entries from a successful reply are
     * appended to ConstantData.wordsList, so callers replace that list first when they want page 1
     * on its own.
     */
    private class get_words_new extends AsyncTask<String, Integer, String> {
         public get_words_new (boolean b) {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            startprogressdialog(HistoryActivity.this);

        }

        @Override
        protected String doInBackground(String... args) {

            String response = null;

            try {
                userfunction = new UserFunctions();
                try {
                    // Any exception leaves response null, and onPostExecute treats that as a
                    // failed request.
                    response = userfunction.get_words(args[0], args[1]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {

            if (result != null) {
                // Every response overwrites the offline cache; a failed request (null) leaves it as
                // it was.
                editor.putString("words", result);
                editor.commit();
                JSONObject json = null;
                try {
                    json = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                JSONArray dictionary_data = null;
                try {
                    // Every branch below stops the progress dialog started in onPreExecute. This
                    // includes the catch that is reached when the reply is not valid JSON and json
                    // is null.
                    if (json.getString("success").equalsIgnoreCase("1")) {
                        stopprogressdialog();
                        try {
                            dictionary_data = json.getJSONArray("dictionary");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Same last-page rule as the offline path: a reply of, say, 7 entries ends
                        // paging.
                        if (dictionary_data.length() == 0 || dictionary_data.length() < 20)
                            current_page = -1;

                        for (int i = 0; i < dictionary_data.length(); i++) {
                            JSONObject c = dictionary_data.getJSONObject(i);
                            ConstantData.wordsList.add(c);
                            // Each word's id is also added to ConstantData.words.
                            ConstantData.words.add(c.getString("word_id"));
                        }


                        if (ConstantData.wordsList.size() != 0) empty.setText("");
                        if (ConstantData.wordsList.size() == 0)
                            empty.setText("No Records Found");
                    } else {
                        current_page = -1;
                        stopprogressdialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    stopprogressdialog();
                }
            } else {
                // A failed request also ends paging, and scrolling fetches nothing more until
                // pull-to-refresh sets current_page back to 1.
                current_page = -1;
                stopprogressdialog();

                Log.e("Meaning Finder", "Couldn't get json from server.");
            }

            // The adapter is refreshed even after a failure, so it always gets the current shared
            // list, whether that list is full or empty.
            if (words_adapter == null) {
                words_adapter = new My_All_Words_Adapter(HistoryActivity.this, ConstantData.wordsList);

                listView.setAdapter(words_adapter);
                words_adapter.notifyDataSetChanged();
            } else {
                words_adapter.refresAdapter(ConstantData.wordsList);
                words_adapter.notifyDataSetChanged();
            }

            // Stops the pull-to-refresh spinner. If this request did not come from a refresh, the
            // call has no visible effect.
            swipeContainer.setRefreshing(false);

            isLoading = false;
        }
    }

}
