/*
 * Tests the panorama viewer under Robolectric. Each test builds PanoramaActivity from an intent,
 * gets the StreetViewPanorama from its fragment, and checks the location, camera bearing, title,
 * toasts and result produced by menu items and panorama clicks. Before each test the walk() setup
 * of a GeoMapActivityTest instance runs, and the second test also drives that map screen to get
 * the intent it would send. GeoMapActivityTest.idle() follows every asynchronous step so that
 * callbacks and posted work run before the asserts.
 */
package com.braderia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.maps.StreetViewPanorama;
import com.google.android.gms.maps.SupportStreetViewPanoramaFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.StreetViewPanoramaOrientation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PanoramaActivityTest {

    /**
     * The instance is kept so that its setup, its map screen and its markers can be reused by both
     * tests.
     */
    private final GeoMapActivityTest geoMap = new GeoMapActivityTest();

    @Before
    public void walk() throws Exception { geoMap.walk(); }

    private static StreetViewPanorama panorama(PanoramaActivity p) {
        // A one-slot array lets the lambda store the panorama, which stays null until the idle
        // call below delivers the asynchronous callback.
        StreetViewPanorama[] out = new StreetViewPanorama[1];
        ((SupportStreetViewPanoramaFragment) p.getSupportFragmentManager().findFragmentById(R.id.streetviewpanorama)).getStreetViewPanoramaAsync(v -> out[0] = v);
        GeoMapActivityTest.idle();
        return out[0];
    }

    private static PanoramaActivity start(Intent i) {
        // setup() creates, starts and resumes the activity with the given intent, and the idle
        // afterwards lets the fragment's posted start-up work run.
        PanoramaActivity p = Robolectric.buildActivity(PanoramaActivity.class, i).setup().get();
        GeoMapActivityTest.idle();
        return p;
    }

    // Job 6: the panorama at the point, turned a quarter; chained through the walk's panoramas
    // by clicks, a long click turning the chain back; "remove" ends with M.
    @Test
    public void viewerChainsTheWalksPanoramas() {
        // Three panorama records are stored for the walk col, with coordinates in millionths of a
        // degree, so 45_001_000 is the 45.001 asserted below.
        AppGlobals.is_Panorama(RuntimeEnvironment.getApplication(), 0, 0, 0, 0, 2, "col");
        AppGlobals.is_Panorama(RuntimeEnvironment.getApplication(), 45_001_000, 6_001_000, 0, 0, 1, "col");
        AppGlobals.is_Panorama(RuntimeEnvironment.getApplication(), 45_003_000, 6_003_000, 0, 0, 1, "col");
        // Coordinates and heading travel as strings: Cap 90 becomes the camera bearing of 90
        // degrees checked below, and W supplies the title suffix col.
        PanoramaActivity p = start(new Intent(RuntimeEnvironment.getApplication(), PanoramaActivity.class).putExtra("Lat", "45.001")
                .putExtra("Lon", "6.001").putExtra("Cap", "90").putExtra("W", "col").putExtra("T", "col TO\u2191"));
        StreetViewPanorama pano = panorama(p);
        assertEquals("Panorama : col", p.getTitle().toString());
        assertEquals(new LatLng(45.001, 6.001), pano.getLocation().position);
        assertEquals(90f, pano.getPanoramaCamera().bearing, 0f);
        // This menu item moves the viewer from 45.001/6.001 to the third record at 45.003/6.003.
        shadowOf(p).clickMenuItem(R.id.itemPanorama_5);
        GeoMapActivityTest.idle();
        assertEquals(new LatLng(45.003, 6.003), pano.getLocation().position);
        // A click with tilt 10 and bearing 90 moves the viewer back to 45.001/6.001 and toasts the
        // orientation, with the bearing followed by its compass letter.
        pano.getOnStreetViewPanoramaClickListener().onStreetViewPanoramaClick(new StreetViewPanoramaOrientation(10, 90));
        GeoMapActivityTest.idle();
        assertEquals(new LatLng(45.001, 6.001), pano.getLocation().position);
        assertTrue(MainActivityTest.toasts().contains("Tilt : 10° / Direction : 90°E"));
        pano.getOnStreetViewPanoramaLongClickListener().onStreetViewPanoramaLongClick(new StreetViewPanoramaOrientation(0, 0));
        GeoMapActivityTest.idle();
        assertTrue(MainActivityTest.toasts().contains("Backward Link"));
        // The remove item finishes with RESULT_OK and M set to N, and the walk col is then counted
        // with one panorama.
        shadowOf(p).clickMenuItem(R.id.itemPanorama_3);
        assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
        assertEquals("N", shadowOf(p).getResultIntent().getStringExtra("M"));
        assertEquals(1, AppGlobals.is_Nb_Track_Panoramas("col"));
    }

    // Job 7: a long click on a point's info window of the walk's map starts the viewer there,
    // with the point's heading, the walk and its title.
    @Test
    public void startedFromAPointOfTheWalksMap() {
        geoMap.start("2");
        GeoMapActivityTest.idle();
        geoMap.map.getOnInfoWindowLongClickListener().onInfoWindowLongClick(geoMap.marker("3"));
        // The long click only starts the viewer for a result, so the test takes that intent and
        // stops the map screen before building the viewer from it.
        Intent i = shadowOf(geoMap.a).getNextStartedActivityForResult().intent;
        geoMap.stop();
        // The heading extra is the current AppGlobals.panorama_Heading written as a string.
        assertEquals(String.valueOf(AppGlobals.panorama_Heading), i.getStringExtra("Cap"));
        PanoramaActivity p = start(i);
        assertEquals(new LatLng(45.002, 6.002), panorama(p).getLocation().position);
        assertEquals("Panorama : col", p.getTitle().toString());
    }
}
