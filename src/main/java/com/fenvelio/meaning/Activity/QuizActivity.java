/*
 * Runs an endless multiple-choice quiz for one category, keeping a running score that lasts across
 * visits because onCreate reads the totals from preferences and setScore writes them back.
 * getQuetion fetches one question per request and, after each accepted response, starts the next
 * request, so quizDataArrayList keeps growing in the background while queySetData shows entries in
 * order. Option taps and Submit/Next all go through selectAnswer. There the isCLick flag switches
 * between an answering phase and a waiting-for-Next phase, and the view field holds the chosen
 * option. setData, NormalBg and NoFillAnimation only restyle the five option views.
 */
package com.fenvelio.meaning.Activity;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.squareup.picasso.Picasso;
import com.fenvelio.meaning.R;
import com.fenvelio.meaning.constant.ConstantData;
import com.fenvelio.meaning.model.QuizData;
import com.fenvelio.meaning.model.QuizResponce;
import com.fenvelio.meaning.util.AdsNetwork;
import com.fenvelio.meaning.util.Constant;
import com.fenvelio.meaning.widget.DTextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QuizActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Starts as "0" but onCreate replaces it with the "categoryId" intent extra, which is sent as
     * quiz_category_id on every request.
     */
    String categoryId = "0";
    String categoryName = "";
    QuizData quizData;

    private ImageView imgBack;
    private ImageView imgAnimation;
    private RelativeLayout layoutanimation;
    private DTextView txtSubmit;
    private DTextView txtA, txtB, txtC, txtd, txte;

    DTextView txtCategoryName;
    private DTextView txtQuetion, txtmsg;
    /**
     * The option picked for the current question; setData resets it to null so that pressing
     * Submit without a choice can be detected.
     */
    DTextView view = null;
    /**
     * Counts questions shown since the last interstitial; setData resets it after the sixth.
     */
    int adsCounter = 0;
    Animation animBlink, animShake;
    /**
     * Cumulative across visits: incremented in setData each time a question is displayed, so it
     * counts shown questions rather than answered ones.
     */
    int totalQuetion = 0;
    int rightAnswer = 0;
    ArrayList<QuizData> quizDataArrayList;
    /**
     * Index of the next list entry to display; it only moves forward, and entries before it are
     * never shown again.
     */
    int questionIndex = 0;

    /**
     * arrayEmpty means the screen is waiting for a question to arrive. isCLick is true while an
     * answer is expected and false after one has been judged, until Next is pressed.
     */
    boolean arrayEmpty = false, isCLick = true;
    MediaPlayer rightmp, wrongmp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quiz_activity);
        totalQuetion = pref.getInt(ConstantData.TotalQuestions, 0);
        rightAnswer = pref.getInt(ConstantData.RightQuestions, 0);
        categoryId = getIntent().getStringExtra("categoryId");
        categoryName = getIntent().getStringExtra("categoryName");
        findViews();
        // Setting arrayEmpty before the first request makes getQuetion show the progress dialog
        // and lets the first response go straight to the screen.
        isCLick = true;
        arrayEmpty = true;
        getQuetion();
        if (!ConstantData.checkAdRemove(this)) {
            AdsNetwork.showBannerAds(this);
        }
        AdsNetwork.showInterstitialscreenAds(this, false);
        Picasso.with(this).load(R.drawable.balloon).into(imgAnimation);

        Bundle params = new Bundle();
        params.putString("Category", "Quiz Play");
        params.putString("Action", "Screen load");
        params.putString("Label", "");
        mFirebaseAnalytics.logEvent("select_content", params);
        // Shows the stored totals at once, before any question has loaded.
        setScore();
    }

    private void findViews() {
        quizDataArrayList = new ArrayList<>();
        imgBack = (ImageView) findViewById(R.id.imgBack);
        layoutanimation = (RelativeLayout) findViewById(R.id.layoutanimation);
        imgAnimation = (ImageView) findViewById(R.id.imgAnimation);
        txtQuetion = (DTextView) findViewById(R.id.txtQuetion);
        txtCategoryName = (DTextView) findViewById(R.id.txtCategoryName);
        txtA = (DTextView) findViewById(R.id.txtA);
        txtB = (DTextView) findViewById(R.id.txtB);
        txtC = (DTextView) findViewById(R.id.txtC);
        txtd = (DTextView) findViewById(R.id.txtd);
        txte = (DTextView) findViewById(R.id.txte);
        txtmsg = (DTextView) findViewById(R.id.txtmsg);
        txtSubmit = (DTextView) findViewById(R.id.txtSubmit);

        imgBack.setOnClickListener(this);
        txtA.setOnClickListener(this);
        txtB.setOnClickListener(this);
        txtC.setOnClickListener(this);
        txtd.setOnClickListener(this);
        txte.setOnClickListener(this);
        txtSubmit.setOnClickListener(this);
        rightmp = MediaPlayer.create(this, R.raw.correct);
        wrongmp = MediaPlayer.create(this, R.raw.wrong);
        animation();
        txtCategoryName.setText(categoryName);

    }

    public void animation() {

        animBlink = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink);
        animShake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
        // The blink listener's callbacks are all empty, so the blink that marks the right answer
        // triggers no follow-up work.
        animBlink.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
            }

        });
    }

    @Override
    public void onClick(View v) {
        if (v == imgBack) {
            finish();
        } else if (v == txtA) {
            selectAnswer(txtA);
        } else if (v == txtB) {
            selectAnswer(txtB);
        } else if (v == txtC) {
            selectAnswer(txtC);
        } else if (v == txtd) {
            selectAnswer(txtd);
        } else if (v == txte) {
            selectAnswer(txte);
        } else if (v == txtSubmit) {
            // Submit passes null, which means "no new choice"; selectAnswer then uses isCLick and
            // the stored view to decide whether to warn or to advance.
            selectAnswer(null);
        }
    }

    public void selectAnswer(DTextView dview) {
        // Runs in both phases. Before judging, it clears any earlier shake-alert styling; on Next,
        // it removes the right/wrong highlighting before the next question is loaded.
        NormalBg();
        if (isCLick) {
            view = dview;
            if (view != null) {
                isCLick = false;
                // An answer is right when the chosen option's view tag matches the question's
                // right-answer string, ignoring case.
                if (view.getTag().toString().equalsIgnoreCase(quizData.getRight_answer())) {
                    try {
                        if (rightmp != null ) {
                            rightmp.start();
                        }
                    } catch (IllegalStateException ise) {
                        ise.printStackTrace();
                    }
                    SlideToAbove();
                    // Only the score's numerator changes here; the denominator was already raised
                    // when the question was displayed.
                    rightAnswer++;
                } else {
                    view.setBackground(getResources().getDrawable(R.drawable.grediant_bg));
                    try {
                        if (wrongmp != null ) {
                            wrongmp.start();
                        }
                    } catch (IllegalStateException ise) {
                        ise.printStackTrace();
                    }

                    // A wrong pick gets the red background, the wrong sound, a 700 ms vibration,
                    // and a cross icon on the chosen option.
                    Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        v.vibrate(VibrationEffect.createOneShot(700, VibrationEffect.DEFAULT_AMPLITUDE));
                    } else {
                        v.vibrate(700);
                    }
                    view.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.cross, 0);
                }

                // Whatever was picked, this highlights the correct option and shows a tick on it.
                // Because the checks are chained with else-if, only the first matching option is
                // marked. It blinks only when it is not the one the user tapped.
                if (txtA.getTag().toString().equalsIgnoreCase(quizData.getRight_answer())) {
                    txtA.setBackground(getResources().getDrawable(R.drawable.right_ans_bg));
                    txtA.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.correct, 0);
                    if (txtA != view) {
                        txtA.startAnimation(animBlink);
                    }
                } else if (txtB.getTag().toString().equalsIgnoreCase(quizData.getRight_answer())) {
                    txtB.setBackground(getResources().getDrawable(R.drawable.right_ans_bg));
                    txtB.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.correct, 0);
                    if (txtB != view) {
                        txtB.startAnimation(animBlink);
                    }

                } else if (txtC.getTag().toString().equalsIgnoreCase(quizData.getRight_answer())) {
                    txtC.setBackground(getResources().getDrawable(R.drawable.right_ans_bg));
                    txtC.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.correct, 0);
                    if (txtC != view) {
                        txtC.startAnimation(animBlink);
                    }
                } else if (txtd.getTag().toString().equalsIgnoreCase(quizData.getRight_answer())) {
                    txtd.setBackground(getResources().getDrawable(R.drawable.right_ans_bg));
                    txtd.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.correct, 0);
                    if (txtd != view) {
                        txtd.startAnimation(animBlink);
                    }
                } else if (txte.getTag().toString().equalsIgnoreCase(quizData.getRight_answer())) {
                    txte.setBackground(getResources().getDrawable(R.drawable.right_ans_bg));
                    txte.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.correct, 0);
                    if (txte != view) {
                        txte.startAnimation(animBlink);
                    }
                }

                // Turning Submit into Next and disabling the options moves the screen into the
                // second phase; the next tap on it reaches the branch below.
                txtSubmit.setText("Next");
                txtA.setEnabled(false);
                txtB.setEnabled(false);
                txtC.setEnabled(false);
                txtd.setEnabled(false);
                txte.setEnabled(false);
                setScore();
            } else {
                // Submit was pressed with no option chosen.
                NoFillAnimation();
            }

        } else {
            if (view != null) {
                isCLick = true;
                // Sets isCLick back first, so if no question is queued yet the screen is already
                // in the answering phase when the next one arrives.
                queySetData();
            } else {
                NoFillAnimation();
            }
        }
    }

    /**
     * Shows list entry questionIndex and advances it. When the index has caught up with the list,
     * it sets arrayEmpty and waits; the next response in getQuetion then shows the question.
     */
    public void queySetData() {
        if (quizDataArrayList.size() > questionIndex) {
            quizData = quizDataArrayList.get(questionIndex);
            questionIndex = questionIndex + 1;
            setData();
        } else {
            arrayEmpty = true;
            // This dialog stays open until getQuetion's next response finds arrayEmpty set, closes
            // it, and displays that question.
            startprogressdialog(this);
        }
    }


    public void NoFillAnimation() {
        // Styles all five options as an alert; the next selectAnswer call restores them through
        // NormalBg.
        txtA.setAnimation(animShake);
        txtB.setAnimation(animShake);
        txtC.setAnimation(animShake);
        txtd.setAnimation(animShake);
        txte.setAnimation(animShake);

        txtA.setBackground(getResources().getDrawable(R.drawable.roundedview_alart));
        txtB.setBackground(getResources().getDrawable(R.drawable.roundedview_alart));
        txtC.setBackground(getResources().getDrawable(R.drawable.roundedview_alart));
        txtd.setBackground(getResources().getDrawable(R.drawable.roundedview_alart));
        txte.setBackground(getResources().getDrawable(R.drawable.roundedview_alart));
    }

    public void setScore() {
        // The zero/zero case is handled separately to avoid dividing 0 by 0, which would give NaN.
        if (rightAnswer == 0 && totalQuetion == 0) {
            String text = "Your score is: " + 0 + "/" + 0 + " (" + 0.0 + "%)";
            txtmsg.setText(text);
        } else {
            // Example: 3 right out of 7 gives 42.857…, which "##.##" formats as "42.86", so the
            // text is "Your score is: 3/7 (42.86%)".
            double per = (double) rightAnswer / (double) totalQuetion * 100;
            DecimalFormat precision = new DecimalFormat("##.##");
            String text = "Your score is: " + rightAnswer + "/" + totalQuetion + " (" + precision.format(per) + "%)";
            txtmsg.setText(text);
        }

        // Both totals are written back on every call, so preferences hold whatever count was
        // current the last time the score was shown.
        pref.putInt(ConstantData.TotalQuestions, totalQuetion);
        pref.putInt(ConstantData.RightQuestions, rightAnswer);
    }

    public void getQuetion() {
        // Only the first request, or one made while the screen is waiting, opens the progress
        // dialog; the chained background requests open none.
        if (arrayEmpty) {
            startprogressdialog(this);
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("quiz_category_id", categoryId);
        mAPIService.get_quetion(map).enqueue(new Callback<QuizResponce>() {
            @Override
            public void onResponse(Call<QuizResponce> call, Response<QuizResponce> response) {
                if (response.isSuccessful()) {
                    // Success "1" appends one question. If the screen is waiting for it, that
                    // question is shown at once. A new request is then made, so fetching goes on
                    // until a response carries any other success value, which closes the activity.
                    if (response.body().getSuccess().equalsIgnoreCase("1")) {
                        quizDataArrayList.add(response.body().getData());
                        if (arrayEmpty) {
                            arrayEmpty = false;
                            stopprogressdialog();
                            queySetData();
                        }
                        getQuetion();
                    } else {
                        finish();

                    }
                } else {
                    // An unsuccessful HTTP response or a failed call only closes the dialog and
                    // ends the chain, so no more questions are added after it.
                    stopprogressdialog();
                }
            }

            @Override
            public void onFailure(Call<QuizResponce> call, Throwable t) {
                stopprogressdialog();
                Constant.ErrorMessage(getActivity(), t);

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Frees both sound players; their earlier start calls are wrapped so that an
        // IllegalStateException is only logged.
        super.onDestroy();
        if (rightmp != null) {
            rightmp.release();
        }
        if (wrongmp != null) {
            wrongmp.release();
        }
    }

    public void setData() {
        adsCounter++;
        // The counter goes up once per question, so an interstitial can appear on the 6th, 12th,
        // 18th… question shown, unless ads have been removed.
        if (adsCounter > 5) {
            adsCounter = 0;
            if (!ConstantData.checkAdRemove(getActivity())) {
                AdsNetwork.showInterstitialscreenAds(getActivity(), false);
            }

        }
        // The score text still shows the old total; it updates, and is saved, at the next setScore
        // after an answer.
        totalQuetion++;
        view = null;
        NormalBg();
        txtSubmit.setText("Submit");
        // From Android N on, the compact HTML mode is used; older versions use the single-argument
        // fromHtml.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            txtQuetion.setText(Html.fromHtml(quizData.getQuestion_title(), Html.FROM_HTML_MODE_COMPACT));
        } else {
            txtQuetion.setText(Html.fromHtml(quizData.getQuestion_title()));
        }
        // All options are hidden first. An option is shown again only when its text is non-null
        // and, ignoring case, is not its letter label followed by "null" (for example "C. null"),
        // so questions with fewer options leave the extra slots hidden.
        txtA.setVisibility(View.GONE);
        txtB.setVisibility(View.GONE);
        txtC.setVisibility(View.GONE);
        txtd.setVisibility(View.GONE);
        txte.setVisibility(View.GONE);
        if (quizData.getAnswer().getA() != null && !quizData.getAnswer().getA().equalsIgnoreCase("A. null")) {
            txtA.setVisibility(View.VISIBLE);
            txtA.setText(Html.fromHtml(quizData.getAnswer().getA()));
        }

        if (quizData.getAnswer().getB() != null && !quizData.getAnswer().getB().equalsIgnoreCase("B. null")) {
            txtB.setVisibility(View.VISIBLE);
            txtB.setText(Html.fromHtml(quizData.getAnswer().getB()));
        }

        if (quizData.getAnswer().getC() != null && !quizData.getAnswer().getC().equalsIgnoreCase("C. null")) {
            txtC.setVisibility(View.VISIBLE);
            txtC.setText(Html.fromHtml(quizData.getAnswer().getC()));
        }

        if (quizData.getAnswer().getD() != null && !quizData.getAnswer().getD().equalsIgnoreCase("D. null")) {
            txtd.setVisibility(View.VISIBLE);
            txtd.setText(Html.fromHtml(quizData.getAnswer().getD()));
        }

        if (quizData.getAnswer().getE() != null && !quizData.getAnswer().getE().equalsIgnoreCase("E. null")) {
            txte.setVisibility(View.VISIBLE);
            txte.setText(Html.fromHtml(quizData.getAnswer().getE()));
        }
    }

    public void NormalBg() {
        // Restores the default background, makes the options tappable again, and removes tick or
        // cross icons from all five.
        txtA.setBackground(getResources().getDrawable(R.drawable.roundedview));
        txtB.setBackground(getResources().getDrawable(R.drawable.roundedview));
        txtC.setBackground(getResources().getDrawable(R.drawable.roundedview));
        txtd.setBackground(getResources().getDrawable(R.drawable.roundedview));
        txte.setBackground(getResources().getDrawable(R.drawable.roundedview));
        txtA.setEnabled(true);
        txtB.setEnabled(true);
        txtC.setEnabled(true);
        txtd.setEnabled(true);
        txte.setEnabled(true);

        txtA.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        txtB.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        txtC.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        txtd.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        txte.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    // slide the view upward by its own height, then hide it
    public void SlideToAbove() {
        layoutanimation.setVisibility(View.VISIBLE);
        // Moves on the y axis only, from 0 to -1 times the layout's own height; fill-after holds
        // it at the end position until onAnimationEnd.
        Animation slide = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, -1f);

        slide.setDuration(1800);
        slide.setFillAfter(true);
        slide.setFillEnabled(true);
        layoutanimation.startAnimation(slide);

        slide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                layoutanimation.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clearing the held animation and then hiding the layout makes its end position
                // irrelevant. The new params keep its size, add a top margin equal to its width,
                // and pin it to the bottom centre, ready for the next correct answer.
                layoutanimation.clearAnimation();
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(layoutanimation.getWidth(),
                        layoutanimation.getHeight());
                lp.setMargins(0, layoutanimation.getWidth(), 0, 0);
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                layoutanimation.setLayoutParams(lp);
                layoutanimation.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }
}
