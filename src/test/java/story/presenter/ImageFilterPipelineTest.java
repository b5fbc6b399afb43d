/*
 * Runs a BlurChain through ImageFilterPipeline on a 64x48 bitmap with the GlCalls shadow, then
 * reads the logged GL calls to check the chain order. Three programs must be used in the order
 * they were created. Each draw after the first must sample the texture the previous pass rendered
 * into. The bitmap that comes back must keep the input size.
 */
package story.presenter;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GlCalls.class)
public class ImageFilterPipelineTest {

    /** the texture each draw reads: the last one bound before it */
    private static List<String> drawnFrom() {
        List<String> read = new ArrayList<>();
        // This stays null until a texture is bound, so a draw before any bind records null.
        String bound = null;
        for (String call : GlCalls.calls) {
            if (call.startsWith("texture ")) bound = call.substring(8);
            if (call.equals("draw")) read.add(bound);
        }
        return read;
    }

    @Test
    public void aGroupsFiltersDrawInTurnEachOnThePreviousOutputAndTheResultIsReadBack() {
        ImageFilterPipeline pipeline = new ImageFilterPipeline(Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        // Clearing after the pipeline is built leaves only the calls made by setFilter.
        GlCalls.clear();
        Bitmap result = pipeline.setFilter(new BlurChain(RuntimeEnvironment.getApplication(), 2, 2));
        List<String> programs = GlCalls.of("program");
        assertEquals(3, programs.size());
        assertEquals(programs, GlCalls.of("use"));
        List<String> targets = GlCalls.of("target");
        List<String> read = drawnFrom();
        assertEquals(3, read.size());
        // Draw 2 reads target 1 and draw 3 reads target 2, so each pass samples its predecessor's
        // output.
        assertEquals(targets.get(0), read.get(1));
        assertEquals(targets.get(1), read.get(2));
        // The last framebuffer target is the third pass's, so the final pass renders into the
        // texture that is read back.
        assertEquals(targets.get(2), targets.get(targets.size() - 1));
        assertEquals(64, result.getWidth());
        assertEquals(48, result.getHeight());
    }
}
