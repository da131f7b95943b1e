/*
 * Shows the list of satellite groups and lets the user create new ones. Loading and creation run
 * on worker threads (GroupData, CreateNewGroupThread) that report back through ListHandler, which
 * runs on the main looper and is the only place the list view gets filled. Each onResume starts a
 * fresh load and shows the progress bar until GROUP_DATA_READY arrives. A successful creation
 * triggers another load.
 */
package com.elvetec.sattrack;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.elvetec.sattrack.dao.SatDatabase;

import java.lang.ref.WeakReference;
import java.util.List;

public class GroupActivity extends AppCompatActivity 
implements View.OnClickListener, NewGroupDialogFragment.NewGroupDialogListener {

    private static final String TAG = "GroupActivity";
    /**
     * Created with the activity, so worker threads started from any callback have a handler to
     * post to.
     */
    private final ListHandler listHandler = new ListHandler(this);

    /**
     * Static, so one dialog instance is shared by every GroupActivity.
     */
    public static NewGroupDialogFragment fragment = new NewGroupDialogFragment();

    private ListView groupListView;

    private ProgressBar progressBar;

    private List<GroupDetail> groupList;

    private SatDatabase db;

    @Override
    public void onDialogPositiveClick(NewGroupDialogFragment dialog) {
        // The group is created off the main thread. The handler below treats GROUP_CREATION_SUCCESS
        // as a request to reload and GROUP_CREATION_FAILURE as a failed creation.
        CreateNewGroupThread createNewGroupThread = new CreateNewGroupThread(this, listHandler,
                dialog.getNewGroupName());
        createNewGroupThread.start();
    }

    @Override
    public void onDialogNegativeClick(NewGroupDialogFragment dialog) {
        Log.d(TAG, "User cancelled New Group");

    }

    /**
     * Starts a full reload; the result comes back as GROUP_DATA_READY and replaces the adapter.
     */
    private void refreshGroupList() {
        GroupData groupData = new GroupData(getResources(), listHandler, db);
        groupData.start();
    }

    private void groupCreationFailed() {
        Toast.makeText(this, getResources().getText(R.string.create_group_failed), Toast.LENGTH_LONG)
        .show();
    }

    /**
     * Builds a new adapter each time instead of updating the old one, then hides the progress bar
     * that onResume showed.
     */
    private void renderGroupList(List<GroupDetail> gList) {
        GroupListAdapter adapter = new GroupListAdapter(this, 0, gList);
        groupListView.setAdapter(adapter);
        progressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Holds the activity weakly, so a pending message does not keep a finished activity alive.
     * Messages that arrive after it is collected are logged and dropped.
     */
    private static class ListHandler extends Handler {
        private final WeakReference<GroupActivity> mActivity;

        ListHandler(GroupActivity activity) {
            super(Looper.getMainLooper());
            this.mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            GroupActivity activity = mActivity.get();
            if (activity == null) {
                Log.e(TAG, "Parent Activity gone!");
                return;
            }

            switch (msg.what) {
                case GroupData.GROUP_DATA_READY:
                    // The cast relies on GroupData posting a List<GroupDetail> under this code.
                    activity.groupList = (List<GroupDetail>) msg.obj;
                    activity.renderGroupList(activity.groupList);
                    break;
                case CreateNewGroupThread.GROUP_CREATION_SUCCESS:
                    activity.refreshGroupList();
                    break;
                case CreateNewGroupThread.GROUP_CREATION_FAILURE:
                    activity.groupCreationFailed();
                    break;
                default:
                    Log.e(TAG, "msg.what = " + msg.what + " is unknown!");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Button addNewGroup = findViewById(R.id.new_group);
        addNewGroup.setOnClickListener(this);

        groupListView = findViewById(R.id.group_list_view);

        db = AppDatabase.getInstance(this);
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Reloads on every resume, so groups changed in GroupMembersActivity show when the user
        // returns.
        GroupData groupData = new GroupData(getResources(), listHandler, db);
        groupData.start();

        // renderGroupList hides this bar, so it stays visible until the load finishes.
        progressBar = findViewById(R.id.group_list_progress_bar);
        progressBar.setVisibility(View.VISIBLE);

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.new_group) {
            FragmentManager fm = getSupportFragmentManager();
            fragment.show(fm, "Group Name");
        }

    }
}
