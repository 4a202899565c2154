/*
 * Starts the diagnostics activity by an explicit component intent, after confirming the package
 * manager can resolve that intent at all. Robolectric then drives it through its lifecycle, and
 * its content root is checked for a single shown FrameLayout at full width.
 */
package com.eldatia.shgzz.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.example.app.ui.diagnostics.DiagnosticsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The diagnostics screen, which nothing in the app opens: declared in the manifest, it is started
 * the way the system starts a declared activity and shows its layout.
 */
@RunWith(RobolectricTestRunner.class)
public class DiagnosticsTest {

    @Test
    public void startsFromTheManifestAndShowsItsLayout() {
        Intent intent = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), DiagnosticsActivity.class));
        // resolveActivity returns null for an activity the manifest doesn't declare, so a removed
        // declaration fails here before the build.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
        // setup runs create, start, postCreate, resume and visible, so the layout is attached and
        // isShown can hold.
        Activity screen = Robolectric.buildActivity(DiagnosticsActivity.class, intent).setup().get();
        ViewGroup content = screen.findViewById(android.R.id.content);
        // android.R.id.content holds only what setContentView added, here a single root.
        assertEquals(1, content.getChildCount());
        View layout = content.getChildAt(0);
        assertEquals(FrameLayout.class, layout.getClass());
        assertTrue(layout.isShown());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, layout.getLayoutParams().width);
    }
}
