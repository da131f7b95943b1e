/*
 * Renders each GroupDetail as a row with a checkbox for selecting the group, a member count, and a
 * button that opens GroupMembersActivity for that group. Checkbox clicks write through to both the
 * row's GroupDetail and the database.
 */
package com.elvetec.sattrack;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.List;

class GroupListAdapter extends ArrayAdapter {

    private List<GroupDetail> l;
    private Context ctx;

    private String[] systemGroups = {GroupData.ALL_SATS, GroupData.FM_SATS, GroupData.SSB_SATS};

    GroupListAdapter(Context context, int resource, List<GroupDetail> objects) {
        super(context, resource, objects);
        this.ctx = context;
        l = objects;
    }

    @NonNull
    @Override
    public View getView(final int position, View view, @NonNull ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(ctx).inflate(R.layout.group_list_element, parent, false);
        }
        final GroupDetail det = l.get(position);

        final String dbGroupName;
        // The first three rows are the built-in groups, whose displayed names are descriptions, so
        // their database key comes from systemGroups by position. Position 1 gives FM_SATS, while
        // position 4 uses the row's own name.
        if (position < 3) {
            dbGroupName = systemGroups[position];
        }
        else {
            dbGroupName = det.getGroupName();
        }

        Button groupButton = view.findViewById(R.id.edit_show_group);
        // Listeners are set again on every call because a recycled view still holds the previous
        // row's listener and group name.
        groupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(), GroupMembersActivity.class);
                intent.putExtra("groupName", dbGroupName);
                ctx.startActivity(intent);
            }
        });
        // Built-in groups get a show label and user groups an edit label; GroupMembersActivity
        // disables refresh and delete for the built-in names.
        if (det.getSystemGroup()) {
            groupButton.setText(ctx.getText(R.string.show_group));
        }
        else {
            groupButton.setText(ctx.getText(R.string.edit_group));
        }

        final CheckBox groupCheckbox = view.findViewById(R.id.group_check_box);

        // Both branches are needed since a recycled checkbox may still show the previous row's
        // state.
        if (det.getSelected()) {
            groupCheckbox.setChecked(true);
        }
        else {
            groupCheckbox.setChecked(false);
        }
        groupCheckbox.setOnClickListener(new CheckBox.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean checked = groupCheckbox.isChecked();
                // Updating det keeps the state when the row is redrawn, since getView reads it
                // from there.
                det.setSelected(checked);
                UpdateGroupSelection updater = new UpdateGroupSelection(ctx, dbGroupName,
                        groupCheckbox.isChecked());
                updater.run(); // Runs on the calling thread
            }
        });

        groupCheckbox.setText(det.getGroupName());

        TextView memberInfo = view.findViewById(R.id.group_members);
        memberInfo.setText(det.getMemberInfo());

        Log.d("GroupListAdapter", "getView pos: " + position);

        return view;
    }


}
