/*
 * Removes a group on a worker thread in a fixed order. The group row is fetched by name first,
 * then its member rows are deleted, then the group row itself, and only then is the handler
 * notified.
 */
package com.elvetec.sattrack;

import android.os.Handler;
import android.os.Message;

import com.elvetec.sattrack.dao.SatDatabase;
import com.elvetec.sattrack.models.SatelliteGroup;

/**
 * Deletes a user group and its members, then posts GROUP_DELETED. GroupMembersActivity handles
 * it by finishing.
 */
class GroupDeleteThread extends Thread {

    private SatDatabase db;
    private String groupName;
    private Handler listHandler;

    GroupDeleteThread(SatDatabase db, String groupName, Handler listHandler) {
        this. db = db;
        this.groupName = groupName;
        this.listHandler = listHandler;
    }

    @Override
    public void run() {
        // Fetched before the members are removed, so the row to delete is already in hand.
        SatelliteGroup sGroup = db.getSatelliteGroupDAO().getSatelliteGroupByName(groupName);
        db.getSatelliteGroupDAO().deleteGroupMembers(groupName);
        db.getSatelliteGroupDAO().delete(sGroup);
        Message refreshMessage = Message.obtain();
        refreshMessage.what = MessageType.GROUP_DELETED;
        listHandler.sendMessage(refreshMessage);
    }
}
