/*
 * RecyclerView adapter that lists Language entries by display name. Tapping a row hands that row's
 * Language object to SelectLanguageActivity.selectLang. The adapter keeps no selection state, so
 * every row binds the same way.
 */
package com.fenvelio.meaning.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvelio.meaning.Activity.SelectLanguageActivity;
import com.fenvelio.meaning.R;
import com.fenvelio.meaning.model.Language;
import com.fenvelio.meaning.widget.DTextView;

import java.util.ArrayList;

public class SelectLanguageAdepter extends RecyclerView.Adapter<SelectLanguageAdepter.ViewHolder> {
    /**
     * The constructor replaces this with the caller's list, and the adapter reads that list object
     * directly.
     */
    private ArrayList<Language> items = new ArrayList<>();
    SelectLanguageActivity selectLanguageActivity;

    public SelectLanguageAdepter(SelectLanguageActivity selectLanguageActivity, ArrayList<Language> items) {
        this.selectLanguageActivity = selectLanguageActivity;
        this.items = items;
    }

    /**
     * The new entry is appended to the shared list, and every row is then rebound.
     */
    public void add(Language language) {
        this.items.add(language);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.select_language_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final Language data = items.get(position);
        holder.txtname.setText(data.getDisplayName());
        // The listener is set on every bind, so a recycled row reports the Language it currently
        // shows rather than an earlier one.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectLanguageActivity.selectLang(data);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static final class ViewHolder extends RecyclerView.ViewHolder {
        private DTextView txtname;
        private LinearLayout layout;

        private ViewHolder(View itemView) {
            super(itemView);
            layout = (LinearLayout) itemView.findViewById(R.id.layout);
            txtname = (DTextView) itemView.findViewById(R.id.txtname);
        }
    }
}
