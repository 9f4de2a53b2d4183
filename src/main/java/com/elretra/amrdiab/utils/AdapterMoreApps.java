/*
 * Shows a list of app images taken from Utils.images and opens the matching Utils.links entry when
 * one is tapped. The same index pairs an image with its link, and the item count comes from images
 * alone.
 */
package com.elretra.amrdiab.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.elretra.amrdiab.R;

public class AdapterMoreApps extends RecyclerView.Adapter<AdapterMoreApps.AdapterHolder> {

    public Context context;

    public AdapterMoreApps(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public AdapterHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AdapterHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.simple_item_more_app, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterHolder holder, final int position) {

        // Glide loads the image for this index asynchronously and shows icon1 until it arrives.
        Glide.with(context)
                .load(Utils.images[position])
                .apply(new RequestOptions().placeholder(R.drawable.icon1))
                .into(holder.imageView);

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_VIEW with the parsed URI lets the system choose the app that opens the
                // link.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Utils.links[position])));
            }
        });
    }

    @Override
    public int getItemCount() {
        // links must have at least as many entries as images, or tapping the last items throws
        // ArrayIndexOutOfBoundsException.
        return Utils.images.length;
    }

    class AdapterHolder extends RecyclerView.ViewHolder {

        ImageView imageView;

        AdapterHolder(View view) {
            super(view);

            imageView = view.findViewById(R.id.image_view_more_app);
        }
    }
}
