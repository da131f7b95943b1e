package com.elvetec.sattrack;

import android.os.Handler;
import android.os.Message;

import com.elvetec.sattrack.models.Satellite;

import java.util.List;

/**
 * Fetches the status reports off the main thread and posts them to the given handler as
 * STATUS_DATA_READY.
 */
class StatusData extends Thread {
    private Satellite sat;
    static final int STATUS_DATA_READY = 103;
    private Handler listHandler;

    StatusData(Satellite sat, Handler listHandler) {
        this.sat = sat;
        this.listHandler = listHandler;
    }

    /*
    This routine runs in a separate thread to collect the status report
     */
    @Override
    public void run() {
        List<StatusDetail> statusList = getStatusData();
        Message message = Message.obtain();
        message.what = STATUS_DATA_READY;
        // readStatus always returns a list, possibly empty but never null, as renderStatusList
        // requires.
        message.obj = statusList;
        listHandler.sendMessage(message);
    }

    /*
    This routine collects the status reports of the satellite
     */
    private List<StatusDetail> getStatusData() {
        StatusIO statusIO = new StatusIO(sat);
        List<StatusDetail> statusList;
        statusList = statusIO.readStatus();
        return statusList;
    }

}
