/*
 * RecyclerView adapter that shows saved SaveFiles entries as cards. Each row decodes the image at
 * the entry's file path, paints the row background with the stored color, and places a second
 * label at a vertical offset scaled down from the stored Y value. A tap on the image goes to the
 * OnItemClickListener passed in. A tap on the name calls the hosting activity's editName, and a
 * long press on the image calls its deleteImages. The list is held by reference: refreshAdapter
 * swaps it, while updaterecord and deleterecord change it in place and then redraw every row.
 */
package com.fenvelio.meaning.Adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.fenvelio.meaning.Activity.SkickylidtActivity;
import com.fenvelio.meaning.R;
import com.fenvelio.meaning.model.SaveFiles;
import com.fenvelio.meaning.widget.DTextView;

import java.util.ArrayList;

public class MyPhotosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnItemClickListener onItemClickListener;
    /**
     * The constructor replaces this empty list with the caller's list object, so the adapter and
     * the caller read and change the same list.
     */
    private ArrayList<SaveFiles> arrayList = new ArrayList<>();
    private SkickylidtActivity context;
    private final String TAG = "TAG " + MyPhotosAdapter.class.getSimpleName();


    public MyPhotosAdapter(SkickylidtActivity context, ArrayList<SaveFiles> arrayList, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.arrayList = arrayList;
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.image_adepter, viewGroup, false);
        return new PhotosViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        PhotosViewHolder myPhotosViewHolder = (PhotosViewHolder) holder;
        // Every field comes from the item at this position. The argument order is id and then
        // colorcode, which matches bind's signature.
        myPhotosViewHolder.bind(position, arrayList.get(position).getFile_path(), arrayList.get(position).getName(), arrayList.get(position).getId(), arrayList.get(position).getColorcode(), arrayList.get(position).getTextName(),arrayList.get(position).getYposition());

    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public interface OnItemClickListener {
        /**
         * In this callback colorcode comes before id, the reverse of bind's parameter order. bind
         * passes the values in this order.
         */
        void onItemClick(int pos, String path, String name, int colorcode, int id, String textName,float Yposition);
    }

    private class PhotosViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rl_main;
        private RoundedImageView iv_sticker;
        private DTextView txtName,txtTextname;
        private ProgressBar progress;

        public PhotosViewHolder(View view) {
            super(view);
            rl_main=(RelativeLayout)view.findViewById(R.id.rl_main);
            iv_sticker = (RoundedImageView) view.findViewById(R.id.iv_sticker);
            txtName = (DTextView)view.findViewById(R.id.txtName);
            txtTextname = (DTextView)view.findViewById(R.id.txtTextname);
            progress = (ProgressBar) view.findViewById(R.id.progress);
        }


        /**
         * Every view and listener is reset on each bind because holders are reused. The lambdas
         * capture the position and values as they were at bind time.
         */
        public void bind(final int position, final String path, String name, int id, int colorcode, String textName,float Yposition) {
            rl_main.setBackgroundColor(colorcode);
            txtName.setText(name);
            txtTextname.setText(textName);
            // The label offset is the stored Y value divided by 4.45. For example, a Yposition of
            // 445 gives setY(100).
            txtTextname.setY((float) (Yposition/4.45));
    // The whole file is decoded at full size on every bind. A missing or undecodable file returns
    // null, and setImageBitmap(null) leaves the image empty.
    Bitmap bitmap = BitmapFactory.decodeFile(path);
            iv_sticker.setImageBitmap(bitmap);
            iv_sticker.setOnClickListener(view -> onItemClickListener.onItemClick(position, path, name,colorcode,id,textName,Yposition));
            txtName.setOnClickListener(view -> context.editName(id,name,path, position,colorcode, textName,Yposition));
            // Returning true consumes the long press, so the image's click listener does not also
            // fire.
            iv_sticker.setOnLongClickListener(view -> { context.deleteImages(id,name,path,position,colorcode, textName); return true; });


        }
    }

    public void refreshAdapter(ArrayList<SaveFiles> arrayList) {
        this.arrayList = arrayList;
        notifyDataSetChanged();
        // A second full redraw is posted 500 ms later through a Handler bound to the calling
        // thread's Looper.
        new Handler().postDelayed(() -> notifyDataSetChanged(), 500);
    }
    /**
     * pos must be a valid index, or get throws IndexOutOfBoundsException.
     */
    public void updaterecord(int pos,String name ) {
        arrayList.get(pos).setName(name);
        notifyDataSetChanged();
    }

    public void deleterecord(int pos) {
        // Later rows shift down by one index. The full redraw rebinds them, so their captured
        // positions update.
        arrayList.remove(pos);
        notifyDataSetChanged();
    }


}
