package com.elvetec.sattrack;

import com.elvetec.sattrack.models.Satellite;
import com.elvetec.sattrack.satellite_data.LocalData;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.threeten.bp.Instant;

/*
This class reads the status reports of a satellite
 */
class StatusIO {
    private final Satellite sat;
    /**
     * %s takes one AMSAT name, and hours=48 asks for the reports of the last 48 hours.
     */
    private static final String baseUrlSat = System.getProperty("sattrack.status.url", "https://amsat.org/status/api/v1/sat_info.php?name=%s&hours=48");

    StatusIO(Satellite sat) {
        this.sat = sat;
    }

    /*
    This routine retrieves the status reports of the last 48 hours for each AMSAT name of the satellite,
    newest first
     */
    List<StatusDetail> readStatus() {
        List<StatusDetail> statusList = new ArrayList<>();
        for (String satName : sat.getAmsatNames()) {
            // retrieve the JSON data
            String statusReportJSON = LocalData.retrieveJsonUrl(
                    String.format(Locale.getDefault(), baseUrlSat, satName)
            );
            if(statusReportJSON == null || statusReportJSON.length() == 0) {
                continue;
            }
            // read the satellite's status details
            JsonArray statusReports = JsonParser.parseString(statusReportJSON).getAsJsonArray();
            for (JsonElement jsonElement : statusReports) {
                // extract details of each status report
                JsonObject statusReport = jsonElement.getAsJsonObject();
                // A report phrase that is not one of the four is left out, as the list cannot
                // show it.
                StatusReport report = StatusReport.get(statusReport.get("report").getAsString());
                if (report == null) continue;
                // Every field must be present, because a missing key gives null and the following
                // get call throws. reported_time must be an ISO-8601 instant ending in Z, or
                // Instant.parse throws.
                StatusDetail statusDetail = new StatusDetail(
                        statusReport.get("name").getAsString(),
                        Instant.parse(statusReport.get("reported_time").getAsString()),
                        statusReport.get("callsign").getAsString(),
                        report,
                        statusReport.get("grid_square").getAsString()
                );
                statusList.add(statusDetail);
            }
        }
        // Reports from all names are merged and sorted newest first by reportedTime.
        statusList.sort((pass1, pass2) -> pass2.getReportedTime().compareTo(pass1.getReportedTime()));
        return statusList;
    }
}
