/*
 * Shows a list of SatelliteDetail rows in a RecyclerView. onCreateViewHolder inflates
 * satellite_list_element, and each SatelliteViewHolder looks up its child views once.
 * onBindViewHolder then fills those views from the list entry at the given position. A tap on a
 * row goes through its holder to the SatelliteListener, carrying the row's adapter position.
 */
package com.elvetec.sattrack;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

class SatelliteListAdapter extends RecyclerView.Adapter<SatelliteListAdapter.SatelliteViewHolder> {
    /**
     * The list is kept as passed in, not copied, so changes to it show only after the adapter is
     * notified, as RecyclerView requires.
     */
    private List<SatelliteDetail> list;
    private SatelliteListener satelliteListener;

    /**
     * Called with the tapped row's adapter position, which indexes the adapter's list.
     */
    public interface SatelliteListener {
        void onSatelliteClick(int pos);
    }

    SatelliteListAdapter(List<SatelliteDetail> satelliteDetailList, SatelliteListener listener) {
        this.list = satelliteDetailList;
        this.satelliteListener = listener;
    }

    @NonNull
    @Override
    public SatelliteViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        /*
          true specifies that the inflated view should be attached to the ViewGroup parent
          If this is set to false, the view is not attached to the parent layout.
         */
        boolean shouldAttachToParentImmediately = false;

        View view = inflater.inflate(R.layout.satellite_list_element, parent, shouldAttachToParentImmediately);
        return new SatelliteViewHolder(view, satelliteListener);
    }

    @Override
    public void onBindViewHolder(@NonNull SatelliteViewHolder holder, int position) {
        SatelliteDetail element = list.get(position);
        holder.title.setText(element.getName());
        holder.riseTime.setText(element.getRiseTime());
        holder.setTime.setText(element.getSetTime());
        holder.maxElevation.setText(element.getMaxElevation());
        holder.image.setImageResource(element.getImage());
        // Clearing first matters because holders are reused, so the PassView may still hold the
        // previous row's passes.
        holder.passView.clearDetails();
        holder.passView.setDetails(this.list.get(position).getPassDetails());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Holds one row's views, looked up once by id, and acts as the click listener for the whole
     * row.
     */
    public static class SatelliteViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title;
        TextView riseTime;
        TextView setTime;
        TextView maxElevation;
        ImageView image;
        PassView passView;
        SatelliteListener satelliteListener;

        SatelliteViewHolder(View viewItem, SatelliteListener listener) {
            super(viewItem);
            satelliteListener = listener;
            title = viewItem.findViewById(R.id.listelement_title);
            riseTime = viewItem.findViewById(R.id.listelement_rise_time);
            setTime = viewItem.findViewById(R.id.listelement_set_time);
            maxElevation = viewItem.findViewById(R.id.listelement_max_elevation);
            image = viewItem.findViewById(R.id.listelement_image);
            passView = viewItem.findViewById(R.id.listelement_pass_view);
            viewItem.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the row is being
            // removed or laid out; that value reaches the listener unchanged.
            int elementPos = getAdapterPosition();
            satelliteListener.onSatelliteClick(elementPos);
        }
    }
}
