/*
 * Shows each QuizListData as a quiz_row with its category name. A tap on the name calls the
 * fragment's setClick with that category's id and name. The list is kept by reference, so after
 * the fragment changes it, a notify call is needed before the rows update.
 */
package com.fenvelio.meaning.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvelio.meaning.Fragment.QuizFragment;
import com.fenvelio.meaning.R;
import com.fenvelio.meaning.model.QuizListData;

import java.util.ArrayList;

/**
 * Quiz category list; a tap opens that category through the fragment.
 */
public class QuizAdepter extends RecyclerView.Adapter<QuizAdepter.ViewHolder> {
    private ArrayList<QuizListData> items;
    QuizFragment quizFragment;

    public QuizAdepter(QuizFragment quizFragment, ArrayList<QuizListData> items) {
        this.quizFragment = quizFragment;
        this.items = items;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.quiz_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The final local lets the listener keep the item of this binding. When a holder is
        // recycled, a new listener replaces the old one, so a tap never reaches a stale item.
        final QuizListData data = items.get(position);
        holder.txtname.setText(data.getQuiz_category_name());
        // Only the name text takes taps, not the rest of the row.
        holder.txtname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quizFragment.setClick(data.getQuiz_category_id(), data.getQuiz_category_name());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static final class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txtname;

        private ViewHolder(View itemView) {
            super(itemView);
            txtname = (TextView) itemView.findViewById(R.id.txtname);
        }
    }
}
