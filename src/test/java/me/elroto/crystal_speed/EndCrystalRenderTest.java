/*
 * Draws End Crystal frames through CrystalSpeedExample.drawFrame and checks how config values
 * move, size and label the drawn boxes. Each test calls fresh() and then changes the returned
 * instance directly, so the next drawFrame reads the new values without saving. Boxes are told
 * apart by the marker layer recorded while their vertices were drawn.
 */
package me.elroto.crystal_speed;

import static me.elroto.crystal_speed.api.CrystalSpeedRenderMarker.Layer.CORE;
import static me.elroto.crystal_speed.api.CrystalSpeedRenderMarker.Layer.INNER_BASE;
import static me.elroto.crystal_speed.api.CrystalSpeedRenderMarker.Layer.INNER_EXTRA;
import static me.elroto.crystal_speed.api.CrystalSpeedRenderMarker.Layer.NONE;
import static me.elroto.crystal_speed.api.CrystalSpeedRenderMarker.Layer.OUTER_BASE;
import static me.elroto.crystal_speed.api.CrystalSpeedRenderMarker.Layer.OUTER_EXTRA;
import static me.elroto.crystal_speed.config.CrystalSpeedConfigTest.fresh;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import example.CrystalSpeedExample;
import example.CrystalSpeedExample.Frame;
import me.elroto.crystal_speed.api.CrystalSpeedRenderMarker;
import me.elroto.crystal_speed.config.CrystalSpeedConfig;
import net.minecraft.class_1511;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

class EndCrystalRenderTest {
    /** The frames drawn are of age 20.5: the spin is 61.5 degrees. */
    private static final float AGE = 20.5F;

    /**
     * Maps an age to a y offset: f runs from 0 to 1, so the result runs from -1.4 to -0.6. At age
     * 20.5, sin(4.1) ≈ -0.818 gives f ≈ 0.091 and about -1.360. Tests compare only differences of
     * this value.
     */
    private static float vanillaBounce(float age) {
        float f = (float) Math.sin(age * 0.2F) / 2.0F + 0.5F;
        return (f * f + f) * 0.4F - 1.4F;
    }

    /**
     * A layer with no boxes gets no key, which is why the expected maps list only the layers that
     * appear; map equality ignores the TreeMap order.
     */
    private static Map<CrystalSpeedRenderMarker.Layer, Integer> layers(Frame frame) {
        Map<CrystalSpeedRenderMarker.Layer, Integer> counts = new TreeMap<>();
        frame.boxes().forEach(box -> counts.merge(box.layer(), 1, Integer::sum));
        return counts;
    }

    /**
     * get(0) throws IndexOutOfBoundsException when the frame has no CORE box.
     */
    private static float coreY(Frame frame) {
        return frame.boxes(CORE).get(0).centre().y;
    }

    @Test
    void theBaseIsHiddenThoughTheCrystalShowsItsBottom() throws IOException {
        fresh();
        // The new crystal reports its bottom as shown, yet the default config still hides the
        // base.
        assertTrue(new class_1511().method_6836());
        assertFalse(CrystalSpeedExample.drawFrame().baseDrawn());
    }

    @Test
    void bounceSpeedScalesTheAgeOfTheBounceAndHeightLiftsTheCrystal() throws IOException {
        CrystalSpeedConfig cfg = fresh();
        float vanillaY = coreY(CrystalSpeedExample.drawFrame());
        cfg.bounceSpeedPercent = 200f;
        // At 200% the bounce is read at twice the age, so the core should rise by bounce(41) -
        // bounce(20.5).
        assertEquals(vanillaBounce(2 * AGE) - vanillaBounce(AGE), coreY(CrystalSpeedExample.drawFrame()) - vanillaY, 1e-4);
        // Speed goes back to 100 first, so the next difference comes from height alone: slider 100
        // lifts the core by exactly one block.
        cfg.bounceSpeedPercent = 100f;
        cfg.setCrystalHeightSlider(100f);
        assertEquals(1f, coreY(CrystalSpeedExample.drawFrame()) - vanillaY, 1e-4);
    }

    @Test
    void extraCopiesAreDrawnTiltedOrGrownAndScaled() throws IOException {
        CrystalSpeedConfig cfg = fresh();
        // With no orbiters only the main crystal is drawn. Outer count 2 gives one base and one
        // extra copy, and inner count 4 gives one base and three extras.
        cfg.setOrbitCount(0);
        cfg.setCoreCount(3);
        cfg.setOuterGlassCount(2);
        cfg.setInnerGlassCount(4);
        cfg.setCoreScaleSlider(0, 100f);
        Frame frame = CrystalSpeedExample.drawFrame();
        assertEquals(Map.of(CORE, 3, OUTER_BASE, 1, OUTER_EXTRA, 1, INNER_BASE, 1, INNER_EXTRA, 3), layers(frame));
        // Scale slider 100 doubles the first core's height to 2 × 6/16 = 0.75.
        assertEquals(2 * 6 / 16f, frame.boxes(CORE).get(0).size().y, 1e-4);
        // A tilted extra copy has an axis-aligned height above the upright 8/16.
        assertTrue(frame.boxes(OUTER_EXTRA).get(0).size().y > 8 / 16f + 0.01f);

        cfg.extraGlassUsesGrowth = true;
        // With growth instead of tilt, the copy stays upright and grows by 1.5%: 8/16 × 1.015 =
        // 0.5075.
        assertEquals(8 / 16f * 1.015f, CrystalSpeedExample.drawFrame().boxes(OUTER_EXTRA).get(0).size().y, 1e-4);
    }

    @Test
    void rotationAndPerPartBounceSpeedsMoveTheCopies() throws IOException {
        CrystalSpeedConfig cfg = fresh();
        cfg.setOrbitCount(0);
        cfg.setCoreCount(2);
        float vanillaWidth = CrystalSpeedExample.drawFrame().boxes(CORE).get(0).size().x;
        cfg.coreRotationSpeed = 0f;
        // Spin turns the cube, so its axis-aligned width depends on the angle; speed 0 gives
        // another angle than the default one.
        assertNotEquals(vanillaWidth, CrystalSpeedExample.drawFrame().boxes(CORE).get(0).size().x, 1e-3);

        cfg.usePerPartBounceSpeed = true;
        cfg.setCorePerPartBounceSpeedSlider(0, 200f);
        List<CrystalSpeedExample.Box> cores = CrystalSpeedExample.drawFrame().boxes(CORE);
        // Per-part slider 0 acts on the second core box, the first extra copy.
        assertEquals(vanillaBounce(2 * AGE) - vanillaBounce(AGE), cores.get(1).centre().y - cores.get(0).centre().y, 1e-4);
    }

    @Test
    void orbitingCrystalsCircleTheMainOneAtTheirDistanceDirectionAndSpeed() throws IOException {
        CrystalSpeedConfig cfg = fresh();
        cfg.setOrbitCount(3);
        cfg.setOrbitDistanceSlider(50f);
        cfg.setOrbitSpeedSlider(0f);
        cfg.setOrbitDirectionSlider(0, 90f);
        cfg.setOrbitSizeSlider(0, 100f);
        Frame frame = CrystalSpeedExample.drawFrame();
        assertEquals(Map.of(CORE, 4, OUTER_BASE, 4, INNER_BASE, 4), layers(frame));
        List<CrystalSpeedExample.Box> cores = frame.boxes(CORE);
        Vector3f offset = cores.get(1).centre().sub(cores.get(0).centre());
        // Direction 90 puts the first orbiter at +z, and distance slider 50 places it one block
        // from the main core.
        assertEquals(0f, offset.distance(0f, 0f, 1f), 1e-4);
        assertEquals(2 * 6 / 16f, cores.get(1).size().y, 1e-4);

        cfg.setOrbitSpeedSlider(50f);
        cores = CrystalSpeedExample.drawFrame().boxes(CORE);
        // At speed 50 the first orbiter sits sin(123°) ≈ 0.839 above the main core.
        assertEquals(Math.sin(Math.toRadians(AGE * 3 * 2)), cores.get(1).centre().y - cores.get(0).centre().y, 1e-4);
    }

    @Test
    void eachCrystalOfAFrameIsDrawnAtItsOwnAge() throws IOException {
        CrystalSpeedConfig cfg = fresh();
        cfg.setCoreCount(2);
        cfg.usePerPartBounceSpeed = true;
        cfg.setCorePerPartBounceSpeedSlider(0, 200f);
        List<CrystalSpeedExample.Box> alone = CrystalSpeedExample.drawFrame(0).boxes();
        // The age-0 crystal drawn together with an age-20 one must give exactly its lone boxes, by
        // exact float equality. All crystals are submitted before queue.draw, so no state may leak
        // between them.
        assertEquals(alone, CrystalSpeedExample.drawFrame(0, 20).boxes().subList(0, alone.size()));
    }

    @Test
    void disabledTheCrystalIsDrawnAsVanillaDrawsIt() throws IOException {
        CrystalSpeedConfig cfg = fresh();
        cfg.setCoreCount(3);
        cfg.enabled = false;
        // Disabled, the core count is ignored: only three unmarked boxes, one per part.
        assertEquals(Map.of(NONE, 3), layers(CrystalSpeedExample.drawFrame()));
    }

    @Test
    void theMarkerNamesTheLayerBeingDrawnAndNoneAfter() throws IOException {
        CrystalSpeedConfig cfg = fresh();
        cfg.setOuterGlassCount(2);
        cfg.setInnerGlassCount(2);
        Frame frame = CrystalSpeedExample.drawFrame();
        // The main crystal and five default orbiters give 6 boxes of each base layer. The counts
        // of 2 add one extra copy each, on a single crystal.
        assertEquals(Map.of(CORE, 6, OUTER_BASE, 6, OUTER_EXTRA, 1, INNER_BASE, 6, INNER_EXTRA, 1), layers(frame));
        assertEquals(NONE, CrystalSpeedRenderMarker.current());
    }

    @Test
    void eachDrawnCopyEntersAndLeavesCrystalOpacityOnce() throws IOException {
        fresh();
        Frame frame = CrystalSpeedExample.drawFrame();
        // Six crystals with three parts each make 18 boxes, and each box enters and exits Crystal
        // Opacity once.
        assertEquals(18, frame.boxes().size());
        assertEquals(18, frame.opacityEnters());
        assertEquals(18, frame.opacityExits());
    }

    @Test
    void perPartSpeedsActOnlyOnPartsWithExtraCopies() throws IOException {
        CrystalSpeedConfig cfg = fresh();
        cfg.setOrbitCount(0);
        cfg.usePerPartBounceSpeed = true;
        // With no extra copies, even per-part speeds leave all three boxes unmarked.
        assertEquals(Map.of(NONE, 3), layers(CrystalSpeedExample.drawFrame()));
        cfg.setCoreCount(2);
        assertEquals(Map.of(NONE, 2, CORE, 2), layers(CrystalSpeedExample.drawFrame()));
    }

    @Test
    void theTiltOfExtraGlassGrowsWithTheCountUpToItsCap() throws IOException {
        CrystalSpeedConfig cfg = fresh();
        cfg.setOrbitCount(0);
        float[] heights = new float[5];
        int[] counts = {2, 4, 8, 14, 16};
        for (int i = 0; i < counts.length; i++) {
            // The copy halfway round stands at the same angle whatever the count: only its tilt changes.
            cfg.setOuterGlassCount(counts[i]);
            // Index count/2 - 1 picks copy count/2 of the count - 1 extras: index 0 for count 2,
            // index 6 for count 14.
            heights[i] = CrystalSpeedExample.drawFrame().boxes(OUTER_EXTRA).get(counts[i] / 2 - 1).size().y;
        }
        assertTrue(heights[0] < heights[1] && heights[1] < heights[2] && heights[2] < heights[3]);
        // Equal at 14 and 16: the tilt has reached its cap by 14.
        assertEquals(heights[3], heights[4], 1e-4);
    }

    @Test
    void orbitDirectionsDefaultToEvenSpacing() throws IOException {
        CrystalSpeedConfig cfg = fresh();
        cfg.orbitDirections.clear();
        cfg.setOrbitCount(4);
        // Clearing first shows that the list is refilled rather than kept: four orbiters get 360/4
        // = 90° steps from 0.
        assertEquals(List.of(0f, 90f, 180f, 270f), cfg.orbitDirections);
    }
}
