/*
 * Robolectric test that opens the pass list for the ISS at the location from earthLocation(),
 * waits for the pass computation to hide the progress bar, and checks every pass against a 48-hour
 * window, their time order, and what the adapter draws for each one. The passes are read from the
 * activity's private satellitePasses field by reflection, so renaming that field breaks the test.
 */
package com.elvetec.sattrack;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvetec.sattrack.models.Satellite;
import com.elvetec.sattrack.satellite_data.LocalData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.threeten.bp.Instant;

import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PassActivityTest extends AppTestCase {

    @Test
    public void listsTheNext48HoursOfPassesWithRiseAndMaximumElevation() {
        syncSatellites();
        Satellite iss = LocalData.satelliteMap.get("ISS");
        Intent intent = new Intent(app, PassActivity.class).putExtra("sat", iss).putExtra("location", earthLocation());
        Instant start = Instant.now();
        PassActivity activity = Robolectric.buildActivity(PassActivity.class, intent).setup().get();
        // The progress bar turning INVISIBLE is the only sign the test has that the passes are
        // ready, and 60_000 is the limit given to waitFor.
        waitFor(() -> activity.findViewById(R.id.pass_progress_bar).getVisibility() == View.INVISIBLE, 60_000);

        RecyclerView list = activity.findViewById(R.id.pass_list_view);
        List<PassDetail> passes = ReflectionHelpers.getField(activity, "satellitePasses");
        // ISS over 40 degrees north: several passes a day.
        assertTrue(passes.size() >= 6);
        // The adapter must show one row per computed pass, with none dropped and none added.
        assertEquals(passes.size(), list.getAdapter().getItemCount());
        for (int i = 0; i < passes.size(); i++) {
            OnePass pass = passes.get(i).getPass();
            // A pass counts if it rises before start plus 172,800 s and sets after start, so a
            // pass already under way when the screen opens is kept.
            assertTrue(pass.rise.getTimeStamp().isBefore(start.plusSeconds(48 * 3600)));
            assertTrue(pass.set.getTimeStamp().isAfter(start));
            // Each pass must rise after the previous one has set, so the list is in time order and
            // no two passes overlap.
            if (i > 0) assertTrue(pass.rise.getTimeStamp().isAfter(passes.get(i - 1).getPass().set.getTimeStamp()));
            // A new holder is bound at position i, so the row's texts come from binding that pass
            // alone, with view type 0.
            RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(row, i);
            assertEquals("AOS: " + TimeDisplay.localHourToMinAndWDay(pass.rise.getTimeStamp()),
                    ((TextView) row.itemView.findViewById(R.id.listelement_rise_time)).getText().toString());
            assertEquals(String.format(Locale.getDefault(), "Max. elevation: %.1f°", pass.top.getElevation()),
                    ((TextView) row.itemView.findViewById(R.id.listelement_max_elevation)).getText().toString());
            // Every pass is expected to carry exactly 15 detail entries, however long it lasts.
            assertEquals(15, passes.get(i).getPassDetails().size());
        }
    }
}
