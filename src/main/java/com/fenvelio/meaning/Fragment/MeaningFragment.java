/*
 * Gathers a word in three ways and passes each one to openMeaning, which starts History_Meaning
 * with the word in the "WORD" extra. The first way is the keyboard search key or Enter. The second
 * is the speech recognizer started by the mic button; its results return to onActivityResult under
 * REQUEST_CODE and are offered in a pick list. The third is the "search" broadcast, whose "key"
 * extra holds the word. The receiver is registered on the host activity in onCreate and
 * unregistered in onDestroy.
 */
package com.fenvelio.meaning.Fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.fenvelio.meaning.R;
import com.fenvelio.meaning.util.AdsNetwork;

import java.util.ArrayList;

/**
 * Search tab of HomeActivity: a typed word, a spoken word or a word sent with the "search"
 * broadcast is looked up in History_Meaning.
 */
public class MeaningFragment extends Fragment {

    /**
     * Tags the recognizer request, so onActivityResult acts only on its answer.
     */
    private static final int REQUEST_CODE = 1234;
    private EditText etword;

    /**
     * Registered for the fragment's whole life, so a word tapped in HistoryActivity arrives while
     * the home screen is still in the background.
     */
    public BroadcastReceiver search = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast word is passed on as it came, without the trim that typed and spoken
            // words get.
            openMeaning(intent.getStringExtra("key"));
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered on the activity in onCreate, not with the view, so it outlives view
        // recreation. getActivity is still set in onDestroy, where the same activity unregisters
        // it.
        getActivity().registerReceiver(search, new IntentFilter("search"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(search);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_meaning, container, false);
        etword = view.findViewById(R.id.etword);
        ImageView mic = view.findViewById(R.id.mic);

        etword.setOnEditorActionListener((v, actionId, event) -> {
            // Accepts both the IME search action and a hardware Enter. Checking for ACTION_DOWN
            // stops the key-up of the same Enter from opening the word a second time, and
            // returning true consumes the event.
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                openMeaning(etword.getText().toString().trim());
                return true;
            }
            return false;
        });

        mic.setOnClickListener(v -> {
            // Speech input is allowed only with a connection; without one, a toast is shown and no
            // recognizer starts. The catch covers a device with no activity that handles the
            // recognize intent.
            if (AdsNetwork.isConnected(getActivity())) {
                try {
                    Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                    // Starting from the fragment, not the activity, sends the result to this
                    // fragment's onActivityResult.
                    startActivityForResult(intent, REQUEST_CODE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(getActivity(), "Plese Connect to Internet", Toast.LENGTH_LONG).show();
            }
        });
        return view;
    }

    /**
     * The recognizer's results are offered in a list; the picked one is looked up.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // The recognizer lists its candidates in falling order of confidence, so the likeliest
            // one heads the list.
            final ArrayList<String> matches_text = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            final Dialog match_text_dialog = new Dialog(getActivity());
            match_text_dialog.setContentView(R.layout.dialog_matches_frag);
            match_text_dialog.setTitle("Select Matching Text");
            ListView textlist = match_text_dialog.findViewById(R.id.list);
            textlist.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, matches_text));
            textlist.setOnItemClickListener((parent, view, position, id) -> {
                // The dialog is closed before the lookup, so it is not left open behind the new
                // screen.
                match_text_dialog.dismiss();
                openMeaning(matches_text.get(position).trim());
            });
            match_text_dialog.show();
        }
    }

    /**
     * History_Meaning does the lookup; an empty word is answered there.
     */
    private void openMeaning(String word) {
        Intent intent = new Intent(getActivity(), History_Meaning.class);
        intent.putExtra("WORD", word);
        startActivity(intent);
    }
}
