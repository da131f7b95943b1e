/*
 * Stand-in for WhirlyGlobe-Maply (a renderer): only the members that this app calls. It draws
 * nothing; it keeps what is put on the globe so that it can be read back.
 */
package com.mousebird.maply;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

public abstract class GlobeMapFragment extends Fragment {

    public enum MapDisplayType { Globe }

    protected BaseController baseControl;
    protected GlobeController globeControl;

    protected abstract MapDisplayType chooseDisplayType();

    /**
     * Called once the globe's view is up, as the renderer does when its surface is ready.
     */
    protected void controlHasStarted() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (chooseDisplayType() == MapDisplayType.Globe) {
            globeControl = new GlobeController(new View(inflater.getContext()));
            baseControl = globeControl;
        }
        return baseControl.getContentView();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        controlHasStarted();
    }

    /** Read-back: the controller of what is on the globe. */
    public GlobeController getGlobeControl() {
        return globeControl;
    }
}
