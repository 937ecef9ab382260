/*
 * Sends all three buttons to one click handler, which turns the pressed button into a screen name
 * and starts HomeActivity with it.
 */
package com.fenvelio.meaning.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.fenvelio.meaning.R;

/**
 * First screen after the splash: each button opens HomeActivity on its tab through the "screen"
 * extra.
 */
public class StartActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_activity);
        findViewById(R.id.btnSearch).setOnClickListener(this);
        findViewById(R.id.btnTranslate).setOnClickListener(this);
        findViewById(R.id.btnQuiz).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any id without its own branch, btnSearch included, falls back to "search". A button
        // added in onCreate without a branch here therefore opens the search tab.
        String screen = "search";
        if (v.getId() == R.id.btnTranslate) {
            screen = "translate";
        } else if (v.getId() == R.id.btnQuiz) {
            screen = "quiz";
        }
        Intent intent = new Intent(StartActivity.this, HomeActivity.class);
        intent.putExtra("screen", screen);
        startActivity(intent);
    }
}
