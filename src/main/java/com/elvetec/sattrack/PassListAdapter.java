/*
 * Adapts a list of PassDetail to a RecyclerView, with one pass_list_element row per pass showing
 * the rise time, the maximum elevation and a PassView sky plot. The list is used as given, so its
 * size sets the row count.
 */
package com.elvetec.sattrack;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

class PassListAdapter extends RecyclerView.Adapter<PassListAdapter.PassViewHolder> {
    private List<PassDetail> list;

    PassListAdapter(List<PassDetail> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public PassViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // attachToRoot is false because RecyclerView adds the row to the parent itself; the parent
        // is still passed so the row's layout parameters are resolved against it.
        View passListView = layoutInflater.inflate(R.layout.pass_list_element, parent, false);

        return new PassViewHolder(passListView);
    }

    @Override
    public void onBindViewHolder(@NonNull PassViewHolder holder, int position) {
        PassDetail tempDetail = list.get(position);
        holder.riseTime.setText(tempDetail.getRiseTime());
        holder.maxElevation.setText(tempDetail.getMaxElevation());
        // Holders are recycled, so the previous row's track is cleared before the new pass's
        // points are loaded.
        holder.passView.clearDetails();
        holder.passView.setDetails(list.get(position).getPassDetails());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the three child views once per holder, so each bind only sets their content.
     */
    static class PassViewHolder extends RecyclerView.ViewHolder {
        TextView riseTime;
        TextView maxElevation;
        PassView passView;

        PassViewHolder(View itemView) {
            super(itemView);

            riseTime = itemView.findViewById(R.id.listelement_rise_time);
            maxElevation = itemView.findViewById(R.id.listelement_max_elevation);
            passView = itemView.findViewById(R.id.listelement_pass_view);
        }
    }
}
