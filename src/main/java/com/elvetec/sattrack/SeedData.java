/*
 * Inserts a fixed set of four radio capability entries, each a label and a number, into the
 * database through its DAO.
 */
package com.elvetec.sattrack;

import com.elvetec.sattrack.dao.SatDatabase;
import com.elvetec.sattrack.models.RadioCapability;

/*
This routine defines and loads the different radio capabilities
  */
public class SeedData {
    private static final RadioCapability[] radioCapabilities = {
            new RadioCapability("All", 0),
            new RadioCapability("FM transponder", 2),
            new RadioCapability("SSB transponder", 4),
            new RadioCapability("Beacon", 6)
    };
    private static final String TAG = "SeedData";

    /**
     * Inserts all four entries in one DAO call on the given database.
     */
    public static void seedLookupData(SatDatabase db) {
        db.getRadioCapabilityDAO().insert(radioCapabilities);
    }
}
