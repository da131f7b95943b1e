/*
 * Shows one satellite. onCreate reads the satellite, the observer location and an optional current
 * pass from the launching intent. It then loads the satellite's beacons and transponders from the
 * database and turns them into rows of a scrolling list. getRadios fills the radios field first,
 * and setSatelliteDetails then builds the parallel arrays the rows come from, so these two calls
 * must stay in that order. When a pass is given, the AOS/LOS line and the pass plot are filled,
 * and tapping a row opens the real-time view for that radio; four buttons open the web page or
 * hand the satellite and location to other screens.
 */
package com.elvetec.sattrack;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.elvetec.sattrack.dao.RadioBeaconDAO;
import com.elvetec.sattrack.dao.RadioFmTransponderDAO;
import com.elvetec.sattrack.dao.RadioLinearTransponderDAO;
import com.elvetec.sattrack.dao.SatDatabase;
import com.elvetec.sattrack.models.RadioBeacon;
import com.elvetec.sattrack.models.RadioFmTransponder;
import com.elvetec.sattrack.models.RadioLinearTransponder;
import com.elvetec.sattrack.models.Satellite;
import com.jakewharton.threetenabp.AndroidThreeTen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/*
This class defines the starting point for the satellite specific activities
 */
public class SatelliteOverviewActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Read from the "sat" extra and passed on to every screen this activity starts.
     */
    private Satellite sat;
    /**
     * Observer position from the "location" extra; it is used here only when a pass is present,
     * but it is handed on to each activity started.
     */
    private EarthLocation earthLocation;
    /**
     * Radios as loaded by getRadios; the whole set goes to the real-time screen together with the
     * tapped row index.
     */
    private RadioDetails radios;
    /**
     * radioNames, radioDescriptions and radioImages are parallel arrays of equal length, indexed
     * by list row and filled by setSatelliteDetails.
     */
    private String[] radioNames;
    /**
     * Each row holds uplink, downlink and extra text in slots 0, 1 and 2.
     */
    private String[][] radioDescriptions;
    private int[] radioImages;
    /**
     * Null until onCreate fetches it from AppDatabase.getInstance; getRadios needs it set.
     */
    private SatDatabase db;
    private Resources res;
    private final String TAG = "SatelliteOverview";

    /*
    This routine initialises the layout of the activity
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate()");
        // receive earth location details and satellite details
        Intent intent = getIntent();
        // Null when the launcher sent no "pass" extra, which skips the times line, the pass plot
        // and row taps.
        OnePass currentPass;
        // The class-typed getSerializableExtra exists only from API 33 (TIRAMISU), so older
        // releases use the untyped call and a cast.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            sat = (Satellite) intent.getSerializableExtra("sat");
            earthLocation = (EarthLocation) intent.getSerializableExtra("location");
            currentPass = (OnePass) intent.getSerializableExtra("pass");
        }
        else {
            sat = intent.getSerializableExtra("sat", Satellite.class);
            earthLocation = intent.getSerializableExtra("location", EarthLocation.class);
            currentPass = intent.getSerializableExtra("pass", OnePass.class);
        }
        // Initialises the ThreeTen time-zone data before any time formatting below.
        AndroidThreeTen.init(this);
        res = getResources();
        // build the main screen with a scrolling list of the satellite's radios
        setContentView(R.layout.activity_satellite_overview);
        // The toolbar title is this localized format string filled with the satellite name.
        String overviewOf = res.getString(R.string.overview_for_value);
        Toolbar toolbar = findViewById(R.id.toolbar);
        String title = String.format(overviewOf, sat.getName());
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        // wire up buttons
        Button button = findViewById(R.id.web_page);
        button.setOnClickListener(this);
        button = findViewById(R.id.status_report);
        button.setOnClickListener(this);
        button = findViewById(R.id.passes);
        button.setOnClickListener(this);
        button = findViewById(R.id.location);
        button.setOnClickListener(this);
        if( currentPass != null) {
            TextView aosLosMaxEl = findViewById(R.id.aos_los_max_el);
            // Rise and set time stamps are formatted as local time and cut to their first five
            // characters.
            String aos = String.format(Locale.getDefault(), "%s",
                    TimeDisplay.localHourToSec(currentPass.rise.getTimeStamp()).substring(0, 5));
            String los = String.format(Locale.getDefault(), "%s",
                    TimeDisplay.localHourToSec(currentPass.set.getTimeStamp()).substring(0, 5));
            // Peak elevation is rounded to whole degrees with width two, so 45.6 becomes "46" and
            // 7.3 becomes " 7".
            String maxEl = String.format(Locale.getDefault(), "%2.0f", currentPass.top.getElevation());
            String text = "AOS: " + aos + ", LOS: " + los + res.getString(R.string.max_elevation) + maxEl + "\u00B0";
            aosLosMaxEl.setText(text);
        }
        // get details of transponders and beacons
        if(db == null) {
            db = AppDatabase.getInstance(this);
        }

        radios = getRadios(sat.getName());
        // Must follow getRadios, since it sizes and fills the row arrays from the radios returned.
        setSatelliteDetails(radios);
        // fill in a scrolling list of available radios
        List<Map<String, String>> listOfElements = new ArrayList<>();
        // One map per row, with keys matching entryLabel below so SimpleAdapter can bind them.
        for (int i = 0; i < radioNames.length; i++) {
            Map<String, String> entry = new HashMap<>();
            entry.put("radio_element_title", radioNames[i]);
            entry.put("radio_element_uplink", radioDescriptions[i][0]);
            entry.put("radio_element_downlink", radioDescriptions[i][1]);
            entry.put("radio_element_other", radioDescriptions[i][2]);
            // The drawable id is stored as text; for an ImageView, SimpleAdapter parses a numeric
            // string and sets it as an image resource.
            entry.put("radio_element_image", Integer.toString(radioImages[i]));
            listOfElements.add(entry);
        }
        // define a simple adapter for the list view
        String[] entryLabel = new String[] {"radio_element_image", "radio_element_title",
                "radio_element_uplink", "radio_element_downlink", "radio_element_other"};
        // Position i of elementID receives the value stored under key i of entryLabel in each row
        // map.
        int[] elementID = new int[] {R.id.radio_element_image, R.id.radio_element_title,
                R.id.radio_element_uplink, R.id.radio_element_downlink, R.id.radio_element_other};
        SimpleAdapter adapter = new SimpleAdapter(getBaseContext(), listOfElements,
                R.layout.radio_list_element, entryLabel, elementID);
        ListView radioListView = findViewById(R.id.radio_list_view);
        radioListView.setAdapter(adapter);
        // if pass info available plot a pass view on satellite's elevation and azimuth
        if( currentPass != null) {
            // Rows become tappable only when a pass is known.
            radioListView.setOnItemClickListener(this);
            // NextPasses is built from the observer's latitude, longitude and altitude and gives
            // the track of the current pass for the plot.
            NextPasses nextPasses = new NextPasses(earthLocation.getLatitude(),
                    earthLocation.getLongitude(), earthLocation.getAltitude());
            List<PassDetails> passDetails = nextPasses.getPassDetails(sat, 20, currentPass);
            PassView passView = findViewById(R.id.pass_view);
            passView.setDetails(passDetails);
        }
    }

    /*
    This routine prepares the data for the radio transponders of this satellite
     */
    private void setSatelliteDetails(RadioDetails radios) {
        // Total row count: 1 beacon, 2 FM and 1 linear transponder give 4 rows.
        int nrLines = radios.getRadioBeacons().size() + radios.getRadioFmTransponders().size() +
                radios.getRadioLinearTransponders().size();
        radioNames = new String[nrLines];
        // Three description slots per row; slots not set stay null.
        radioDescriptions = new String[nrLines][3];
        radioImages = new int[nrLines];
        Locale locale = Locale.getDefault();
        // ndx runs across all three loops, so rows come in the order FM transponders, linear
        // transponders, beacons, and onItemClick's position follows the same order.
        int ndx = 0;
        for (RadioFmTransponder fmTransponder : radios.getRadioFmTransponders()) {
            radioNames[ndx] = res.getString(R.string.fm_transponder);
            radioDescriptions[ndx][0] = String.format(locale, res.getString(R.string.uplink_value),
                    fmTransponder.getUplinkFrequency());
            radioDescriptions[ndx][1] = String.format(locale, res.getString(R.string.downlink_value),
                    fmTransponder.getDownlinkFrequency());
            // The third slot stays null when no CTCSS tone is stored; a tone is shown with one
            // decimal, for example "CTCSS: 67.0 Hz".
            if (fmTransponder.getCtcss() != null) {
                radioDescriptions[ndx][2] = String.format(locale, "CTCSS: %.1f Hz",
                        fmTransponder.getCtcss());
            }
            radioImages[ndx] = R.drawable.sat_icon_fm;
            ndx++;
        }
        for (RadioLinearTransponder linearTransponder : radios.getRadioLinearTransponders()) {
            radioNames[ndx] = res.getString(R.string.ssb_cw_transponder);
            // Linear transponders show uplink and downlink ranges built from their start and end
            // frequencies.
            radioDescriptions[ndx][0] = String.format(locale, res.getString(R.string.uplink_values),
                    linearTransponder.getUplinkStartFrequency(), linearTransponder.getUplinkEndFrequency());
            radioDescriptions[ndx][1] = String.format(locale,
                    res.getString(R.string.downlink_values),
                    linearTransponder.getDownlinkStartFrequency(),
                    linearTransponder.getDownlinkEndFrequency());
            // The third slot says whether the transponder is inverting or non-inverting.
            if(linearTransponder.isInverting()) {
                radioDescriptions[ndx][2] = res.getString(R.string.inverting);
            }
            else {
                radioDescriptions[ndx][2] = res.getString(R.string.non_inverting);
            }
            radioImages[ndx] = R.drawable.sat_icon_ssb;
            ndx++;
        }
        for (RadioBeacon beacon : radios.getRadioBeacons()) {
            radioNames[ndx] = res.getString(R.string.beacon);
            // Beacons have no uplink, so slots 0 and 2 are empty strings.
            radioDescriptions[ndx][0] = "";
            radioDescriptions[ndx][1] = String.format(locale, res.getString(R.string.downlink_value),
                    beacon.getDownlinkFrequency());
            radioDescriptions[ndx][2] = "";
            radioImages[ndx] = R.drawable.sat_icon_beacon;
            ndx++;
        }

    }

    /*
    This routine collects the radio transponders of this satellite from the database
     */
    private RadioDetails getRadios(String satName) {
        // Queries the three DAOs of db by satellite name and bundles the results; db must already
        // be set.
        RadioDetails radios = new RadioDetails();
        // get details of transponders and beacons
        RadioBeaconDAO radioBeaconDAO = db.getRadioBeaconDAO();
        RadioFmTransponderDAO radioFmTransponderDAO = db.getRadioFmTransponderDAO();
        RadioLinearTransponderDAO radioLinearTransponderDAO = db.getRadioLinearTransponderDAO();

        radios.setRadioBeacons(radioBeaconDAO.getRadioBeaconsBySatName(satName));
        radios.setRadioFmTransponders(radioFmTransponderDAO.getRadioFmTranspondersBySatName(satName));
        radios.setRadioLinearTransponders(radioLinearTransponderDAO.getRadioLinearTranspondersBySatName(satName));
        return radios;
    }

    /*
    This routine responds to the user selecting an available radio
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        Intent realTimeIntent = new Intent(v.getContext(), RealTimeActivity.class);
        realTimeIntent.putExtra("sat", sat);
        realTimeIntent.putExtra("location", earthLocation);
        realTimeIntent.putExtra("radios", radios);
        // The row position, in the FM, linear, beacon order built by setSatelliteDetails, selects
        // the radio within radios.
        realTimeIntent.putExtra("radioIndex", position);
        startActivity(realTimeIntent);
    }

    /*
    This routine responds to a button push
     */
    @Override
    public void onClick(View v) {
        // Each check compares the clicked view's id, and only one of the four ids can match.
        if(v.getId() == R.id.web_page) {
            String webpageURL = sat.getSatelliteUrl();
            // No browser is opened when the satellite's URL is null or empty.
            if (webpageURL != null && webpageURL.length() > 0) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(webpageURL));
                startActivity(intent);
            }
        }
        // The status, passes and location screens all receive the same "sat" and "location"
        // extras.
        if(v.getId() == R.id.status_report) {
            Intent statusIntent = new Intent(this, StatusActivity.class);
            statusIntent.putExtra("sat", sat);
            statusIntent.putExtra("location", earthLocation);
            startActivity(statusIntent);
        }
        if (v.getId() == R.id.passes) {
            Intent passIntent = new Intent(this, PassActivity.class);
            passIntent.putExtra("sat", sat);
            passIntent.putExtra("location", earthLocation);
            startActivity(passIntent);
        }
        if(v.getId() == R.id.location) {
            Intent locationIntent = new Intent(this, ShowLocationActivity.class);
            locationIntent.putExtra("sat", sat);
            locationIntent.putExtra("location", earthLocation);
            startActivity(locationIntent);
        }
    }

    /**
     * Only logs the destruction; nothing is released here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "OnDestroy()");
    }
}
