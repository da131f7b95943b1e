/*
 * Shows the predicted passes of one satellite over one location as a scrolling list. onCreate
 * reads the satellite and the location from the launching intent and puts the satellite's name in
 * the toolbar title. Each onResume starts a SatellitePasses computation and shows a progress bar.
 * The result comes back as a PASS_LIST_READY message to ListHandler on the main thread, which
 * stores the list and hands it to renderPassList, where a PassListAdapter fills the RecyclerView
 * and the bar is hidden.
 */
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
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvetec.sattrack.models.Satellite;

import java.lang.ref.WeakReference;
import java.util.List;

public class PassActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    private static final String TAG = "PassActivity";

    /**
     * Created with the activity, so the same handler is passed to every computation started in
     * onResume.
     */
    private final ListHandler listHandler = new ListHandler(this);

    private ProgressBar progressBar;
    private Satellite sat;
    private EarthLocation earthLocation;
    private List<PassDetail> satellitePasses;
    private Resources res;

    /**
     * Builds a fresh adapter on each call, so a later result replaces the earlier list instead of
     * adding to it. Relies on progressBar already having been set by onResume.
     */
    private void renderPassList(List<PassDetail> list) {
        PassListAdapter adapter = new PassListAdapter(list);
        RecyclerView recyclerView = findViewById(R.id.pass_list_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        progressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Holds the activity weakly so a pending message does not keep a destroyed activity alive; if
     * the activity has been collected, the result is dropped and only logged.
     */
    private static class ListHandler extends Handler {
        private final WeakReference<PassActivity> mActivity;

        ListHandler(PassActivity activity) {
            // Bound to the main looper so handleMessage, and with it every view update, runs on
            // the UI thread whichever thread sends the message.
            super(Looper.getMainLooper());
            mActivity = new WeakReference<>(activity);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            final PassActivity parentActivity = mActivity.get();
            if (parentActivity != null) {
                if (msg.what == SatellitePasses.PASS_LIST_READY) {
                    // Unchecked cast: a message with what PASS_LIST_READY must carry a
                    // List<PassDetail> in obj.
                    parentActivity.satellitePasses = (List<PassDetail>) msg.obj;
                    parentActivity.renderPassList(parentActivity.satellitePasses);
                }
            } else {
                Log.e(TAG, "Parent Activity gone!");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts a new computation on every resume, so returning to the screen recalculates the
        // passes. Looking up the progress bar after start() cannot race the result, because the
        // result is handled on the main thread and cannot run until this method returns.
        new SatellitePasses(sat, earthLocation, res, listHandler).start();
        progressBar = findViewById(R.id.pass_progress_bar);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate()");

        Intent intent = getIntent();
        this.sat = (Satellite) intent.getSerializableExtra("sat");
        // The typed getSerializableExtra overload exists only from API 33; older releases need the
        // untyped call and a cast.
        if (Build.VERSION.SDK_INT >= 33) {
            earthLocation = intent.getSerializableExtra("location", EarthLocation.class);
        } else {
            //noinspection deprecation
            earthLocation = (EarthLocation) intent.getSerializableExtra("location");
        }
        setContentView(R.layout.activity_pass_list);
        res = getResources();
        Toolbar myToolbar = findViewById(R.id.toolbar);
        // Dereferences sat, so the intent must carry a "sat" extra or this line throws.
        myToolbar.setTitle(String.format(res.getString(R.string.passes_for_value), sat.getName()));
        setSupportActionBar(myToolbar);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

    }
}
