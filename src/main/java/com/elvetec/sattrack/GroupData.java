/*
 * Builds the rows for the group screen on a worker thread and posts them to a handler as
 * GROUP_DATA_READY. The three built-in groups come first, in the fixed order all, FM, SSB,
 * followed by each group from getDynamicSatelliteGroups. Each row carries a formatted member count
 * and the group's system and selected flags.
 */
package com.elvetec.sattrack;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;

import com.elvetec.sattrack.dao.SatDatabase;
import com.elvetec.sattrack.models.SatelliteGroup;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class GroupData extends Thread {

    static final int GROUP_DATA_READY = 104;

    /**
     * These are the database names of the built-in groups. The rows show localized descriptions
     * instead, which is why GroupListAdapter maps the first three positions back to these keys.
     */
    public static final String ALL_SATS = "All Satellites";
    public static final String FM_SATS = "FM Satellites only";
    public static final String SSB_SATS = "SSB/CW Satellites only";

    private Resources res;
    private Handler listHandler;

    private SatDatabase db;

    GroupData(Resources res, Handler listHandler, SatDatabase db) {
        this.res = res;
        this.listHandler = listHandler;
        this.db = db;
    }

    @Override
    public void run() {
        List<GroupDetail> finalData = getStaticData();
        List<GroupDetail> dynamicData = getDynamicData();
        finalData.addAll(dynamicData);

        Message listMessage = Message.obtain();
        listMessage.what = GroupData.GROUP_DATA_READY;
        listMessage.obj = finalData;
        listHandler.sendMessage(listMessage);
    }

    private List<GroupDetail> getStaticData() {
        List<GroupDetail> staticValues = new ArrayList<>();

        // LinkedHashMap keeps insertion order, so the built-in rows appear as all, FM, SSB at
        // positions 0 to 2.
        Map<String, String> groupDescriptions = new LinkedHashMap<String, String>() {{
            put(ALL_SATS, res.getString(R.string.group_of_all));
            put(FM_SATS, res.getString(R.string.group_of_fm));
            put(SSB_SATS, res.getString(R.string.group_of_ssb_cw));
        }};

        for (String group : groupDescriptions.keySet()) {

            SatelliteGroup sGroup = db.getSatelliteGroupDAO().getSatelliteGroupByName(group);
            String membersString = getMemberString(db.getSatelliteGroupDAO().getGroupMemberCountByName(group));

            // The display name is the localized description, not the database key.
            GroupDetail groupDetail = new GroupDetail(groupDescriptions.get(group),
                    membersString, sGroup.isSystemGroup(),
                    sGroup.isSelected());

            staticValues.add(groupDetail);
        }

        return staticValues;
    }

    private List<GroupDetail> getDynamicData() {
        List<GroupDetail> dynamicValues = new ArrayList<>();

        List<SatelliteGroup> dynamicSatelliteGroups = db.getSatelliteGroupDAO().getDynamicSatelliteGroups();

        for (SatelliteGroup sGroup : dynamicSatelliteGroups) {
            // User groups show their database name directly, so no mapping is needed for them.
            String membersString = getMemberString(db.getSatelliteGroupDAO().getGroupMemberCountByName(sGroup.getName()));
            GroupDetail groupDetail = new GroupDetail(sGroup.getName(), membersString,
                    sGroup.isSystemGroup(),
                    sGroup.isSelected());

            dynamicValues.add(groupDetail);
        }

        return dynamicValues;

    }

    /**
     * Formats the count into the localized members string with the default locale; a count of 5
     * fills the resource's number placeholder with 5.
     */
    private String getMemberString(int no) {
        return String.format(
                Locale.getDefault(),
                res.getString(R.string.members_in_group_value),
                no);
    }
}
