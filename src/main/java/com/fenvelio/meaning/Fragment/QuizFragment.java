/*
 * Loads the quiz list from the server and shows it in a vertical RecyclerView, then opens
 * QuizActivity for a selected category. onCreate stores the host activity, and onCreateView builds
 * the list view and starts the request. A successful response goes into the shared
 * Constant.quizListData, and showQuizList builds a QuizAdepter from a copy of that list.
 */
package com.fenvelio.meaning.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.fenvelio.meaning.Activity.HomeActivity;
import com.fenvelio.meaning.Activity.QuizActivity;
import com.fenvelio.meaning.Adapter.QuizAdepter;
import com.fenvelio.meaning.R;
import com.fenvelio.meaning.model.QuizListData;
import com.fenvelio.meaning.model.QuizListResponce;
import com.fenvelio.meaning.util.Constant;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QuizFragment extends BaseFragment {


    private HomeActivity activity;
    private RecyclerView recycleview;
    /**
     * Rebuilt from Constant.quizListData on each showQuizList call, so the adapter works on its
     * own list and not on the shared static one.
     */
    ArrayList<QuizListData> quizListDataArrayList;

    QuizAdepter adapter;
    LinearLayoutManager mLayoutManager;



    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.quiz_fragment, container, false);

        // Must run before the request, because showQuizList uses recycleview when the response
        // arrives.
        findViews(root);



        // The call is asynchronous, so onCreateView returns the view before any data arrives, and
        // the list stays empty until the callback fills it.
        getQuizList();

        Bundle bundle = new Bundle();
        bundle.putString("Category", "Quiz Screen");
        bundle.putString("Action", "Screen load");
        bundle.putString("Label", "");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        return root;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast needs the host to be a HomeActivity, or it throws ClassCastException. onCreate
        // runs before onCreateView, so activity is already set when findViews passes it to the
        // layout manager.
        activity = (HomeActivity) getActivity();

    }

    private void findViews(View root) {
        recycleview = root.findViewById(R.id.recycleview);
        mLayoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        recycleview.setLayoutManager(mLayoutManager);
    }


    public void showQuizList() {
        quizListDataArrayList=new ArrayList<>();

        quizListDataArrayList.addAll(Constant.quizListData);
        adapter = new QuizAdepter(QuizFragment.this,quizListDataArrayList);
        recycleview.setAdapter(adapter);

    }

    /**
     * After logging a selection event, passes both arguments unchanged as the categoryId and
     * categoryName extras of the QuizActivity intent.
     */
    public void setClick(String categryId,String categoryName){
        Bundle bundle = new Bundle();
        bundle.putString("Category", "List view");
        bundle.putString("Action", "Select Menu Item");
        bundle.putString("Label", "");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        Intent intent = new Intent(activity, QuizActivity.class);
        intent.putExtra("categoryId", categryId);
        intent.putExtra("categoryName", categoryName);
        startActivity(intent);
    }
    public void getQuizList() {
        startprogressdialog();
        HashMap<String, String> map = new HashMap<>();
        // Only page 1 is requested, so the list holds just what the server returns for the first
        // page.
        map.put("pageNo", "1");
        mAPIService.get_quiz_list(map).enqueue(new Callback<QuizListResponce>() {
            @Override
            public void onResponse(Call<QuizListResponce> call, Response<QuizListResponce> response) {
                // Both callbacks dismiss the dialog first, so it closes whether the call succeeds,
                // fails or returns an error body.
                stopprogressdialog();
                // An HTTP error, or a success field other than "1" (compared ignoring case),
                // leaves the list as it was and shows no message. Only onFailure reports an error.
                if (response.isSuccessful()) {
                    if (response.body().getSuccess().equalsIgnoreCase("1")) {
                         // Stored in Constant before showQuizList, because showQuizList reads
                         // the list from there.
                         Constant.quizListData = response.body().getData();
                        showQuizList();
                    }
                }
            }

            @Override
            public void onFailure(Call<QuizListResponce> call, Throwable t) {
                stopprogressdialog();
                Constant.ErrorMessage(activity, t);
            }
        });
    }




}
