/*
 * Shows live pointing and Doppler data for one satellite radio (a beacon, an FM transponder or a
 * linear transponder) and drives USB serial rigs to follow it. A RealTimeThread feeds elevation,
 * azimuth, distance, velocity and device orientation values to UiHandler on the main looper, which
 * writes them to the views. Each velocity update recomputes the shifted frequencies, tunes the
 * rigs through their RigRunner handlers and, when a PC address is set, sends everything by UDP.
 * Rigs are set up after a USB permission answer: each one is asked for its frequency, and the one
 * nearest the transponder downlink becomes the downlink rig. In tracking mode the uplink rig is
 * read back instead of tuned, which measures a hand-tuned offset that is saved when tracking ends.
 */
package com.elvetec.sattrack;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.hardware.GeomagneticField;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;

import com.elvetec.qth.QTH;
import com.elvetec.rigcontrol.FrequencyAndMode;
import com.elvetec.rigcontrol.RigRunner;
import com.elvetec.sattrack.dao.SatDatabase;
import com.elvetec.sattrack.models.RadioBeacon;
import com.elvetec.sattrack.models.RadioFmTransponder;
import com.elvetec.sattrack.models.RadioLinearTransponder;
import com.elvetec.sattrack.models.Satellite;
import com.hoho.android.usbserial.driver.UsbSerialDriver;
import com.hoho.android.usbserial.driver.UsbSerialPort;
import com.hoho.android.usbserial.driver.UsbSerialProber;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RealTimeActivity extends AppCompatActivity {
    /**
     * One action string serves both the PendingIntent built in onCreate and the receiver filter,
     * so usbReceiver sees only these permission answers.
     */
    private static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";
    private static final String TAG = "RealTimeActivity";
    /**
     * Values of msg.what that UiHandler turns into view updates; each message carries its number
     * in the "value" double of its data bundle.
     */
    static final int ELEVATION = 0;
    static final int AZIMUTH = 1;
    static final int DISTANCE = 2;
    static final int VELOCITY = 3;
    static final int DEVICE_AZIMUTH = 4;
    static final int DEVICE_ELEVATION = 5;

    /**
     * Detection steps: INIT before any query, FIRST_RADIO while waiting for rig 0's reply,
     * SECOND_RADIO while waiting for rig 1's reply.
     */
    private enum DetectionState {
        INIT, FIRST_RADIO, SECOND_RADIO
    }

    /**
     * Ordinals index rr, radioCounter and modeSet: DOWNLINK is 0 and UPLINK is 1, and detection
     * reorders rr to match.
     */
    enum RigIndex {
        DOWNLINK,
        UPLINK
    }

    private RealTimeThread rtt;
    private SatDatabase db;
    private UsbManager mUsbManager;
    /**
     * Ports found in onCreate, stored when UiHandler handles message 10; entry i pairs with rr[i]
     * until detection swaps rr, which leaves this list in its order.
     */
    private List<UsbSerialPort> mEntries = new ArrayList<>();

    private RadioBeacon beacon;
    private RadioLinearTransponder linearTransponder;
    private RadioFmTransponder fmTransponder;
    private String downlinkMode;
    /**
     * Index 0 is the downlink and index 1 the uplink, in Hz, from the radio's MHz values; for a
     * beacon only index 0 is set.
     */
    private final long[] transponderFrequencies = new long[2];
    /**
     * Frequency each rig reported during detection, by rig index; -1 is taken to mean that rig did
     * not answer.
     */
    private final long[] radioFrequencies = new long[2];
    private UsbSerialPort downlinkRadio;
    private UsbSerialPort uplinkRadio;

    private String uplinkMode;
    private Integer uplinkCtcss;
    /**
     * Latest frequency and mode from a 105 reply, read by determineRadios or trackUplinkTuning.
     */
    private long radioFrequency;
    private String radioMode;
    /**
     * Centre minus rig frequency in Hz; subtracted from the Doppler-shifted uplink when not
     * tracking.
     */
    private int uplinkOffsetHz;
    /**
     * Shifted uplink centre at the last uplink query; trackUplinkTuning measures the rig's reply
     * against it.
     */
    private long centerUplinkFrequency;

    private EarthLocation location;
    private Satellite sat;
    private Locale locale;
    private double azimuthValue;
    private double elevationValue;
    private double deviceAzimuthValue;
    private double deviceElevationValue;
    private TextView elevation;
    private TextView azimuth;
    private TextView distance;
    private TextView velocity;
    private TextView uplinkValue;
    private TextView downlinkValue;
    private TextView trackingOffset;
    /**
     * Toggled by the track button; it decides whether a 105 reply feeds detection or offset
     * tracking, and whether the uplink rig is tuned or only read.
     */
    private boolean inTrackingMode;

    private DetectionState detectionState;
    private RigRunner[] rr;
    /**
     * Set only once two rigs have answered and been assigned; every rig command waits for it.
     */
    private boolean radiosInitialized;
    private OrientationListener orientationListener;
    private AimingView aimingView;

    private final UiHandler uiHandler = new UiHandler(this);
    private String pcIpAddress;

    // Broadcast receiver that receives the "User gave permission to use USB device" message.
    private final BroadcastReceiver usbReceiver = new BroadcastReceiver() {
        // Fires once for each port whose permission onCreate requested. Rigs are created on the
        // first answer whether it grants or denies, because rr is still null then; later answers
        // skip setup. If the port list is empty at that moment, rr stays null and the next answer
        // tries again.
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_USB_PERMISSION.equals(action)) {
                synchronized (this) {
                    // From API 33 the typed getter is used.
                    UsbDevice device = Build.VERSION.SDK_INT >= 33 ?
                            intent.getParcelableExtra(UsbManager.EXTRA_DEVICE, UsbDevice.class) :
                            intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);

                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                        if (device != null) {
                            Log.d(TAG, "Got USB permission for device: " + device.getDeviceName());
                        }

                    } else {
                        Log.e(TAG, "permission denied for device " + device);
                    }
                }
                // Set up the rigs once the permission answer has arrived.
                if (rr == null) {
                    createRigRunners();
                    determineRadios();
                }
            }
        }
    };

    /**
     * Bound to the main looper, so every setter it calls may touch views; the weak reference does
     * not keep the activity from being collected while messages are queued.
     */
    private static class UiHandler extends Handler {
        private final WeakReference<RealTimeActivity> mActivity;

        UiHandler(RealTimeActivity rt) {
            super(Looper.getMainLooper());
            mActivity = new WeakReference<>(rt);
        }

        @Override
        public void handleMessage(Message msg) {
            RealTimeActivity rt = mActivity.get();
            double vValue;
            if (rt != null) {
                vValue = msg.getData().getDouble("value");
                switch (msg.what) {
                    case ELEVATION:
                        rt.setElevation(vValue);
                        break;
                    case AZIMUTH:
                        rt.setAzimuth(vValue);
                        break;
                    case DISTANCE:
                        rt.setDistance(vValue);
                        break;
                    case VELOCITY:
                        rt.setVelocity(vValue);
                        break;
                    case DEVICE_AZIMUTH:
                        rt.setDeviceAzimuth(vValue);
                        break;
                    case DEVICE_ELEVATION:
                        rt.setDeviceElevation(vValue);
                        break;
                    // Port list posted by onCreate; it must arrive before createRigRunners, which
                    // sizes rr from it.
                    case 10:
                        rt.mEntries = (List<UsbSerialPort>) msg.obj;
                        Log.d(TAG, "Got back the USB device list");
                        break;
                    // A rig's reply to request 104. Outside tracking it advances detection; during
                    // tracking it is the uplink rig's current tuning.
                    case 105:
                        FrequencyAndMode fm = (FrequencyAndMode) msg.obj;
                        Log.d(TAG, "Getting: " + fm.getFrequency() + " " + fm.getMode());
                        rt.radioFrequency = fm.getFrequency();
                        rt.radioMode = fm.getMode();
                        if (!rt.inTrackingMode) {
                            rt.determineRadios();
                        } else {
                            rt.trackUplinkTuning();
                        }
                        break;
                    default:
                        super.handleMessage(msg);
                        break;
                }
            } else {
                Log.e(TAG, "Parent activity out of scope, which is impossible!");
            }
        }
    }

    /**
     * Per rig, indexed by RigIndex ordinal: radioCounter throttles commands, and modeSet records
     * that the one-time settings were sent.
     */
    private int[] radioCounter = new int[2];
    private boolean[] modeSet = new boolean[2];
    /**
     * One step of a state machine: usbReceiver calls it once, then each 105 reply calls it again,
     * so each step records the reply just received and asks the next rig. With a single rig it
     * stops in FIRST_RADIO and radiosInitialized stays false, so no rig is ever tuned.
     */
    private void determineRadios() {
        final int rigCount = mEntries.size();
        switch (detectionState) {
            case INIT:
                // With no ports nothing is sent and the state stays INIT.
                if (rigCount != 0) {
                    Log.d(TAG, "In INIT, number of radios: " + rigCount);
                    Message m0 = Message.obtain();
                    // Ask the rig for its frequency and mode.
                    m0.what = 104;
                    this.rr[0].getHandler().sendMessage(m0);
                    detectionState = DetectionState.FIRST_RADIO;
                }
                break;
            case FIRST_RADIO:
                Log.d(TAG, "First radio frequency: " + radioFrequency + ", mode: " + radioMode);
                radioFrequencies[0] = radioFrequency;
                // With one rig the state stays FIRST_RADIO and no second query goes out.
                if (rigCount != 1) {
                    Message m1 = Message.obtain();
                    m1.what = 104;
                    this.rr[1].getHandler().sendMessage(m1);
                    detectionState = DetectionState.SECOND_RADIO;
                }
                break;
            case SECOND_RADIO:
                radioFrequencies[1] = radioFrequency;
                Log.d(TAG, "Second radio frequency: " + radioFrequency + ", mode: " + radioMode);
                // Both rigs are dropped when either failed to answer, and radiosInitialized stays
                // false.
                if (radioFrequencies[0] == -1 || radioFrequencies[1] == -1) {
                    Log.d(TAG, "One or more radios not responding");
                    downlinkRadio = null;
                    uplinkRadio = null;
                    break;
                }
                // Example: downlink 435,800,000 Hz, rig 0 at 145,900,000 and rig 1 at 435,000,000;
                // the differences are 289,900,000 and 800,000, so rig 1 becomes the downlink and
                // rr is swapped.
                long downlinkFrequency = transponderFrequencies[0];
                if (Math.abs(radioFrequencies[0] - downlinkFrequency)
                        < Math.abs(radioFrequencies[1] - downlinkFrequency)) {
                    downlinkRadio = mEntries.get(0);
                    uplinkRadio = mEntries.get(1);
                } else {
                    downlinkRadio = mEntries.get(1);
                    uplinkRadio = mEntries.get(0);
                    // Swapping rr puts the downlink runner at index 0, matching RigIndex, while
                    // mEntries keeps its order.
                    RigRunner temp = rr[0];
                    rr[0] = rr[1];
                    rr[1] = temp;
                }
                radiosInitialized = true;
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        downlinkRadio = null;
        uplinkRadio = null;
        radiosInitialized = false;

        inTrackingMode = false;
        // The "sat", "location" and "radios" extras are needed below; "radioIndex" falls back to
        // 0.
        Intent intent = getIntent();
        RadioDetails radios;
        final int radioIndex;
        if (Build.VERSION.SDK_INT >= 33) {
            sat = intent.getSerializableExtra("sat", Satellite.class);
            location = intent.getSerializableExtra("location", EarthLocation.class);
            radios = intent.getSerializableExtra("radios", RadioDetails.class);
        } else {
            sat = (Satellite) intent.getSerializableExtra("sat");
            location = (EarthLocation) intent.getSerializableExtra("location");
            radios = (RadioDetails) intent.getSerializableExtra("radios");
        }
        sat = (Satellite) intent.getSerializableExtra("sat");
        location = (EarthLocation) intent.getSerializableExtra("location");
        radios = (RadioDetails) intent.getSerializableExtra("radios");
        radioIndex = intent.getIntExtra("radioIndex", 0);

        setContentView(R.layout.activity_real_time);
        Toolbar toolbar = findViewById(R.id.toolbar);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Button trackButton = findViewById(R.id.track_button);
        trackingOffset = findViewById(R.id.tracking_offset);
        elevation = findViewById(R.id.elevation);
        azimuth = findViewById(R.id.azimuth);
        distance = findViewById(R.id.distance);
        velocity = findViewById(R.id.velocity);
        uplinkValue = findViewById(R.id.real_time_2);
        TextView uplinkLabel = findViewById(R.id.real_time_text_2);
        downlinkValue = findViewById(R.id.real_time_3);
        TextView downlinkLabel = findViewById(R.id.real_time_text_3);
        aimingView = findViewById(R.id.aiming_view);

        elevation.setText("");
        azimuth.setText("");
        distance.setText("");
        velocity.setText("");
        downlinkValue.setText("");
        uplinkValue.setText("");

        // Leaving tracking saves the offset through linearTransponder; the button is hidden for
        // beacons and FM transponders.
        trackButton.setOnClickListener(view -> {
            inTrackingMode = !inTrackingMode;
            if (inTrackingMode) {
                trackingOffset.setTextColor(Color.GREEN);
            } else {
                saveTrackingOffset();
                trackingOffset.setTextColor(Color.parseColor("#808080"));
            }
        });

        // The radio's type chooses the labels, modes, title and frequencies; a beacon has no
        // uplink, so its uplink fields stay unset.
        Object radio = radios.getRadio(radioIndex);
        String locator = getGrid(location);
        if (radio instanceof RadioBeacon) {
            Log.d(TAG, "Got Beacon");
            beacon = (RadioBeacon) radio;
            fmTransponder = null;
            linearTransponder = null;
            trackButton.setVisibility(View.GONE);
            trackingOffset.setVisibility(View.GONE);
            uplinkLabel.setText("");
            downlinkLabel.setText(R.string.downlink_mhz);
            toolbar.setTitle(String.format("%s Beacon from %s", sat.getName(), locator));
            // MHz to Hz, truncated by the cast: 435.0 becomes 435,000,000.
            transponderFrequencies[0] = (long) (beacon.getDownlinkFrequency() * 1000000L);
            downlinkMode = "CW";
        } else if (radio instanceof RadioFmTransponder) {
            Log.d(TAG, "Got FM transponder");
            beacon = null;
            linearTransponder = null;
            fmTransponder = (RadioFmTransponder) radio;
            transponderFrequencies[0] = (long) (fmTransponder.getDownlinkFrequency() * 1000000L);
            transponderFrequencies[1] = (long) (fmTransponder.getUplinkFrequency() * 1000000L);
            downlinkMode = "FM";
            uplinkMode = "FM";
            if (fmTransponder.getCtcss() != null) {
                // CTCSS tone times ten as an int, e.g. 67.0 becomes 670; doRadioSettings sends it
                // in message 106.
                uplinkCtcss = Double.valueOf(fmTransponder.getCtcss() * 10).intValue();
            }
            trackButton.setVisibility(View.GONE);
            trackingOffset.setVisibility(View.GONE);
            uplinkLabel.setText(R.string.uplink_mhz);
            downlinkLabel.setText(R.string.downlink_mhz);
            toolbar.setTitle(String.format("%s FM from %s", sat.getName(), locator));
        } else if (radio instanceof RadioLinearTransponder) {
            Log.d(TAG, "Got Linear transponder");
            beacon = null;
            fmTransponder = null;
            linearTransponder = (RadioLinearTransponder) radio;
            transponderFrequencies[0] = (long) (linearTransponder.getDownlinkStartFrequency() * 1000000L);
            transponderFrequencies[1] = (long) (linearTransponder.getUplinkStartFrequency() * 1000000L);
            Double savedOffsetkHz = linearTransponder.getUplinkOffsetkHz();
            // Saved kHz becomes Hz, and anything beyond 50 kHz is reset: 1.25 gives 1250 and is
            // kept, while 60 gives 60000 and becomes 0. A null saved offset gives 0.
            uplinkOffsetHz = savedOffsetkHz == null ? 0 : (int) (savedOffsetkHz * 1000);
            uplinkOffsetHz = Math.abs(uplinkOffsetHz) > 50000 ? 0 : uplinkOffsetHz;
            showTrackingOffset();
            downlinkMode = "USB";
            // For an inverting transponder only the uplink becomes LSB; the downlink stays USB.
            uplinkMode = linearTransponder.isInverting() ? "LSB" : "USB";
            // Passband width in kHz: 145.900 to 145.950 MHz gives 0.05 × 1000 = 50, shown as "50
            // kHz".
            double bandwidth = (linearTransponder.getUplinkEndFrequency() - linearTransponder.getUplinkStartFrequency()) * 1000;
            if (linearTransponder.isInverting()) {
                toolbar.setTitle(String.format(locale, "%s LSB %.0f kHz from %s", sat.getName(), bandwidth, locator));
            } else {
                toolbar.setTitle(String.format(locale, "%s USB %.0f kHz from %s", sat.getName(), bandwidth, locator));
            }

            uplinkLabel.setText(R.string.uplink_mhz);
            downlinkLabel.setText(R.string.downlink_mhz);
        }
        setSupportActionBar(toolbar);

        // The orientation listener gets the magnetic declination for this place now, and it must
        // exist before createRealTimeThread hands it to the thread.
        orientationListener = new OrientationListener(this, getDeclination(location));
        // Read once here; null turns off the UDP updates.
        pcIpAddress = getIpAddress();
        createRealTimeThread();
        locale = Locale.getDefault();

        // Rigs on USB serial ports: their list goes to uiHandler, and the answer to the permission
        // request reaches usbReceiver, which sets up the rigs.
        mUsbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
        IntentFilter usbFilter = new IntentFilter(ACTION_USB_PERMISSION);
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(usbReceiver, usbFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(usbReceiver, usbFilter);
        }
        List<UsbSerialPort> ports = new ArrayList<>();
        for (UsbSerialDriver driver : UsbSerialProber.getDefaultProber().findAllDrivers(mUsbManager)) {
            ports.addAll(driver.getPorts());
        }
        // With no ports, no permission is requested, usbReceiver never fires and rr stays null.
        if (!ports.isEmpty()) {
            uiHandler.obtainMessage(10, ports).sendToTarget();
            PendingIntent permissionIntent = PendingIntent.getBroadcast(this, 0,
                    new Intent(ACTION_USB_PERMISSION).setPackage(getPackageName()),
                    Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE : 0);
            for (UsbSerialPort port : ports) {
                mUsbManager.requestPermission(port.getDriver().getDevice(), permissionIntent);
            }
        }

        Log.d(TAG, "OnCreate() done");
    }

    /**
     * Called from onCreate and again from onStart after an old thread has ended.
     */
    private void createRealTimeThread() {
        rtt = new RealTimeThread(uiHandler, sat, location, orientationListener);
    }

    /**
     * Stored in kHz with the sign of uplinkOffsetHz: 1432 Hz is saved as 1.432 and read back in
     * onCreate.
     */
    private void saveTrackingOffset() {
        double offsetkHz = uplinkOffsetHz / 1000.0;
        linearTransponder.setUplinkOffsetkHz(offsetkHz);

        if (db == null) {
            // The database is obtained on first save only.
            db = AppDatabase.getInstance(this);
        }
        db.getRadioLinearTransponderDAO().update(linearTransponder);
    }

    /**
     * Opens a connection and starts one RigRunner per port, so rr[i] matches mEntries[i]; with no
     * ports rr stays null. Detection restarts at INIT.
     */
    private void createRigRunners() {
        final int rigCount = mEntries.size();
        if (rigCount > 0) {
            rr = new RigRunner[rigCount];
        }
        for (int idx = 0; idx < rigCount; idx++) {
            UsbSerialPort sPort = mEntries.get(idx);
            UsbDevice device = sPort.getDriver().getDevice();
            UsbDeviceConnection mConnection = mUsbManager.openDevice(device);
            rr[idx] = new RigRunner(sPort, mConnection, uiHandler);
            rr[idx].start();
        }

        detectionState = DetectionState.INIT;
    }

    /**
     * The grid locator appears in the toolbar title.
     */
    private String getGrid(EarthLocation location) {
        return QTH.toGrid(location.getLatitude(), location.getLongitude(), 6);
    }


    /**
     * Declination in degrees for the location at the current time.
     */
    private float getDeclination(EarthLocation location) {
        long time = (new Date()).getTime();
        GeomagneticField gmf = new GeomagneticField((float) location.getLatitude(),
                (float) location.getLongitude(),
                (float) location.getAltitude(),
                time);
        return gmf.getDeclination();
    }

    // Force fontScale to 1.0 so the text ignores the system font size setting.
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        Configuration configuration = new Configuration(newBase.getResources().getConfiguration());

        configuration.fontScale = 1.0f;
        applyOverrideConfiguration(configuration);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A started Thread cannot be started again, so a fresh one is built once onStop has asked
        // the old one to end. The old one is waited for, so it lets go of the sensors before the
        // new one takes them.
        if (rtt.getState() != Thread.State.NEW) {
            try {
                rtt.join();
            } catch (InterruptedException e) {
                Log.e(TAG, "Waiting for the real time thread to end", e);
            }
            createRealTimeThread();
        }
        rtt.start();
        Log.d(TAG, "OnStart()");
    }

    @Override
    protected void onStop() {
        super.onStop();
        rtt.stopThread();
        Log.d(TAG, "OnStop()");
    }

    @Override
    protected void onDestroy() {
        // Queues the close message on each rig, then removes the receiver registered in onCreate.
        super.onDestroy();
        closeConnections();
        unregisterReceiver(usbReceiver);
        Log.d(TAG, "OnDestroy()");
    }

    /**
     * The stored value feeds the device elevation error and the UDP update; the text turns red
     * below the horizon.
     */
    private void setElevation(double vElevation) {
        this.elevation.setText(String.format(locale, "%.2f", vElevation));
        elevationValue = vElevation;
        if (vElevation < 0) {
            this.elevation.setTextColor(Color.RED);
        } else {
            elevation.setTextColor(Color.GREEN);
        }
    }

    /**
     * The stored value feeds the device azimuth error and the UDP update.
     */
    private void setAzimuth(double vAzimuth) {
        this.azimuthValue = vAzimuth;
        this.azimuth.setText(String.format(locale, "%.2f", vAzimuth));
    }

    private void setDistance(double vDistance) {
        this.distance.setText(String.format(locale, "%.2f", vDistance));
    }

    /**
     * Each velocity message drives the frequency work: the Doppler shift is added to the downlink
     * and taken from the uplink. Example with a 435.0 MHz beacon at -5 km/s: the shift is -5 × 435
     * / 300000 = -0.00725 MHz, shown as 434.993. A frequency stays 0 when the radio type has no
     * such link, and setRadioFrequency skips zeros.
     */
    private void setVelocity(double vVelocity) {
        this.velocity.setText(String.format(locale, "%.2f", vVelocity));
        long uplinkFrequency = 0;
        long downlinkFrequency = 0;

        if (beacon != null) {
            double doppler = computeDoppler(vVelocity, beacon.getDownlinkFrequency());
            double shiftedFrequency = beacon.getDownlinkFrequency() + doppler;
            downlinkValue.setText(String.format(locale, "%.3f", shiftedFrequency));
            downlinkFrequency = (long) (shiftedFrequency * 1000000L);
        }

        if (fmTransponder != null) {
            // Example at -5 km/s with a 145.9 MHz uplink: the shift is -0.00243 MHz, so the uplink
            // becomes 145.902 MHz.
            double dopplerDownlink = computeDoppler(vVelocity, fmTransponder.getDownlinkFrequency());
            double dopplerUplink = computeDoppler(vVelocity, fmTransponder.getUplinkFrequency());
            double shiftedDownlinkFrequency = fmTransponder.getDownlinkFrequency() + dopplerDownlink;
            double shiftedUplinkFrequency = fmTransponder.getUplinkFrequency() - dopplerUplink;
            uplinkValue.setText(String.format(locale, "%.3f", shiftedUplinkFrequency));
            downlinkValue.setText(String.format(locale, "%.3f", shiftedDownlinkFrequency));
            downlinkFrequency = (long) (shiftedDownlinkFrequency * 1000000L);
            uplinkFrequency = (long) (shiftedUplinkFrequency * 1000000L);

        }

        if (linearTransponder != null) {
            // A linear transponder is tracked at the midpoints of its passbands, e.g. 435.765 to
            // 435.795 gives 435.780.
            double downlinkMid = (linearTransponder.getDownlinkStartFrequency()
                    + linearTransponder.getDownlinkEndFrequency()) / 2.0;
            double uplinkMid = (linearTransponder.getUplinkStartFrequency()
                    + linearTransponder.getUplinkEndFrequency()) / 2.0;
            double dopplerDownlink = computeDoppler(vVelocity, downlinkMid);
            double dopplerUplink = computeDoppler(vVelocity, uplinkMid);
            double shiftedDownlinkFrequency = downlinkMid + dopplerDownlink;
            double shiftedUplinkFrequency = uplinkMid - dopplerUplink;
            uplinkValue.setText(String.format(locale, "%.3f", shiftedUplinkFrequency));
            downlinkValue.setText(String.format(locale, "%.3f", shiftedDownlinkFrequency));
            downlinkFrequency = (long) (shiftedDownlinkFrequency * 1000000L);
            uplinkFrequency = (long) (shiftedUplinkFrequency * 1000000L);

        }
        // While tracking, the uplink rig is tuned by hand and only asked where it is. Otherwise it
        // keeps the tuned offset from the shifted centre.
        setRadioFrequency(downlinkRadio, downlinkFrequency, RigIndex.DOWNLINK, downlinkMode);
        if (!inTrackingMode) {
            // Example: with a shifted centre of 145,902,432 and an offset of 1432, the rig is sent
            // 145,901,000.
            setRadioFrequency(uplinkRadio, uplinkFrequency - uplinkOffsetHz, RigIndex.UPLINK, uplinkMode);
        } else if (radiosInitialized) {
            queryUplinkRadio(uplinkFrequency);
        }
        // Sent on every velocity update, whether or not any rig is set up.
        udpSetRadioFrequencies(uplinkFrequency, downlinkFrequency);
    }

    /**
     * Takes the "pc_ip_address" preference; an empty setting returns null.
     */
    private String getIpAddress() {
        final String ipAddr = PreferenceManager.getDefaultSharedPreferences(this).
                getString("pc_ip_address", "");
        if (ipAddr.length() == 0) {
            return null;
        }
        if (!ipAddr.matches("^\\d{1,3}(\\.(\\d{1,3}(\\.(\\d{1,3}(\\.(\\d{1,3})?)?)?)?)?)?")) {
            Log.d(TAG, "Malformed ip address: " + ipAddr);
            return null;
        }
        String[] ipFields = ipAddr.split("\\.");
        for (String ipField : ipFields) {
            if (Integer.parseInt(ipField) > 255) {
                Log.d(TAG, "IP address cannot have value: " + ipField);
                return null;
            }
        }
        return ipAddr;
    }

    /**
     * A new sender goes to port 4242 for each call and carries both the satellite's az/el and the
     * device pointing errors, plus a payload chosen by the radio type.
     */
    private void udpSetRadioFrequencies(long uplinkFrequency, long downlinkFrequency) {
        if (pcIpAddress == null) return;

        UdpSender ts = new UdpSender(pcIpAddress, 4242);
        ts.setAzEl(azimuthValue, elevationValue, deviceAzimuthValue, deviceElevationValue);
        if (beacon != null) {
            ts.setPayload(downlinkFrequency);
        }
        if (fmTransponder != null) {
            ts.setPayload(fmTransponder, uplinkFrequency, downlinkFrequency);
        }
        if (linearTransponder != null) {
            ts.setPayload(linearTransponder, uplinkFrequency, downlinkFrequency);
        }
        ts.start();
    }

    /**
     * Stores the centre first so the reply can be measured against it; after detection's swap, the
     * UPLINK index holds the uplink runner.
     */
    private void queryUplinkRadio(long centerUplinkFrequency) {
        this.centerUplinkFrequency = centerUplinkFrequency;

        Handler handler = rr[RigIndex.UPLINK.ordinal()].getHandler();
        Message m1 = Message.obtain();
        // Ask the rig for its frequency and mode.
        m1.what = 104;
        m1.obj = null;
        handler.sendMessage(m1);
    }

    /**
     * Example: with the centre at 145,902,432 and the rig reporting 145,901,000, the offset is
     * 1432 Hz.
     */
    private void trackUplinkTuning() {
        uplinkOffsetHz = (int) (centerUplinkFrequency - radioFrequency);
        showTrackingOffset();
    }

    /**
     * Negated for display, so the text reads rig minus centre: an offset of 1432 shows "-1.43
     * kHz".
     */
    private void showTrackingOffset() {
        double offsetkHz = -uplinkOffsetHz / 1000.;
        trackingOffset.setText(String.format(Locale.getDefault(), "%.2f kHz", offsetkHz));
    }

    /**
     * The counter moves only for calls that pass the earlier checks, so the commands go out on
     * calls 1, 6, 11 and so on (counter values 0, 5, 10). The one-time settings go out on a rig's
     * first send.
     */
    private void setRadioFrequency(UsbSerialPort sPort, long frequency, RigIndex rigIdx, String mode) {
        // Make sure the radio init occurred successfully.
        if (!radiosInitialized) return;

        // If we don't have the radio, do nothing.
        if (sPort == null || frequency == 0) return;

        // Only send the freq and mode every so often.
        if (radioCounter[rigIdx.ordinal()]++ % 5 != 0) return;

        Handler handler = rr[rigIdx.ordinal()].getHandler();

        if (!modeSet[rigIdx.ordinal()]) {
            modeSet[rigIdx.ordinal()] = true;
            doRadioSettings(handler, mode, rigIdx);
        }
        // Do this last to ensure the mode gets set before issuing the frequency command.
        Message m0 = Message.obtain();
        m0.what = 101;
        m0.obj = frequency;
        handler.sendMessage(m0);
    }

    /**
     * The mode (103) always goes first. FM downlink rigs also get 108 and 110, and FM uplink rigs
     * get 106 with the tone only when one is set. Non-FM downlink rigs get 109, and non-FM uplink
     * rigs get only the mode.
     */
    private void doRadioSettings(Handler handler, String mode, RigIndex rigIdx) {
        Message m1 = Message.obtain();
        m1.what = 103;
        m1.obj = mode;
        handler.sendMessage(m1);
        if (mode.equals("FM")) {
            if (rigIdx != RigIndex.UPLINK) {
                Message m2 = Message.obtain();
                m2.what = 108;
                m2.obj = null;
                handler.sendMessage(m2);
                Message m3 = Message.obtain();
                m3.what = 110;
                m3.obj = null;
                handler.sendMessage(m3);
            } else if (uplinkCtcss != null) {
                Message m2 = Message.obtain();
                m2.what = 106;
                m2.obj = uplinkCtcss;
                handler.sendMessage(m2);
            }
        } else if (rigIdx == RigIndex.DOWNLINK) {
            Message m2 = Message.obtain();
            m2.what = 109;
            m2.obj = null;
            handler.sendMessage(m2);
        }
    }

    private void closeConnections() {
        // Every rig that was set up gets a close message (111), detected or not.
        if (rr != null) {
            for (RigRunner radioAndQueue : rr) {
                Handler handler = radioAndQueue.getHandler();
                Message m = Message.obtain();
                m.what = 111;
                m.obj = null;
                handler.sendMessage(m);
            }
        }
    }

    /**
     * Error is satellite minus device azimuth: 120 minus 100 gives 20, using the latest
     * azimuthValue.
     */
    private void setDeviceAzimuth(double vDeviceAzimuth) {
        deviceAzimuthValue = azimuthValue - vDeviceAzimuth;
        aimingView.setAzimuthError((float) deviceAzimuthValue);
    }

    /**
     * The aiming view is redrawn only here, so one redraw shows both errors after each elevation
     * message.
     */
    private void setDeviceElevation(double vDeviceElevation) {
        deviceElevationValue = elevationValue - vDeviceElevation;
        aimingView.setElevationError((float) deviceElevationValue);
        aimingView.reDraw();
    }

    /**
     * The result is in the units of frequency, with velocity in km/s against c of 300000 km/s: 7
     * km/s at 145.9 gives 0.0034.
     */
    private double computeDoppler(double velocity, double frequency) {
        double c = 300000; // kilometers per second
        return velocity * frequency / c;
    }
}
