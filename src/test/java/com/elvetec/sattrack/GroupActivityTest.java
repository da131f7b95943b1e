/*
 * Drives GroupActivity over a synced database. It checks each row's name, member count, ticked
 * state and button label, and that ticking a group writes the selection through. It also checks
 * that Show opens the member list, that a new group appears as a row, and that a duplicate name is
 * refused with a toast. findEditText and createGroup work the create-group dialog, whose text
 * field has no known id.
 */
package com.elvetec.sattrack;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.elvetec.sattrack.dao.SatDatabase;
import com.elvetec.sattrack.models.SatelliteGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GroupActivityTest extends AppTestCase {

    /**
     * Depth-first walk in child order that returns the view itself if it is an EditText, otherwise
     * the first one found below it, or null.
     */
    static EditText findEditText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Does not wait for the group to be stored; callers wait on the list or the toast.
     */
    private void createGroup(GroupActivity activity, String name) {
        activity.findViewById(R.id.new_group).performClick();
        // The dialog is shown only after the main looper runs, so the test waits before reading
        // GroupActivity.fragment's dialog.
        waitFor(() -> GroupActivity.fragment.getDialog() != null && GroupActivity.fragment.getDialog().isShowing(), 5000);
        AlertDialog dialog = (AlertDialog) GroupActivity.fragment.getDialog();
        findEditText(dialog.getWindow().getDecorView()).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void listsGroupsWithCountsSelectsAndCreatesGroups() {
        // Six satellites and the three built-in groups exist after one sync.
        SatDatabase db = syncSatellites();
        // A user group with no members, to see how it is shown next to the built-in ones.
        db.getSatelliteGroupDAO().insert(new SatelliteGroup("Polar", false, false));
        GroupActivity activity = Robolectric.buildActivity(GroupActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.group_list_view);
        waitFor(() -> list.getAdapter() != null, 10_000);

        // Built-in groups come first, with counts from the stub data and a Show button. The user
        // group follows with an Edit button.
        String[][] rows = {
                {"All satellites", "6 satellites", "Show"},
                {"FM satellites only", "3 satellites", "Show"},
                {"SSB/CW satellites only", "3 satellites", "Show"},
                {"Polar", "0 satellites", "Edit"}};
        assertEquals(rows.length, list.getAdapter().getCount());
        for (int i = 0; i < rows.length; i++) {
            View row = list.getAdapter().getView(i, null, list);
            CheckBox box = row.findViewById(R.id.group_check_box);
            assertEquals(rows[i][0], box.getText().toString());
            // Only the first row is ticked, because the sync selects All satellites alone.
            assertEquals(i == 0, box.isChecked());
            assertEquals(rows[i][1], ((TextView) row.findViewById(R.id.group_members)).getText().toString());
            assertEquals(rows[i][2], ((Button) row.findViewById(R.id.edit_show_group)).getText().toString());
        }

        // Rows are rebuilt with a null convertView, so each view shows the adapter's current
        // state.
        View fmRow = list.getAdapter().getView(1, null, list);
        ((CheckBox) fmRow.findViewById(R.id.group_check_box)).performClick();
        // The tick is stored at once; the test asserts without waiting.
        assertTrue(db.getSatelliteGroupDAO().getSatelliteGroupByName(GroupData.FM_SATS).isSelected());
        assertTrue(((CheckBox) list.getAdapter().getView(1, null, list).findViewById(R.id.group_check_box)).isChecked());
        // Show starts GroupMembersActivity and names the group in the "groupName" extra.
        fmRow.findViewById(R.id.edit_show_group).performClick();
        Intent members = shadowOf(activity).getNextStartedActivity();
        assertEquals(GroupMembersActivity.class.getName(), members.getComponent().getClassName());
        assertEquals(GroupData.FM_SATS, members.getStringExtra("groupName"));

        createGroup(activity, "Weather");
        // Four existing groups plus Weather gives five rows, and the new group is last.
        waitFor(() -> list.getAdapter().getCount() == 5, 10_000);
        View newRow = list.getAdapter().getView(4, null, list);
        assertEquals("Weather", ((CheckBox) newRow.findViewById(R.id.group_check_box)).getText().toString());

        // A second group with the same name must fail with the create_group_failed toast.
        createGroup(activity, "Weather");
        waitFor(() -> app.getString(R.string.create_group_failed).equals(ShadowToast.getTextOfLatestToast()), 10_000);
        // The count stays at five, so the duplicate was not stored.
        assertEquals(5, db.getSatelliteGroupDAO().getSatelliteGroups().size());
    }
}
