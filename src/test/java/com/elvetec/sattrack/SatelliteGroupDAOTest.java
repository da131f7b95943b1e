/*
 * Checks the satellite group queries against the synced satellites. A user group holding two of
 * them is built, then the test checks the lists of satellites in and out of it, member counts, and
 * how user groups are told apart from the rest. It then deletes one member, and finally all
 * members.
 */
package com.elvetec.sattrack;

import com.elvetec.sattrack.dao.SatDatabase;
import com.elvetec.sattrack.dao.SatelliteGroupDAO;
import com.elvetec.sattrack.models.SatelliteGroup;
import com.elvetec.sattrack.models.SatelliteGroupMember;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class SatelliteGroupDAOTest extends AppTestCase {

    @Test
    public void membersCountsUserGroupsAndDeletingMembers() {
        SatDatabase db = syncSatellites();
        SatelliteGroupDAO groups = db.getSatelliteGroupDAO();
        // This group is the only one that getDynamicSatelliteGroups returns below.
        groups.insert(new SatelliteGroup("Polar", false, true));
        long polar = groups.getSatelliteGroupByName("Polar").getId();
        for (String name : Arrays.asList("FO-29", "AO-7")) {
            // Each membership is a pair of group id and satellite id, looked up by name.
            db.getSatelliteGroupMemberDAO().insert(new SatelliteGroupMember(polar, db.getSatelliteDAO().getSatelliteByName(name).getId()));
        }

        // Members come back in name order, AO-7 first, even though FO-29 was inserted first.
        assertEquals(Arrays.asList("AO-7", "FO-29"), groups.getSatellitesInGroup("Polar"));
        // Non-members are compared as sets, so their order does not matter.
        assertEquals(new HashSet<>(Arrays.asList("CAS-5A", "GRBAlpha", "ISS", "SO-50")), new HashSet<>(groups.getSatellitesNotInGroup("Polar")));
        assertEquals(2, groups.getGroupMemberCountByName("Polar"));
        assertEquals(6, groups.getGroupMemberCountByName(GroupData.ALL_SATS));
        // An unknown group counts 0 rather than failing.
        assertEquals(0, groups.getGroupMemberCountByName("No such group"));

        List<SatelliteGroup> userGroups = groups.getDynamicSatelliteGroups();
        assertEquals(1, userGroups.size());
        assertEquals("Polar", userGroups.get(0).getName());
        // Four groups in all: Polar and three that are not dynamic.
        assertEquals(4, groups.getSatelliteGroups().size());

        // Deleting needs only a member built with the same group id and satellite id.
        db.getSatelliteGroupMemberDAO().delete(new SatelliteGroupMember(polar, db.getSatelliteDAO().getSatelliteByName("FO-29").getId()));
        assertEquals(Collections.singletonList("AO-7"), groups.getSatellitesInGroup("Polar"));
        groups.deleteGroupMembers("Polar");
        assertEquals(0, groups.getGroupMemberCountByName("Polar"));
        // Clearing Polar leaves the all-satellites group at 6.
        assertEquals(6, groups.getGroupMemberCountByName(GroupData.ALL_SATS));
    }
}
