/*
 * Sets or clears the selected flag of one satellite group, found by name, on a background thread.
 * An unknown name is logged and nothing is written.
 */
package com.elvetec.sattrack;

import android.content.Context;
import android.util.Log;

import com.elvetec.sattrack.dao.SatDatabase;
import com.elvetec.sattrack.models.SatelliteGroup;

public class UpdateGroupSelection extends Thread {

    private static final String TAG = "UpdateGroupSelection";

    private Context ctx;
    private String groupName;
    private boolean isSelected;

    UpdateGroupSelection(Context ctx, String groupName, boolean isSelected) {
        this.ctx = ctx;
        this.groupName = groupName;
        this.isSelected = isSelected;
    }

    @Override
    public void run() {
        SatDatabase db = AppDatabase.getInstance(this.ctx);
        SatelliteGroup satelliteGroup = db.getSatelliteGroupDAO().getSatelliteGroupByName(groupName);
        if (satelliteGroup == null) {
            Log.e(TAG,"Group: " + groupName + " is not found in database");
            return;
        }
        // The row fetched above is written back whole, with only the flag changed.
        satelliteGroup.setSelected(isSelected);
        db.getSatelliteGroupDAO().update(satelliteGroup);
    }
}
