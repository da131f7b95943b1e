/*
 * Checks the location permission screen. On start it requests fine location only. A refusal keeps
 * it open, the retry button sends a new request, and a grant finishes it. A second instance checks
 * that after a refusal the exit button finishes the screen.
 */
package com.elvetec.sattrack;

import android.Manifest;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PermissionsActivityTest extends AppTestCase {
    private static final String[] FINE = {Manifest.permission.ACCESS_FINE_LOCATION};

    @Test
    public void grantFinishesAndRefusalKeepsRetryAndExit() {
        PermissionsActivity activity = Robolectric.buildActivity(PermissionsActivity.class).setup().get();
        // The request the activity made on start is read back from the shadow, so its request code
        // can be echoed in the answer.
        ShadowActivity.PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(FINE, first.requestedPermissions);

        // The answer is delivered by calling the callback directly with the recorded request code.
        activity.onRequestPermissionsResult(first.requestCode, FINE, new int[] {PackageManager.PERMISSION_DENIED});
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.retry_button).performClick();
        ShadowActivity.PermissionsRequest retry = shadowOf(activity).getLastRequestedPermission();
        // assertNotSame shows the retry made a new request, rather than the first one being read
        // again.
        assertNotSame(first, retry);
        assertArrayEquals(FINE, retry.requestedPermissions);
        activity.onRequestPermissionsResult(retry.requestCode, FINE, new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(activity.isFinishing());

        PermissionsActivity refused = Robolectric.buildActivity(PermissionsActivity.class).setup().get();
        // This refusal is sent with request code 0 rather than the recorded code.
        refused.onRequestPermissionsResult(0, FINE, new int[] {PackageManager.PERMISSION_DENIED});
        refused.findViewById(R.id.exit_button).performClick();
        assertTrue(refused.isFinishing());
    }
}
