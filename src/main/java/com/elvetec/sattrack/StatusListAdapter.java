/*
 * Fills each row of a status list from one StatusDetail: a colored word for the kind of report,
 * how long ago it was made with its UTC time, and who made it. When the satellite has more than
 * one AMSAT name, the row also shows which satellite name the report is about. The constructor
 * keeps the same list it passes to ArrayAdapter, so getView reads from the list the adapter
 * counts. Rows handed back as convertView are reused rather than inflated again.
 */
package com.elvetec.sattrack;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elvetec.sattrack.models.Satellite;

import java.util.List;

import org.threeten.bp.Instant;
import org.threeten.bp.ZoneId;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.temporal.ChronoUnit;

class StatusListAdapter extends ArrayAdapter {
    private Context ctx;
    private List<StatusDetail> reports;
    private Resources res;
    /**
     * Set only in the constructor, and false unless the satellite has more than one AMSAT name.
     */
    private boolean showTransponder;

    StatusListAdapter(Context context, int resource, List<StatusDetail> objects, Satellite sat, Resources resources) {
        super(context, resource, objects);
        ctx = context;
        reports = objects;
        res = resources;
        if (sat.getAmsatNames().size() > 1) showTransponder = true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused row keeps its old content, but every view below is overwritten except the
        // satellite name view, which is set only when showTransponder is true.
        if (convertView == null)
            convertView = LayoutInflater.from(ctx).inflate(R.layout.status_list_element, parent, false);
        TextView report = convertView.findViewById(R.id.statuslist_report);
        // Each color literal has FF as its top byte, so the text color is fully opaque.
        switch (reports.get(position).getReport()) {
            case HEARD:
                report.setText(res.getText(R.string.status_heard));
                report.setTextColor(0xFF09AA43);
                break;
            case TELEMETRY_ONLY:
                report.setText(res.getText(R.string.status_telemetry_only));
                report.setTextColor(0xFFAE0AD8);
                break;
            case NOT_HEARD:
                report.setText(res.getText(R.string.status_not_heard));
                report.setTextColor(0xFFD80A34);
                break;
            // The remaining report, CREW_ACTIVE, gets its word in black text.
            default:
                report.setText(res.getText(R.string.status_crew_active));
                report.setTextColor(0xFF000000);
        }
        TextView reportTime = convertView.findViewById(R.id.statuslist_report_time);
        reportTime.setText(timeReport(reports.get(position).getReportedTime()));
        TextView callsign = convertView.findViewById(R.id.statuslist_callsign);
        callsign.setText(reporter(reports.get(position).getCallsign(), reports.get(position).getGridSquare()));
        if (showTransponder) {
            TextView satName = convertView.findViewById(R.id.statuslist_satellite_name);
            satName.setText(reports.get(position).getSatelliteName());
        }
        return convertView;
    }

    /**
     * Builds "<status_by> CALL <status_in> GRID" from string resources; a null or empty grid
     * square leaves out the " <status_in> GRID" part.
     */
    private String reporter(String callsign, String gridSquare) {
        StringBuilder rep = new StringBuilder();
        rep.append(res.getString(R.string.status_by)).append(" ").append(callsign);
        if (gridSquare != null && gridSquare.length() > 0)
            rep.append(" ").append(res.getString(R.string.status_in)).append(" ").append(gridSquare);
        return rep.toString();
    }

    /**
     * Example: a report 125 minutes old gives hours 2 and minutes 5, so "<status_from> 2<h>5<m>
     * <status_ago> (yyyy-MM-dd HH:mm:ss UTC)". Under an hour the hour part is left out, so 45
     * minutes gives "45<m>".
     */
    private String timeReport(Instant reported) {
        // The formatter is pinned to UTC so the absolute time matches the " UTC" suffix whatever
        // the device zone is.
        DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneId.of("UTC"));
        // MINUTES.between counts only whole minutes, so 59 seconds counts as 0 minutes.
        int minutesAgo = (int) ChronoUnit.MINUTES.between(reported, Instant.now());
        int hours = minutesAgo / 60;
        int minutes = minutesAgo % 60;
        StringBuilder timeReport = new StringBuilder();
        timeReport.append(res.getString(R.string.status_from)).append(" ");
        if (hours > 0) timeReport.append(hours).append(res.getString(R.string.hour_abbrev));
        timeReport.append(minutes).append(res.getString(R.string.minute_abbrev)).append(" ");
        timeReport.append(res.getString(R.string.status_ago));
        timeReport.append(" ").append("(").append(dateTimeFormatter.format(reported)).append(" UTC").append(")");
        return timeReport.toString();
    }
}
