/*
 * Holds one status report of a satellite: name, report time, reporting callsign, report value and
 * grid square. The constructor sets all five fields, and each field has a getter and a setter that
 * store values without checks.
 */
package com.elvetec.sattrack;

import org.threeten.bp.Instant;

class StatusDetail {
    private String satelliteName;
    /**
     * Time of the report as an Instant, a point on the UTC time line.
     */
    private Instant reportedTime;
    private String callsign;
    private StatusReport report;
    private String gridSquare;

    public String getSatelliteName() {
        return satelliteName;
    }

    public void setSatelliteName(String satelliteName) {
        this.satelliteName = satelliteName;
    }

    public Instant getReportedTime() {
        return reportedTime;
    }

    public void setReportedTime(Instant reportedTime) {
        this.reportedTime = reportedTime;
    }

    public String getCallsign() {
        return callsign;
    }

    public void setCallsign(String callsign) {
        this.callsign = callsign;
    }

    public StatusReport getReport() {
        return report;
    }

    public void setReport(StatusReport report) {
        this.report = report;
    }

    public String getGridSquare() {
        return gridSquare;
    }

    public void setGridSquare(String gridSquare) {
        this.gridSquare = gridSquare;
    }

    /**
     * Takes the values in the order name, time, callsign, report, grid square, and stores nulls as
     * given.
     */
    public StatusDetail(String satelliteName, Instant reportedTime, String callsign, StatusReport report, String gridSquare) {
        this.satelliteName = satelliteName;
        this.reportedTime = reportedTime;
        this.callsign = callsign;
        this.report = report;
        this.gridSquare = gridSquare;
    }

}
