/*
 * Loads, on its own thread, the names of satellites in one group and of those outside it from the
 * database, and posts them to the given Handler as one list. Group members come first and are
 * flagged true, then non-members flagged false. The list travels as msg.obj of a
 * GROUP_MEMBER_DATA_READY message.
 */
package com.elvetec.sattrack;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;

import com.elvetec.sattrack.dao.SatDatabase;

import java.util.ArrayList;
import java.util.List;

class GroupMembersData extends Thread {
    private Handler listHandler;
    private SatDatabase db;
    private Resources res;
    private String groupName;

    GroupMembersData(Resources res, String groupName, Handler listHandler, SatDatabase db) {
        this.res = res;
        this.groupName = groupName;
        this.listHandler = listHandler;
        this.db = db;
    }

    @Override
    public void run() {
        List<GroupMemberDetail> membersList = getMemberList();
        // Non-members are appended after the members, so the order of the posted list is members
        // first, and each entry's boolean still tells the two apart.
        membersList.addAll(getNonMemberList());

        Message msg = Message.obtain();
        msg.what = MessageType.GROUP_MEMBER_DATA_READY;
        msg.obj = membersList;
        // handleMessage runs on the handler's own looper thread, not on this worker thread, so the
        // receiver may touch views directly.
        listHandler.sendMessage(msg);
    }

    private List<GroupMemberDetail> getMemberList() {
        List<GroupMemberDetail> groupMembers = new ArrayList<>();
        // names of satellites that belong to group
        for (String sat : db.getSatelliteGroupDAO().getSatellitesInGroup(groupName)) {
            groupMembers.add(new GroupMemberDetail(sat, true));
        }
        return groupMembers;
    }

    private List<GroupMemberDetail> getNonMemberList() {
        List<GroupMemberDetail> groupNonMembers = new ArrayList<>();
        // names of satellites that do not belong to group
        for (String sat : db.getSatelliteGroupDAO().getSatellitesNotInGroup(groupName)) {
            groupNonMembers.add(new GroupMemberDetail(sat, false));
        }
        return groupNonMembers;
    }

}
