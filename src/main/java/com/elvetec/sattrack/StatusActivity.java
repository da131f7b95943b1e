package com.elvetec.sattrack;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.elvetec.sattrack.models.Satellite;

import java.lang.ref.WeakReference;
import java.util.List;

/*
This is the activity to show the list of status reports of a satellite
 */
public class StatusActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    private static final String TAG = "PassActivity" ;
    /**
     * Created with the activity. Its weak reference lets a finished activity be released while a
     * status thread still runs.
     */
    private final ListHandler<StatusActivity> listHandler = new ListHandler<>(this);
    private Satellite sat;
    private List<StatusDetail> statusList;
    private ProgressBar progressBar;

    /*
    This routine is used to show the status reports on the list view
     */
    private void renderStatusList(@NonNull List<StatusDetail> statusList) {
        Resources res = getResources();
        // With no reports the adapter is never set and a toast is shown instead. The progress bar
        // is hidden in both cases.
        if (statusList.size() != 0) {
            StatusListAdapter adapter = new StatusListAdapter(this, 0, statusList, sat, res);
            // render the status details
            ListView listView = findViewById(R.id.status_list_view);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
        }
        else {
            String noPredictions = res.getString(R.string.no_status_reports);
            Toast.makeText(this, noPredictions, Toast.LENGTH_SHORT).show();
            Log.e(TAG, "Status reports not available");
        }
        progressBar.setVisibility(View.INVISIBLE);
    }

    /*
    This routine starts collecting the status reports and shows the progress bar meanwhile
     */
    @Override
    protected void onResume() {
        // A new collection thread starts on every resume, so returning to this screen fetches the
        // reports again.
        super.onResume();
        // collect the status reports in a separate thread
        StatusData statusData = new StatusData(sat, listHandler);
        statusData.start();
        // The result is delivered on the main looper, which is busy running this method. So
        // progressBar is always assigned before renderStatusList runs.
        progressBar = findViewById(R.id.status_report_progress_bar);
        progressBar.setVisibility(View.VISIBLE);
    }

    /*
    This routine initialises the layout of the activity
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate()");
        // receive satellite details
        Intent intent = getIntent();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            sat = (Satellite) intent.getSerializableExtra("sat");
        }
        else {
            sat = intent.getSerializableExtra("sat", Satellite.class);
        }
        setContentView(R.layout.activity_status);
        // build the main screen with a scrolling status area
        Resources res = getResources();
        String passOf = res.getString(R.string.status_of_value);
        Toolbar toolbar = findViewById(R.id.toolbar);
        String title = String.format(passOf, sat.getName());
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /*
    This class receives the message when the status reports have been collected
     */
    private static class ListHandler <T> extends Handler {
        private final WeakReference<T> mActivity;
        ListHandler(T activity) {
            // Bound to the main looper so renderStatusList runs on the UI thread.
            super(Looper.getMainLooper());
            mActivity = new WeakReference<>(activity);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message message) {
            // A null referent means the activity is gone. The result is then dropped.
            StatusActivity parentActivity = (StatusActivity)mActivity.get();
            if (parentActivity == null) {
                Log.e(TAG, "Parent Activity gone!");
                return;
            }
            // this message comes when the status report is available
            if (message.what == StatusData.STATUS_DATA_READY) {
                // The unchecked cast relies on StatusData putting a List<StatusDetail> in
                // message.obj.
                parentActivity.statusList = (List<StatusDetail>) message.obj;
                parentActivity.renderStatusList(parentActivity.statusList);
            }
        }
    }
}
