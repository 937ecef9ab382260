/*
 * BaseAdapter for the history list, where each row shows the "word_title" value of one JSONObject.
 * Tapping a row broadcasts an Intent with action "search" that carries the word under "key", then
 * finishes the activity. Long-pressing a row asks for confirmation and then runs Delete_Word.
 * Delete_Word is an AsyncTask that calls UserFunctions.delete_word with the user id and the row's
 * "word_id" off the main thread, then shows a toast or a retry dialog. The user id is read from
 * the "Notify_me" preferences whenever a row view is inflated and is shared by all rows.
 */
package com.fenvelio.meaning.Adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvelio.meaning.Activity.HistoryActivity;
import com.fenvelio.meaning.R;
import com.fenvelio.meaning.util.UserFunctions;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class My_All_Words_Adapter extends BaseAdapter {
    private LayoutInflater mInflater;
    HistoryActivity context;
    ProgressDialog pDialog;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    UserFunctions userfunction;
    /**
     * Starts at 0, which is also the fallback when the preference is missing. It is assigned in
     * getView.
     */
    int u_id = 0;
    String event_id = "", msg_date = "";
    ArrayList<JSONObject> data;

    public My_All_Words_Adapter(HistoryActivity mCon, ArrayList<JSONObject> words) {
        context = mCon;
        data = words;

        mInflater = LayoutInflater.from(mCon);

    }

    /**
     * This method synchronizes on the adapter instance, but getCount and getView do not. It
     * therefore only orders concurrent refresAdapter calls against each other.
     */
    public synchronized void refresAdapter(ArrayList<JSONObject> words) {
        this.data = words;
        notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes whenever the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView,
                        ViewGroup parent) {
        final ViewHolder holder;
        // A null convertView means a new row view, so the layout is inflated and a holder is
        // built. Otherwise the holder stored in the view's tag is reused.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.row_main_notifications,
                    parent, false);

            holder = new ViewHolder();
            // Preferences are read only when a new row view is created. Each read overwrites u_id
            // with the stored "user_id", or with 0 when that key is absent.
            prefs = context.getSharedPreferences("Notify_me",
                    Context.MODE_PRIVATE);
            editor = prefs.edit();
            u_id = prefs.getInt("user_id", 0);

            holder.htvid = (TextView) convertView.findViewById(R.id.htvid);
            holder.rel_row = (RelativeLayout) convertView.findViewById(R.id.rel_row);


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Listeners are recreated on every call and capture this position's JSONObject, so a
        // recycled view acts on the item it currently shows.
        final JSONObject wordRow = data.get(position);

        try {
            // get throws JSONException when "word_title" is missing. The exception is caught, and
            // the recycled view keeps its previous text.
            holder.htvid.setText(wordRow.get("word_title").toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        holder.rel_row.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Ask for confirmation before deleting the word
                final Dialog dialog = new Dialog(context);
                // The confirmation dialog uses a bounce animation and dims the screen behind it to
                // 0.2.
                dialog.getWindow().getAttributes().windowAnimations = R.style.bounceDialogAnimation;
                WindowManager.LayoutParams params = dialog.getWindow()
                        .getAttributes();
                params.dimAmount = 0.2f;
                dialog.getWindow().setAttributes(params);
                dialog.getWindow().addFlags(
                        WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                // requestWindowFeature must be called before setContentView, or Android throws at
                // runtime.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialogs_no_yes);
                TextView titleText = (TextView) dialog
                        .findViewById(R.id.tvTitleText);
                titleText.setText("Meaning Finder");

                TextView messageText = (TextView) dialog
                        .findViewById(R.id.tvMiddleText);
                messageText.setText("Do you want Delete this Word?");
                TextView okButton = (TextView) dialog.findViewById(R.id.okbutton);


                TextView cancelButton = (TextView) dialog
                        .findViewById(R.id.cancelbutton);


                okButton.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // The confirmation dialog is dismissed before the task starts, so the
                        // task's progress dialog takes its place.
                        dialog.dismiss();
                        String word_id = "";
                        try {
                            // If "word_id" is missing, word_id stays "" and the request is still
                            // sent.
                            word_id = wordRow.get("word_id").toString();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // doInBackground reads the arguments by position: params[0] is the user id
                        // and params[1] is the word id.
                        new Delete_Word().execute(String.valueOf(u_id), word_id);
                    }
                });

                cancelButton.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
                // Returning true consumes the long press, so the row's click listener does not
                // also fire.
                return true;
            }
        });


        holder.rel_row.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String word = null;
                try {
                    // If "word_title" is missing, word stays null and the broadcast carries a null
                    // "key" extra.
                    word = wordRow.get("word_title").toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Intent searchIntent = new Intent();
                searchIntent.setAction("search");
                searchIntent.putExtra("key", word);
                // Receivers registered for the "search" action get the word. The history activity
                // then closes.
                context.sendBroadcast(searchIntent);
                context.finish();

            }
        });


        return convertView;
    }

    private static class ViewHolder {
        TextView htvword, htvid, htvdate;
        RelativeLayout rel_row, round;
        String date;
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread, and doInBackground runs on a worker
     * thread. The progress dialog is stored in the adapter's pDialog field, so onPostExecute can
     * dismiss it.
     */
    private class Delete_Word extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(context);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // This stays null if delete_word throws, which sends onPostExecute to the retry
            // dialog.
            String Str_response = null;
            try {
                userfunction = new UserFunctions();
                try {
                    Str_response = userfunction.delete_word(params[0],
                            params[1]);
                    Log.e("Responce", "" + Str_response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return Str_response;
        }

        @Override
        protected void onPostExecute(String result) {
            // A null result shows the retry dialog. A response that does not parse leaves
            // json null, and the progress dialog simply closes.
            if (result != null) {

                JSONObject json = null;
                try {
                    json = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                pDialog.dismiss();
                try {
                    // "success" is compared to "1" ignoring case. For example, {"success":"1"}
                    // shows the toast, while {"success":"0"} shows nothing. A missing key makes
                    // getString throw, and the exception is caught.
                    if (json != null && json.getString("success").equalsIgnoreCase("1")) {

                        Toast.makeText(context, "Word Deleted Successfully", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                // The progress dialog closes before the retry dialog opens, so the two never
                // overlap.
                pDialog.dismiss();
                final Dialog dialog = new Dialog(context);
                dialog.getWindow().getAttributes().windowAnimations = R.style.bounceDialogAnimation;
                WindowManager.LayoutParams params = dialog.getWindow()
                        .getAttributes();
                params.dimAmount = 0.2f;
                dialog.getWindow().setAttributes(params);
                dialog.getWindow().addFlags(
                        WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // The "dialogs" layout has a single OK button, which only closes this dialog.
                dialog.setContentView(R.layout.dialogs);
                TextView titleText = (TextView) dialog
                        .findViewById(R.id.tvTitleText);
                titleText.setText("Meaning Finder");

                TextView messageText = (TextView) dialog
                        .findViewById(R.id.tvMiddleText);
                messageText.setText("Please Try Again.");
                Button dialogButton = (Button) dialog
                        .findViewById(R.id.okbutton);
                dialogButton.setText("OK");

                dialogButton.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        dialog.dismiss();

                    }
                });

                dialog.show();

            }
        }
    }
}
