/*
 * Exercises GroupMembersActivity on a user group and on a built-in group. It ticks a satellite
 * into the group, refreshes so that members move to the top, unticks it, and deletes the group
 * through the confirm dialog. For a built-in group, refresh and delete must be disabled and the
 * members listed first. box rebuilds a row on each call, so every check reads the adapter's
 * current state.
 */
package com.elvetec.sattrack;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.elvetec.sattrack.dao.SatDatabase;
import com.elvetec.sattrack.models.SatelliteGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class GroupMembersActivityTest extends AppTestCase {

    /**
     * The group is chosen by the "groupName" extra. The wait covers the adapter being set after
     * the looper runs.
     */
    private GroupMembersActivity showMembers(String groupName) {
        Intent intent = new Intent(app, GroupMembersActivity.class).putExtra("groupName", groupName);
        GroupMembersActivity activity = Robolectric.buildActivity(GroupMembersActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.group_members_list_view);
        waitFor(() -> list.getAdapter() != null, 10_000);
        return activity;
    }

    /**
     * A null convertView builds a new row each time, so no cached view hides a change.
     */
    private static CheckBox box(GroupMembersActivity activity, int position) {
        ListView list = activity.findViewById(R.id.group_members_list_view);
        return list.getAdapter().getView(position, null, list).findViewById(R.id.satellite_check_box);
    }

    @Test
    public void membersComeFirstTickingChangesTheGroupAndUserGroupsCanBeDeleted() {
        SatDatabase db = syncSatellites();
        db.getSatelliteGroupDAO().insert(new SatelliteGroup("Polar", false, false));
        GroupMembersActivity activity = showMembers("Polar");
        ListView list = activity.findViewById(R.id.group_members_list_view);
        // Every stored satellite is listed, members or not.
        assertEquals(6, list.getAdapter().getCount());
        // FO-29's place before a refresh is not asserted, so it is found by its label.
        int fo29 = 0;
        while (!box(activity, fo29).getText().toString().equals("FO-29")) fo29++;
        CheckBox fo29Box = box(activity, fo29);
        assertFalse(fo29Box.isChecked());
        fo29Box.performClick();
        // One tick makes FO-29 the group's only member, stored at once.
        assertEquals(Collections.singletonList("FO-29"), db.getSatelliteGroupDAO().getSatellitesInGroup("Polar"));
        assertTrue(box(activity, fo29).isChecked());

        // A refresh moves members to the top: FO-29 goes to position 0, and the next row is not a
        // member.
        activity.findViewById(R.id.refresh_members).performClick();
        waitFor(() -> box(activity, 0).isChecked(), 10_000);
        assertEquals("FO-29", box(activity, 0).getText().toString());
        assertFalse(box(activity, 1).isChecked());
        // Unticking removes the only member, leaving the group empty.
        box(activity, 0).performClick();
        assertTrue(db.getSatelliteGroupDAO().getSatellitesInGroup("Polar").isEmpty());

        // Delete asks for confirmation. The positive button removes the group and finishes the
        // activity.
        activity.findViewById(R.id.delete_group).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(activity::isFinishing, 10_000);
        assertNull(db.getSatelliteGroupDAO().getSatelliteGroupByName("Polar"));

        GroupMembersActivity system = showMembers(GroupData.FM_SATS);
        // Built-in groups can be neither refreshed nor deleted from here.
        assertFalse(system.findViewById(R.id.refresh_members).isEnabled());
        assertFalse(system.findViewById(R.id.delete_group).isEnabled());
        // The three FM members come first, in name order.
        assertEquals(Arrays.asList("CAS-5A", "ISS", "SO-50"), Arrays.asList(
                box(system, 0).getText().toString(), box(system, 1).getText().toString(), box(system, 2).getText().toString()));
        // Position 2 is the last member and position 3 the first non-member.
        assertTrue(box(system, 2).isChecked());
        assertFalse(box(system, 3).isChecked());
    }
}
