/*
 * Adds a satellite to a named group or removes it, on its own thread, through the shared database
 * instance. Both names are first resolved to rows. If either is missing, the thread logs the name
 * and returns without writing. The membership row is built from the group id and the satellite id,
 * and isSelected decides whether it is inserted or deleted.
 */
package com.elvetec.sattrack;

import android.content.Context;
import android.util.Log;

import com.elvetec.sattrack.dao.SatDatabase;
import com.elvetec.sattrack.models.Satellite;
import com.elvetec.sattrack.models.SatelliteGroup;
import com.elvetec.sattrack.models.SatelliteGroupMember;

public class UpdateGroupMember extends Thread {

    private static final String TAG = "UpdateGroupSelection";

    private Context ctx;
    private String groupName;
    private String satName;
    private boolean isSelected;

    UpdateGroupMember(Context ctx, String groupName, String satName, boolean isSelected) {
        this.ctx = ctx;
        this.groupName = groupName;
        this.satName = satName;
        this.isSelected = isSelected;
    }

    @Override
    public void run() {
        // The group is looked up before the satellite, but both checks run before any write, so a
        // half-resolved pair is never stored.
        SatDatabase db = AppDatabase.getInstance(this.ctx);
        SatelliteGroup satelliteGroup = db.getSatelliteGroupDAO().getSatelliteGroupByName(groupName);
        Satellite satellite = db.getSatelliteDAO().getSatelliteByName(satName);
        if (satelliteGroup == null) {
            Log.e(TAG,"Group: " + groupName + " is not found in database");
            return;
        }
        if (satellite == null) {
            Log.e(TAG,"Satellite: " + satName + " is not found in database");
            return;
        }
        SatelliteGroupMember satelliteGroupMember = new SatelliteGroupMember(satelliteGroup.getId(), satellite.getId());
        if (isSelected)
            db.getSatelliteGroupMemberDAO().insert(satelliteGroupMember);
        else
            db.getSatelliteGroupMemberDAO().delete(satelliteGroupMember);
    }
}
