/*
 * Shows the satellites of one group, named by the groupName intent extra, and lets the user
 * refresh the list or delete the group. GroupMembersData loads the member rows and delivers them
 * through ListHandler on the main looper, which fills the list or finishes the activity after a
 * deletion. The three built-in groups are recognised by their database names, and for them the
 * refresh and delete buttons are disabled. Deletion asks for confirmation first and then runs
 * GroupDeleteThread.
 */
package com.elvetec.sattrack;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.elvetec.sattrack.dao.SatDatabase;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

public class GroupMembersActivity extends AppCompatActivity 
implements View.OnClickListener {
    private static final String TAG = "GroupActivity";

    private final ListHandler listHandler = new ListHandler(this);

    private ListView groupMemberListView;

    private ProgressBar progressBar;

    /**
     * The database name of the group as passed by GroupListAdapter. It is used for loading,
     * membership updates, deletion and the titles.
     */
    private String groupName;
    private List<GroupMemberDetail> groupMemberList;

    private SatDatabase db;

    /**
     * Calls run directly, so the load happens on the calling thread, which is the main thread when
     * a button is clicked. The result still arrives later as a handler message, which then hides
     * the progress bar.
     */
    private void refreshGroupList() {
        GroupMembersData groupMemberData  = new GroupMembersData(getResources(),
                groupName, listHandler, db);
        groupMemberData.run();
    }

    /**
     * Creates a new adapter for every delivered list and hides the progress bar.
     */
    private void renderGroupMemberList(List<GroupMemberDetail> gList) {
        GroupMemberListAdapter adapter = new GroupMemberListAdapter(this, 0, gList,
                groupName);
        groupMemberListView.setAdapter(adapter);
        progressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Same weak-reference pattern as GroupActivity. GROUP_MEMBER_DATA_READY carries the member
     * list and GROUP_DELETED means the group was deleted.
     */
    private static class ListHandler extends Handler {
        private final WeakReference<GroupMembersActivity> mActivity;

        ListHandler(GroupMembersActivity activity) {
            super(Looper.getMainLooper());
            this.mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            GroupMembersActivity activity = mActivity.get();
            if (activity == null) {
                Log.e(TAG, "Parent Activity gone!");
                return;
            }

            if (msg.what == MessageType.GROUP_MEMBER_DATA_READY) {
                // The cast relies on GroupMembersData posting a List<GroupMemberDetail> under this
                // code.
                activity.groupMemberList = (List<GroupMemberDetail>) msg.obj;
                activity.renderGroupMemberList(activity.groupMemberList);
            }
            else if (msg.what == MessageType.GROUP_DELETED) {
                activity.finish();
            }
            else {
                Log.e(TAG, "msg.what = " + msg.what + " is unknown!");
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String name;
        Intent intent = getIntent();
        // API 33 added the typed getSerializableExtra; older versions need the untyped call and a
        // cast.
        if (Build.VERSION.SDK_INT >= 33) {
            name = intent.getSerializableExtra("groupName",
                    String.class);
        } else {
            name = (String) intent.getSerializableExtra("groupName");
        }
        groupName = name;

        boolean isSystemGroup = false;
        // groupName must be non-null here, since equals is called on it.
        if (groupName.equals(GroupData.ALL_SATS) ||
                groupName.equals(GroupData.FM_SATS) ||
                    groupName.equals(GroupData.SSB_SATS)) {
            isSystemGroup = true;
        }

        setContentView(R.layout.activity_group_members);

        Toolbar toolbar = findViewById(R.id.toolbar);
        // The group name fills the placeholder in the localized title format.
        String toolbarTitle = String.format(
                getResources().getString(R.string.satellites_in_value), groupName);
        toolbar.setTitle(toolbarTitle);

        setSupportActionBar(toolbar);

        Button refreshButton = findViewById(R.id.refresh_members);
        // The button is disabled and given no listener, so built-in groups can be neither
        // refreshed nor deleted from here.
        if (isSystemGroup) {
            refreshButton.setEnabled(false);
        }
        else {
            refreshButton.setOnClickListener(this);
        }

        Button deleteButton = findViewById(R.id.delete_group);
        if (isSystemGroup) {
            deleteButton.setEnabled(false);
        }
        else {
            deleteButton.setOnClickListener(this);
        }

        groupMemberListView = findViewById(R.id.group_members_list_view);

        db = AppDatabase.getInstance(this);
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Each resume starts a fresh load on a new thread, and the progress bar stays visible
        // until GROUP_MEMBER_DATA_READY arrives.
        GroupMembersData groupMemberData  = new GroupMembersData(getResources(),
                groupName, listHandler, db);
        groupMemberData.start();

        progressBar = findViewById(R.id.group_list_progress_bar);
        progressBar.setVisibility(View.VISIBLE);

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.refresh_members) {
            // Shown again because the previous load hid it; renderGroupMemberList hides it once
            // the new list arrives.
            progressBar.setVisibility(View.VISIBLE);
            refreshGroupList();
        }
        else if (view.getId() == R.id.delete_group) {
            this.AskOption().show();
        }

    }

    /**
     * Builds the confirmation dialog without showing it. Only its positive button starts the
     * deletion; the cancel button just dismisses it.
     */
    private AlertDialog AskOption() {
        Resources res = getResources();
        AlertDialog myQuittingDialogBox = new AlertDialog.Builder(this)
            .setTitle(R.string.delete)
            .setMessage(
                    String.format(
                            Locale.getDefault(),
                            res.getString(R.string.do_you_want_to_delete_value),
                            groupName)
            )
            // set the ok button
            .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    GroupDeleteThread groupDeleteThread = new GroupDeleteThread(db, groupName,
                            listHandler);
                    // Deletion runs off the main thread. The activity closes when the
                    // GROUP_DELETED message arrives.
                    groupDeleteThread.start();
                    dialog.dismiss();
                }
            })
            // set the cancel button
            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            })
            .create();
        return myQuittingDialogBox;
    }

}
