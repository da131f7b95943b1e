/*
 * Shows the selected satellite on a Maply globe. onCreateView takes the satellite, the observer's
 * EarthLocation and two icon bitmaps from the hosting activity. controlHasStarted then uses them
 * to build the base map from a local MBTiles file, start a GeoJsonTask and a DrawingThread, and
 * mark the observer's position with a label and an icon. onDestroyView waits for both threads,
 * asking only the drawing thread to stop first.
 */
package com.elvetec.sattrack;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.elvetec.sattrack.models.Satellite;
import com.mousebird.maply.GlobeMapFragment;
import com.mousebird.maply.LabelInfo;
import com.mousebird.maply.MBTileFetcher;
import com.mousebird.maply.MarkerInfo;
import com.mousebird.maply.Point2d;
import com.mousebird.maply.QuadImageLoader;
import com.mousebird.maply.RenderControllerInterface;
import com.mousebird.maply.SamplingParams;
import com.mousebird.maply.ScreenLabel;
import com.mousebird.maply.ScreenMarker;
import com.mousebird.maply.SphericalMercatorCoordSystem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class SatelliteGlobeFragment extends GlobeMapFragment
        implements ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * Asset name under assets/mbtiles, and also the file name of its copy in app-private storage.
     */
    static final String MBFILENAME = "geography-class_medres.mbtiles";
    private static final String TAG = "SatelliteGlobeFragment";
    private Satellite satellite;
    /**
     * Started in controlHasStarted and joined in onDestroyView without any stop request.
     */
    private GeoJsonTask task;
    private DrawingThread dt;
    private Resources res;
    private Bitmap sat_icon;
    private Bitmap location_icon;
    private EarthLocation earthLocation;

    @Override
    protected MapDisplayType chooseDisplayType() {
        return MapDisplayType.Globe;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        res = getResources();
        // The fragment must be hosted by a ShowLocationActivity; any other host makes this cast
        // throw ClassCastException.
        ShowLocationActivity sla = (ShowLocationActivity) inflater.getContext();
        Activity ai = getActivity();
        // The icons are decoded only when the activity and its resources are available; otherwise
        // they stay null and are passed on as null.
        if (ai != null && ai.getResources() != null) {
            sat_icon = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.ic_sat_icon);
            location_icon = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.ic_action_name);
        }
        // controlHasStarted reads satellite, earthLocation, res and the icons set in this method.
        satellite = sla.getSatellite();
        earthLocation = sla.getEarthLocation();
        return baseControl.getContentView();
    }

    @Override
    protected void controlHasStarted() {
        File mbtiles_asset;
        try {

            mbtiles_asset = getMBTileAsset();
        } catch (IOException e) {
            // A failed copy is only logged, and the method returns before any layer, thread, label
            // or marker is set up.
            Log.e(TAG, Objects.requireNonNull(e.getMessage()));
            return;
        }

        // Fetches the image tiles from the local MBTiles file
        MBTileFetcher tileFetcher = new MBTileFetcher(baseControl, mbtiles_asset);

        // Params describe the image tiles and their characteristics
        SamplingParams params = new SamplingParams();

        // The Mercator coordinate system is used worldwide online by Google Maps,
        //  Bing Maps, etc.
        params.setCoordSystem(new SphericalMercatorCoordSystem());
        // Polar endcaps are the same color for the whole top or whole bottom row
        params.setCoverPoles(true);
        params.setEdgeMatching(true);
        // This makes it just the image for zoom level 0.  It's a quick and dirty flag.
        //  Unset this to get into multilevel work
        params.setSingleLevel(true);
        // Base map layer has a zoom range
        params.setMinZoom(0);
        // The upper zoom bound is read from the MBTiles file by the fetcher.
        params.setMaxZoom(tileFetcher.maxZoom);
        // Class-level GeoJsonTask state is reset before a new task is created, so a recreated view
        // does not start from a previous task's state.
        GeoJsonTask.resetState();

        task = new GeoJsonTask(globeControl, satellite, sat_icon);
        task.start();

        QuadImageLoader tileLoader = new QuadImageLoader(params,
                tileFetcher.getTileInfo(), baseControl);
        // There's a bunch of information from the tileset itself we need
        tileLoader.setTileFetcher(tileFetcher);

        // initial position of the globe
        globeControl.animatePositionGeo(-0.06406196636458922, .7068985873689374, 0.5, 1.0);
        insertLabel();
        insertMarker();
        // The drawing thread gets the same globe controller, satellite and icon as the
        // GeoJsonTask.
        dt = new DrawingThread(globeControl, satellite, sat_icon);
        dt.start();
    }

    /**
     * Copies the bundled MBTiles asset into the app's private mbtiles directory in 4096-byte
     * chunks, but only when no file of that name exists there yet; later calls return the existing
     * file without reading the asset.
     */
    private File getMBTileAsset() throws IOException {
        ContextWrapper cw = new ContextWrapper(getActivity());
        File dir = cw.getDir("mbtiles", Context.MODE_PRIVATE);
        File mbtile = new File(dir, MBFILENAME);
        if (!mbtile.exists()) {
            // Both streams are closed when the copy ends, also on an error.
            try (InputStream instream = requireActivity().getAssets().open("mbtiles/" + MBFILENAME);
                 OutputStream outstream = new FileOutputStream(mbtile)) {
                // Transfer bytes from in to out
                byte[] buf = new byte[4096];
                int len;
                // read returns -1 at end of stream, which ends the loop; each write passes on only
                // the len bytes actually read.
                while ((len = instream.read(buf)) > 0) {
                    outstream.write(buf, 0, len);
                }
                outstream.flush();
            }

            return mbtile;
        }
        return mbtile;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Because the GeoJsonTask is joined without being told to stop, this blocks until it
        // finishes; on interruption the reference is kept and only a debug line is logged.
        if (task != null) {
            try {
                task.join();
                task = null;
            } catch (InterruptedException e) {
                Log.d(TAG, "joining task: " + e.getLocalizedMessage());
            }
        }
        // The drawing thread is asked to stop first and then joined; an interrupted join leaves dt
        // set.
        if (dt != null) {
            dt.stopRunning();
            try {
                dt.join();
                dt = null;
            } catch (InterruptedException e) {
                Log.d(TAG, "Joining drawing thread: " + e.getLocalizedMessage());
            }
        }
    }

    /**
     * Places a 36 by 36 location_icon at the observer's position; FromDegrees takes longitude
     * first, then latitude.
     */
    private void insertMarker() {
        MarkerInfo markerInfo = new MarkerInfo();
        Point2d size = new Point2d(36., 36.);
        ScreenMarker marker = new ScreenMarker();
        marker.loc = Point2d.FromDegrees(earthLocation.getLongitude(),
                earthLocation.getLatitude());
        marker.image = location_icon;
        marker.size = size;
        globeControl.addScreenMarker(marker, markerInfo,
                RenderControllerInterface.ThreadMode.ThreadAny);
    }


    /**
     * Adds one screen label with the current_location text at the observer's position, laid out
     * above that point.
     */
    private void insertLabel() {
        List<ScreenLabel> labels = new ArrayList<>();

        LabelInfo label = new LabelInfo();
        label.setFontSize(40f);
        label.setTextColor(Color.BLACK);
        label.setTypeface(Typeface.SANS_SERIF);

        label.setLayoutPlacement(LabelInfo.LayoutAbove);

        // This colour replaces the black set above, so the text is drawn blue with a white outline
        // of size 1.
        label.setTextColor(Color.BLUE);
        label.setOutlineColor(Color.WHITE);
        label.setOutlineSize(1.f);

        ScreenLabel screenLabel = new ScreenLabel();

        screenLabel.loc = Point2d.FromDegrees(earthLocation.getLongitude(), earthLocation.getLatitude());
        screenLabel.text = res.getString(R.string.current_location);
        screenLabel.layoutImportance = 1.f;
        labels.add(screenLabel);
        globeControl.addScreenLabels(labels, label,
                RenderControllerInterface.ThreadMode.ThreadAny);
    }
}
