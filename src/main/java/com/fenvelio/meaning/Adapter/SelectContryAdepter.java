/*
 * RecyclerView adapter that lists Language entries by display name. The check image is shown only
 * on the row whose index equals the static Constant.position. Tapping a row passes its index and
 * Language to SelectCountryActivity.selectData.
 */
package com.fenvelio.meaning.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvelio.meaning.Activity.SelectCountryActivity;
import com.fenvelio.meaning.R;
import com.fenvelio.meaning.model.Language;
import com.fenvelio.meaning.util.Constant;
import com.fenvelio.meaning.widget.DTextView;

import java.util.ArrayList;

/**
 * The detected country's languages; the chosen row is marked with a check image.
 */
public class SelectContryAdepter extends RecyclerView.Adapter<SelectContryAdepter.ViewHolder> {
    /**
     * The constructor replaces this with the caller's list, so add also appends to the caller's
     * list.
     */
    private ArrayList<Language> items = new ArrayList<>();
    SelectCountryActivity selectCountryActivity;

    public SelectContryAdepter(SelectCountryActivity selectCountryActivity, ArrayList<Language> items) {
        this.selectCountryActivity = selectCountryActivity;
        this.items = items;
    }

    public void add(Language language) {
        this.items.add(language);
        // Every row is rebound, not just the new one, so positions captured by the click listeners
        // stay current.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public SelectContryAdepter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.select_contry_fragment_row, parent, false);
        return new SelectContryAdepter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final SelectContryAdepter.ViewHolder holder, final int position) {
        final Language data = items.get(position);
        holder.txtname.setText(data.getDisplayName());
        // The selection is read from shared static state at bind time. Rows bound before
        // Constant.position changes keep their old check state until they are rebound.
        if (Constant.position == position) {
            holder.imgRight.setVisibility(View.VISIBLE);
        } else {
            // GONE keeps unchecked rows from reserving space for the image. It also clears a check
            // left on a recycled holder.
            holder.imgRight.setVisibility(View.GONE);
        }

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the index captured at this bind. It is passed along with the
                // Language object.
                selectCountryActivity.selectData(position,data);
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
        private ImageView imgRight;

        private ViewHolder(View itemView) {
            super(itemView);
            layout = (LinearLayout) itemView.findViewById(R.id.layout);
            txtname = (DTextView) itemView.findViewById(R.id.txtname);
            imgRight = (ImageView) itemView.findViewById(R.id.imgRight);

        }
    }
}
