/*
 * Lists DataObjects, showing each one's title, its favorite icon and a highlight on the selected
 * row. Tapping a row passes its position to onClickListener and moves the highlight. Tapping the
 * heart flips the favorite flag in the database and in the list. Outside code can move the
 * highlight with changePosition without firing the listener.
 */
package com.elretra.amrdiab.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elretra.amrdiab.R;

import java.util.ArrayList;

public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.RecyclerHolder> {

    private Context context;

    public DataHelper dataHelper;
    public ArrayList<DataObject> dataObjects;

    public RecyclerAdapter.onClickListener onClickListener;

    /**
     * Starts at 0, so the first row is highlighted before any tap. Only the row equal to this
     * value gets the brighter background.
     */
    public int select_position = 0;

    public RecyclerAdapter(Context context, ArrayList<DataObject> dataObjects) {
        this.context = context;
        this.dataObjects = dataObjects;
        dataHelper = new DataHelper(context);
    }

    @NonNull
    @Override
    public RecyclerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.simple_item_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerHolder holder, final int position) {

        holder.textView_title.setText(dataObjects.get(position).getName());

        // The icon follows the flag held in the list, not the database, so the heart handler below
        // keeps the list in step.
        if (dataObjects.get(position).getFavorite())
            holder.imageView_favorite.setImageResource(R.drawable.icon_favorite_on);
        else
            holder.imageView_favorite.setImageResource(R.drawable.icon_favorite_off);

        // Both colors are translucent white. The selected row uses the higher alpha, 0x61 against
        // 0x1B.
        if (select_position == position)
            holder.itemView.setBackgroundColor(Color.parseColor("#61FFFFFF"));
        else
            holder.itemView.setBackgroundColor(Color.parseColor("#1BFFFFFF"));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is called with no null check, so setOnClickListener must be called
                // before any row is tapped.
                onClickListener.onclick(position);

                select_position = position;
                // Rebinding every row is what takes the highlight off the row that was selected
                // before.
                notifyDataSetChanged();

                if (dataObjects.get(position).getFavorite()) {
                    holder.imageView_favorite.setImageResource(R.drawable.icon_favorite_on);
                } else {
                    holder.imageView_favorite.setImageResource(R.drawable.icon_favorite_off);
                }
            }
        });

        holder.imageView_favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The branch depends on the list item's favorite flag. The icon, the database row
                // and the DataObject change together.
                if (!dataObjects.get(position).getFavorite()) {

                    holder.imageView_favorite.setImageResource(R.drawable.icon_favorite_on);
                    dataHelper.setFavorite(dataObjects.get(position).getID());

                } else {

                    holder.imageView_favorite.setImageResource(R.drawable.icon_favorite_off);
                    dataHelper.delFavorite(dataObjects.get(position).getID());
                }
                // The entry is replaced with a flipped copy, so later binds and taps see the new
                // state. For example, if favorite is false, setFavorite runs and the entry becomes
                // true, so the next tap calls delFavorite.
                DataObject dataObject = dataObjects.get(position);
                dataObjects.set(position, new DataObject(dataObject.getID(), dataObject.getUrl(),
                        dataObject.getName(), !dataObject.getFavorite()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataObjects.size();
    }

    public interface onClickListener {
        void onclick(int position);
    }

    public void setOnClickListener(RecyclerAdapter.onClickListener onclickListener) {
        this.onClickListener = onclickListener;
    }

    /**
     * Moves the highlight only. onClickListener is not called.
     */
    public void changePosition(int position){
        this.select_position = position;
        notifyDataSetChanged();
    }

    class RecyclerHolder extends RecyclerView.ViewHolder {

        TextView textView_title;
        ImageView imageView_favorite;

        RecyclerHolder(View view) {
            super(view);

            textView_title = view.findViewById(R.id.text_view_list_item);
            imageView_favorite = view.findViewById(R.id.image_view_favorite);
        }
    }
}
