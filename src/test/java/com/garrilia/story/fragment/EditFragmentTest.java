/*
 * Checks that the Edit tab's Video clip tile starts the album picker and its Extract audio tile
 * starts the music picker, with storage permission granted beforehand.
 */
package com.garrilia.story.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import defPackage.Host;
import defPackage.MainActivity;
import story.server.ServerRule;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditFragmentTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void tilesOpenTheirPickers() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = HomeTabs.start();
        Host.tap(main, "Video clip");
        assertEquals("com.garrilia.story.album.select.AlbumSelectActivity", Host.nextStarted(main).getComponent().getClassName());
        // A second passes before the next tap, past the half-second click guard that would
        // otherwise drop it.
        Host.idle(Duration.ofSeconds(1));
        Host.tap(main, "Extract audio");
        assertEquals("defPackage.MusicSelectActivity", Host.nextStarted(main).getComponent().getClassName());
    }
}
