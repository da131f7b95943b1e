/*
 * Creates a satellite group off the UI thread and reports the outcome to a handler as
 * GROUP_CREATION_SUCCESS or GROUP_CREATION_FAILURE, with no payload.
 */
package com.elvetec.sattrack;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.elvetec.sattrack.dao.SatDatabase;
import com.elvetec.sattrack.models.SatelliteGroup;

public class CreateNewGroupThread extends Thread {
    private final Context ctx;
    private final Handler handler;
    private final String groupName;
    static final int GROUP_CREATION_SUCCESS = 105;
    static final int GROUP_CREATION_FAILURE = 106;

    CreateNewGroupThread(Context ctx, Handler handler, String newGroupName) {
        this.ctx = ctx;
        this.handler = handler;
        this.groupName = newGroupName;
    }

    /**
     * One message is sent per run, once insertGroupName returns.
     */
    public void run() {
        Message completeMessage;

        boolean success = insertGroupName(groupName);

        completeMessage = Message.obtain();
        completeMessage.what = success ? GROUP_CREATION_SUCCESS : GROUP_CREATION_FAILURE;
        completeMessage.obj = null;
        handler.sendMessage(completeMessage);
    }

    private boolean insertGroupName(String newGroup) {
        boolean success;

        // A null or empty name counts as success without touching the database.
        if (newGroup == null || newGroup.length() == 0) return true;
        SatDatabase db = AppDatabase.getInstance(ctx);
        SatelliteGroup existingGroup = db.getSatelliteGroupDAO().getSatelliteGroupByName(newGroup);
        // Only a name the DAO lookup does not find is inserted; a duplicate returns false, which
        // becomes GROUP_CREATION_FAILURE.
        if (existingGroup == null) {
            SatelliteGroup sg = new SatelliteGroup(newGroup, false, false);
            db.getSatelliteGroupDAO().insert(sg);
            success = true;
        } else {
            success = false;
        }

        return success;
    }

}
