/*
 * Shows a list of LaunchDataModel as promo_item rows. onCreateViewHolder inflates a row and
 * ViewHolder looks up its icon and name views once, and onBindViewHolder fills them for each
 * position. The adapter keeps a reference to the caller's list, so a change to that list shows
 * only after the adapter is notified.
 */
package com.evnonex.videoreverse;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Promoted apps, each shown as its icon (fetched from icon_url) above its name.
 */
public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

    private Context context;
    private ArrayList<LaunchDataModel> data;

    public MyAdapter(Context context, ArrayList<LaunchDataModel> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false applies the parent's layout params, and
        // leaves adding the row to RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.promo_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        LaunchDataModel model = data.get(position);
        holder.name.setText(model.getApp_name());
        // The progress animation shows while the icon downloads and the error drawable shows if
        // the download fails. Loading into a recycled holder's ImageView replaces that view's
        // earlier request, so a row does not end up with another row's icon.
        Picasso.with(context).load(model.getIcon_url()).placeholder(R.drawable.progress_animation)
                .error(R.drawable.error).into(holder.icon);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.promo_icon);
            name = itemView.findViewById(R.id.promo_name);
        }
    }
}
