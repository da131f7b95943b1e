/*
 * Renders each satellite of a group as a row with a membership checkbox and an overview button. A
 * checkbox click shows a toast, updates the row's detail, and writes the change for this group
 * through UpdateGroupMember. The overview button opens SatelliteOverviewActivity for that
 * satellite and the current device location.
 */
package com.elvetec.sattrack;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.elvetec.sattrack.models.Satellite;
import com.elvetec.sattrack.satellite_data.LocalData;

import java.util.List;

class GroupMemberListAdapter extends ArrayAdapter {

    private List<GroupMemberDetail> l;
    private Context ctx;
    private Resources res;
    /**
     * The database name of the group, used for every membership update from this list.
     */
    private String groupName;

    GroupMemberListAdapter(@NonNull Context context, int resource,
                           List<GroupMemberDetail> objects, String groupName) {
        super(context, resource, objects);
        this.ctx = context;
        this.res = context.getResources();
        l = objects;
        this.groupName = groupName;
    }

    @NonNull
    @Override
    public View getView(final int position, View view, @NonNull ViewGroup parent) {

        if (view == null) {
            view = LayoutInflater.from(ctx).inflate(R.layout.group_member_list_element,
                    parent, false);
        }
        final GroupMemberDetail det = l.get(position);

        Button overviewButton = view.findViewById(R.id.satellite_overview);
        overviewButton.setText(ctx.getText(R.string.overview));
        overviewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The satellite is looked up by name in the in-memory map; when the name has no
                // entry, the click does nothing.
                Satellite s = LocalData.satelliteMap.get(det.getSatelliteName());
                if (s != null) {
                    // The current location is captured at click time and sent with the satellite
                    // as intent extras.
                    EarthLocation earthLocation = new EarthLocation(
                            FusionLocationHandler.getCurrentLocation());

                    Intent intent = new Intent(view.getContext(), SatelliteOverviewActivity.class);
                    intent.putExtra("sat", s);
                    intent.putExtra("location", earthLocation);
                    ctx.startActivity(intent);
                }
            }
        });

        final CheckBox satelliteCheckbox = view.findViewById(R.id.satellite_check_box);
        // Both branches are set because a recycled row may still show the previous satellite's
        // state.
        if (det.getSelected()) {
            satelliteCheckbox.setChecked(true);
        }
        else {
            satelliteCheckbox.setChecked(false);
        }
        satelliteCheckbox.setOnClickListener(new CheckBox.OnClickListener() {
            @Override
            public void onClick(View v) {
                String msg;
                // The toast text follows the new state: checked reads as added, unchecked as
                // removed.
                if (satelliteCheckbox.isChecked()) {
                    msg = res.getString(R.string.has_been_added);
                }
                else {
                    msg = res.getString(R.string.was_removed);
                }
                Toast.makeText(ctx, det.getSatelliteName() + " " + msg, Toast.LENGTH_SHORT).show();
                // A redrawn row shows the state kept in det.
                det.setSelected(satelliteCheckbox.isChecked());

                // The group name, satellite name and new checked state together define the change.
                UpdateGroupMember updater = new UpdateGroupMember(ctx, groupName, det.getSatelliteName(),
                       satelliteCheckbox.isChecked());
                updater.run(); // Runs on the calling thread
            }
        });

        satelliteCheckbox.setText(det.getSatelliteName());

        return view;

    }
}
