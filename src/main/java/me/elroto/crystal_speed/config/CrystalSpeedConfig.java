/*
 * Holds the mod's settings as one shared instance that Gson writes to and reads from
 * crystal_speed.json in the Fabric config directory. It also turns the stored slider and percent
 * values into the counts, multipliers, offsets and angles that the rest of the mod reads. load()
 * replaces the shared instance with the file's contents or with defaults, runs fixup() to clamp
 * counts and fill the lists, and rewrites the file when the version differs or the file is
 * missing. Setters clamp their input and grow the per-index lists. Static accessors read the
 * shared instance and return neutral values while enabled is false. The copy counts set the list
 * sizes: scale lists hold one entry per copy, per-part speed lists hold one fewer, and orbit lists
 * hold one entry per orbit.
 */
package me.elroto.crystal_speed.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;

public final class CrystalSpeedConfig {
    /**
     * Pretty printing writes one field per line, so the JSON file is easy to read and edit by
     * hand.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Resolved when the class is initialised, so the Fabric loader must be available before any
     * member of this class is touched.
     */
    private static final Path PATH = FabricLoader.getInstance().getConfigDir().resolve("crystal_speed.json");
    /**
     * load() compares the stored configVersion with this value. On a mismatch it only stamps the
     * new number and saves; stored field values are not migrated beyond fixup()'s clamping.
     */
    private static final int CURRENT_VERSION = 5;

    /**
     * Starts as a default object so accessors work before load(). load() swaps the reference
     * instead of changing fields in place, so a reference obtained earlier from getInstance()
     * keeps pointing at the old object.
     */
    private static CrystalSpeedConfig INSTANCE = new CrystalSpeedConfig();

    /**
     * Gson builds the object through the no-argument constructor, so a file without this field
     * keeps CURRENT_VERSION and triggers no rewrite.
     */
    public int configVersion = CURRENT_VERSION;

    /**
     * Every static accessor checks this first and returns a neutral value, such as 1.0, 0 or
     * false, when it is off.
     */
    public boolean enabled = true;
    public float spinSpeed = 1.0f;
    public float spinMultiplier = 1.0f;
    public float bounceSpeed = 1.0f;
    public float bounceMultiplier = 1.0f;
    /**
     * Percent values: toMul clamps them to 0..500 and divides by 100, so the default 100 gives a
     * factor of 1.0.
     */
    public float outerGlassRotationSpeed = 100f;
    public float innerGlassRotationSpeed = 100f;
    public float coreRotationSpeed = 100f;
    public float bounceSpeedPercent = 100f;
    /**
     * These go through toMulExtra, whose floor is 100, so they can only speed a part up (100..5000
     * gives 1.0..50.0).
     */
    public float extraOuterGlassRotationSpeed = 100f;
    public float extraInnerGlassRotationSpeed = 100f;
    public float extraCoreRotationSpeed = 100f;
    public float extraBounceSpeed = 100f;

    // Per-part multipliers mode.
    public boolean usePerPartRotationSpeed = false;
    public boolean usePerPartBounceSpeed = false;
    /**
     * The Extra flags scale per-part values through toMulExtra (at least 1.0); the plain flags use
     * toMul (0..5.0). Each of the two can be on without the other.
     */
    public boolean usePerPartExtraRotationSpeed = false;
    public boolean usePerPartExtraBounceSpeed = false;

    /**
     * Kept within 0..16 by the setters and fixup(). Writing these fields directly skips the list
     * growth, but the getters fall back to defaults for indexes past the end of a list.
     */
    public int coreCount = 1;
    public int outerGlassCount = 1;
    public int innerGlassCount = 1;
    /**
     * extraGlassUsesGrowth() reports this flag only while enabled is true.
     */
    public boolean extraGlassUsesGrowth = false;

    // Crystal height slider (0 .. 100, where 50 gives offset 0).
    public float crystalHeight = 50f;

    // Orbit.
    public int orbitCount = 5;
    /**
     * The slider runs 0..100 and 50 gives a speed of 1.0, so the default 100 gives 2.0.
     */
    public float orbitSpeed = 100f;
    /**
     * sliderToOrbitDistance maps 0..100 to 0..2.0, so the default 43 gives 0.86.
     */
    public float orbitDistance = 43f;
    // Orbit-specific rotation speeds (0 .. 500, where 100 gives 1.0).
    public float orbitCoreRotationSpeed = 405f;
    /**
     * Clamped to 0..500 and divided by 100, so 450 gives 4.5.
     */
    public float orbitInnerGlassRotationSpeed = 450f;
    public float orbitOuterGlassRotationSpeed = 455f;

    /**
     * One slider per copy, each 0..100, where 50 gives a scale of 1.0. The lists are sized to the
     * matching count.
     */
    public List<Float> coreScales = new ArrayList<>();
    public List<Float> outerGlassScales = new ArrayList<>();
    public List<Float> innerGlassScales = new ArrayList<>();

    // Per-part multipliers (only for extra copies of each type).
    public List<Float> corePerPartRotationSpeeds = new ArrayList<>();
    /**
     * Indexed by extra copy (copy count minus one entries); each defaults to 100, which gives 1.0.
     */
    public List<Float> outerGlassPerPartRotationSpeeds = new ArrayList<>();
    public List<Float> innerGlassPerPartRotationSpeeds = new ArrayList<>();

    public List<Float> corePerPartBounceSpeeds = new ArrayList<>();
    public List<Float> outerGlassPerPartBounceSpeeds = new ArrayList<>();
    public List<Float> innerGlassPerPartBounceSpeeds = new ArrayList<>();

    /**
     * Extra lists use the 100..5000 range, so their stored entries never scale a part below 1.0.
     */
    public List<Float> corePerPartExtraRotationSpeeds = new ArrayList<>();
    public List<Float> outerGlassPerPartExtraRotationSpeeds = new ArrayList<>();
    public List<Float> innerGlassPerPartExtraRotationSpeeds = new ArrayList<>();

    public List<Float> corePerPartExtraBounceSpeeds = new ArrayList<>();
    public List<Float> outerGlassPerPartExtraBounceSpeeds = new ArrayList<>();
    public List<Float> innerGlassPerPartExtraBounceSpeeds = new ArrayList<>();

    /**
     * Wrapped in ArrayList because List.of is immutable and ensureSize/setListValue add to and set
     * entries in these lists. The five entries match the default orbitCount of 5.
     */
    public List<Float> orbitDirections = new ArrayList<>(List.of(14f, 32f, 53f, 80f, 110f));
    /**
     * Stored default 10 gives a scale of 0.2. The getter's fallback of 50 (scale 1.0) only applies
     * past the end of the list.
     */
    public List<Float> orbitSizes = new ArrayList<>(List.of(10f, 10f, 10f, 10f, 10f));

    /**
     * Returns whichever object load() installed last; the reference can change after a load.
     */
    public static CrystalSpeedConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Any read or parse failure is swallowed and leaves loaded as null, so a broken or empty file
     * falls back to defaults.
     */
    public static void load() {
        CrystalSpeedConfig loaded = null;
        if (Files.exists(PATH)) {
            try (BufferedReader reader = Files.newBufferedReader(PATH)) {
                // Gson returns null for an empty file; the null check below then covers that case
                // too.
                loaded = GSON.fromJson(reader, CrystalSpeedConfig.class);
            } catch (Exception ignored) {
            }
        }
        if (loaded == null) {
            loaded = new CrystalSpeedConfig();
        }

        INSTANCE = loaded;
        // fixup() runs before any save, so clamped values and filled lists are what get written
        // back.
        INSTANCE.fixup();

        if (INSTANCE.configVersion != CURRENT_VERSION) {
            INSTANCE.configVersion = CURRENT_VERSION;
            save();
        }

        // Writes defaults on first run. Usually skipped after the version branch above, because
        // that save normally creates the file.
        if (!Files.exists(PATH)) {
            save();
        }
    }

    /**
     * Always writes the shared instance, not the receiver. Directory creation and write errors are
     * ignored, so a failed save leaves no trace.
     */
    public static void save() {
        try {
            Files.createDirectories(PATH.getParent());
            try (BufferedWriter writer = Files.newBufferedWriter(PATH)) {
                GSON.toJson(INSTANCE, writer);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Clamps to 0..16, grows coreScales to the new count and the per-part lists to count - 1.
     * Lists never shrink, so values for removed copies come back when the count rises again. For
     * example, 3 gives at least 3 scales and 2 entries in each per-part list.
     */
    public void setCoreCount(int value) {
        this.coreCount = clampInt(value, 0, 16);
        ensureSize(this.coreScales, this.coreCount, 50f);
        ensureExtraSizesForCore();
    }

    public void setOuterGlassCount(int value) {
        this.outerGlassCount = clampInt(value, 0, 16);
        ensureSize(this.outerGlassScales, this.outerGlassCount, 50f);
        ensureExtraSizesForOuter();
    }

    public void setInnerGlassCount(int value) {
        this.innerGlassCount = clampInt(value, 0, 16);
        ensureSize(this.innerGlassScales, this.innerGlassCount, 50f);
        ensureExtraSizesForInner();
    }

    /**
     * Orbits allow up to 20. New direction slots get evenly spaced defaults through
     * ensureOrbitSizes.
     */
    public void setOrbitCount(int value) {
        this.orbitCount = clampInt(value, 0, 20);
        ensureOrbitSizes();
    }

    /**
     * The getter clamps as well, because the public field may hold any value if it was written
     * directly after loading.
     */
    public float getCrystalHeightSlider() {
        return clamp(this.crystalHeight, 0.0f, 100.0f);
    }

    public void setCrystalHeightSlider(float value) {
        this.crystalHeight = clamp(value, 0.0f, 100.0f);
    }

    public float getOrbitSpeedSlider() {
        return clamp(this.orbitSpeed, 0.0f, 100.0f);
    }

    public void setOrbitSpeedSlider(float value) {
        this.orbitSpeed = clamp(value, 0.0f, 100.0f);
    }

    public float getOrbitDistanceSlider() {
        return clamp(this.orbitDistance, 0.0f, 100.0f);
    }

    public void setOrbitDistanceSlider(float value) {
        this.orbitDistance = clamp(value, 0.0f, 100.0f);
    }

    public float getOrbitCoreRotationSpeedSlider() {
        return clamp(this.orbitCoreRotationSpeed, 0.0f, 500.0f);
    }

    public void setOrbitCoreRotationSpeedSlider(float value) {
        this.orbitCoreRotationSpeed = clamp(value, 0.0f, 500.0f);
    }

    public float getOrbitInnerGlassRotationSpeedSlider() {
        return clamp(this.orbitInnerGlassRotationSpeed, 0.0f, 500.0f);
    }

    public void setOrbitInnerGlassRotationSpeedSlider(float value) {
        this.orbitInnerGlassRotationSpeed = clamp(value, 0.0f, 500.0f);
    }

    public float getOrbitOuterGlassRotationSpeedSlider() {
        return clamp(this.orbitOuterGlassRotationSpeed, 0.0f, 500.0f);
    }

    public void setOrbitOuterGlassRotationSpeedSlider(float value) {
        this.orbitOuterGlassRotationSpeed = clamp(value, 0.0f, 500.0f);
    }

    /**
     * The fallback angle is computed from the index and the current orbitCount, so index 2 with 4
     * orbits gives 180 when the list is too short.
     */
    public float getOrbitDirectionSlider(int index) {
        return clamp(getListValue(this.orbitDirections, index, defaultOrbitDirection(index, this.orbitCount)), 0.0f, 360.0f);
    }

    public void setOrbitDirectionSlider(int index, float value) {
        // Gaps created by a far index are filled with 0 degrees, not with evenly spaced angles.
        setListValue(this.orbitDirections, index, clamp(value, 0.0f, 360.0f), 0.0f);
    }

    public float getOrbitSizeSlider(int index) {
        return clamp(getListValue(this.orbitSizes, index, 50.0f), 0.0f, 100.0f);
    }

    public void setOrbitSizeSlider(int index, float value) {
        setListValue(this.orbitSizes, index, clamp(value, 0.0f, 100.0f), 50.0f);
    }

    /**
     * The scale getters return the stored value unclamped; sliderToScaleMultiplier clamps it when
     * it is read through coreScaleMultiplier and the others.
     */
    public float getCoreScaleSlider(int index) {
        return getListValue(this.coreScales, index, 50.0f);
    }

    public void setCoreScaleSlider(int index, float value) {
        setListValue(this.coreScales, index, clamp(value, 0.0f, 100.0f), 50.0f);
    }

    public float getOuterGlassScaleSlider(int index) {
        return getListValue(this.outerGlassScales, index, 50.0f);
    }

    public void setOuterGlassScaleSlider(int index, float value) {
        setListValue(this.outerGlassScales, index, clamp(value, 0.0f, 100.0f), 50.0f);
    }

    public float getInnerGlassScaleSlider(int index) {
        return getListValue(this.innerGlassScales, index, 50.0f);
    }

    public void setInnerGlassScaleSlider(int index, float value) {
        setListValue(this.innerGlassScales, index, clamp(value, 0.0f, 100.0f), 50.0f);
    }

    /**
     * Indexes here count extra copies, so index 0 is the second copy.
     */
    public float getCorePerPartRotationSpeedSlider(int index) {
        return getListValue(this.corePerPartRotationSpeeds, index, 100.0f);
    }

    public void setCorePerPartRotationSpeedSlider(int index, float value) {
        setListValue(this.corePerPartRotationSpeeds, index, clamp(value, 0.0f, 500.0f), 100.0f);
    }

    public float getOuterPerPartRotationSpeedSlider(int index) {
        return getListValue(this.outerGlassPerPartRotationSpeeds, index, 100.0f);
    }

    public void setOuterPerPartRotationSpeedSlider(int index, float value) {
        setListValue(this.outerGlassPerPartRotationSpeeds, index, clamp(value, 0.0f, 500.0f), 100.0f);
    }

    public float getInnerPerPartRotationSpeedSlider(int index) {
        return getListValue(this.innerGlassPerPartRotationSpeeds, index, 100.0f);
    }

    public void setInnerPerPartRotationSpeedSlider(int index, float value) {
        setListValue(this.innerGlassPerPartRotationSpeeds, index, clamp(value, 0.0f, 500.0f), 100.0f);
    }

    public float getCorePerPartBounceSpeedSlider(int index) {
        return getListValue(this.corePerPartBounceSpeeds, index, 100.0f);
    }

    public void setCorePerPartBounceSpeedSlider(int index, float value) {
        setListValue(this.corePerPartBounceSpeeds, index, clamp(value, 0.0f, 500.0f), 100.0f);
    }

    public float getOuterPerPartBounceSpeedSlider(int index) {
        return getListValue(this.outerGlassPerPartBounceSpeeds, index, 100.0f);
    }

    public void setOuterPerPartBounceSpeedSlider(int index, float value) {
        setListValue(this.outerGlassPerPartBounceSpeeds, index, clamp(value, 0.0f, 500.0f), 100.0f);
    }

    public float getInnerPerPartBounceSpeedSlider(int index) {
        return getListValue(this.innerGlassPerPartBounceSpeeds, index, 100.0f);
    }

    public void setInnerPerPartBounceSpeedSlider(int index, float value) {
        setListValue(this.innerGlassPerPartBounceSpeeds, index, clamp(value, 0.0f, 500.0f), 100.0f);
    }

    public float getCorePerPartExtraRotationSpeedSlider(int index) {
        return getListValue(this.corePerPartExtraRotationSpeeds, index, 100.0f);
    }

    public void setCorePerPartExtraRotationSpeedSlider(int index, float value) {
        // Extra setters clamp to 100..5000 and fill gaps with 100, which gives 1.0.
        setListValue(this.corePerPartExtraRotationSpeeds, index, clamp(value, 100.0f, 5000.0f), 100.0f);
    }

    public float getOuterPerPartExtraRotationSpeedSlider(int index) {
        return getListValue(this.outerGlassPerPartExtraRotationSpeeds, index, 100.0f);
    }

    public void setOuterPerPartExtraRotationSpeedSlider(int index, float value) {
        setListValue(this.outerGlassPerPartExtraRotationSpeeds, index, clamp(value, 100.0f, 5000.0f), 100.0f);
    }

    public float getInnerPerPartExtraRotationSpeedSlider(int index) {
        return getListValue(this.innerGlassPerPartExtraRotationSpeeds, index, 100.0f);
    }

    public void setInnerPerPartExtraRotationSpeedSlider(int index, float value) {
        setListValue(this.innerGlassPerPartExtraRotationSpeeds, index, clamp(value, 100.0f, 5000.0f), 100.0f);
    }

    public float getCorePerPartExtraBounceSpeedSlider(int index) {
        return getListValue(this.corePerPartExtraBounceSpeeds, index, 100.0f);
    }

    public void setCorePerPartExtraBounceSpeedSlider(int index, float value) {
        setListValue(this.corePerPartExtraBounceSpeeds, index, clamp(value, 100.0f, 5000.0f), 100.0f);
    }

    public float getOuterPerPartExtraBounceSpeedSlider(int index) {
        return getListValue(this.outerGlassPerPartExtraBounceSpeeds, index, 100.0f);
    }

    public void setOuterPerPartExtraBounceSpeedSlider(int index, float value) {
        setListValue(this.outerGlassPerPartExtraBounceSpeeds, index, clamp(value, 100.0f, 5000.0f), 100.0f);
    }

    public float getInnerPerPartExtraBounceSpeedSlider(int index) {
        return getListValue(this.innerGlassPerPartExtraBounceSpeeds, index, 100.0f);
    }

    public void setInnerPerPartExtraBounceSpeedSlider(int index, float value) {
        setListValue(this.innerGlassPerPartExtraBounceSpeeds, index, clamp(value, 100.0f, 5000.0f), 100.0f);
    }

    /**
     * The base and extra factors are multiplied: outer 200 and extra 300 give 2.0 * 3.0 = 6.0.
     */
    public static float outerGlassRotationMultiplier() {
        CrystalSpeedConfig c = getInstance();
        if (!c.enabled) {
            return 1.0f;
        }
        return toMul(c.outerGlassRotationSpeed) * toMulExtra(c.extraOuterGlassRotationSpeed);
    }

    public static float innerGlassRotationMultiplier() {
        CrystalSpeedConfig c = getInstance();
        if (!c.enabled) {
            return 1.0f;
        }
        return toMul(c.innerGlassRotationSpeed) * toMulExtra(c.extraInnerGlassRotationSpeed);
    }

    public static float coreRotationMultiplier() {
        CrystalSpeedConfig c = getInstance();
        if (!c.enabled) {
            return 1.0f;
        }
        return toMul(c.coreRotationSpeed) * toMulExtra(c.extraCoreRotationSpeed);
    }

    /**
     * Reads bounceSpeedPercent, not bounceSpeed or bounceMultiplier.
     */
    public static float bounceSpeedMultiplier() {
        CrystalSpeedConfig c = getInstance();
        if (!c.enabled) {
            return 1.0f;
        }
        return toMul(c.bounceSpeedPercent) * toMulExtra(c.extraBounceSpeed);
    }

    /**
     * While disabled this reports one copy; while enabled the count may be 0.
     */
    public static int coreRenderCount() {
        CrystalSpeedConfig c = getInstance();
        if (!c.enabled) {
            return 1;
        }
        return clampInt(c.coreCount, 0, 16);
    }

    public static int outerGlassRenderCount() {
        CrystalSpeedConfig c = getInstance();
        if (!c.enabled) {
            return 1;
        }
        return clampInt(c.outerGlassCount, 0, 16);
    }

    public static int innerGlassRenderCount() {
        CrystalSpeedConfig c = getInstance();
        if (!c.enabled) {
            return 1;
        }
        return clampInt(c.innerGlassCount, 0, 16);
    }

    /**
     * Orbits are the one count that drops to 0 when disabled, so hasOrbitCopies() is false then.
     */
    public static int orbitRenderCount() {
        CrystalSpeedConfig c = getInstance();
        if (!c.enabled) {
            return 0;
        }
        return clampInt(c.orbitCount, 0, 20);
    }

    public static boolean hasOrbitCopies() {
        return orbitRenderCount() > 0;
    }

    public static boolean extraGlassUsesGrowth() {
        CrystalSpeedConfig c = getInstance();
        return c.enabled && c.extraGlassUsesGrowth;
    }

    /**
     * The slider is centred at 50: 50 gives 0, 0 gives -1.0, 100 gives 1.0 and 75 gives 0.5.
     */
    public static float crystalHeightOffset() {
        CrystalSpeedConfig c = getInstance();
        if (!c.enabled) {
            return 0.0f;
        }
        return sliderToHeightOffset(c.getCrystalHeightSlider());
    }

    /**
     * The default slider 100 gives 2.0, and 25 gives 0.5.
     */
    public static float orbitSpeedMultiplier() {
        CrystalSpeedConfig c = getInstance();
        if (!c.enabled) {
            return 1.0f;
        }
        return sliderToOrbitSpeedMultiplier(c.getOrbitSpeedSlider());
    }

    public static float orbitDistanceOffset() {
        CrystalSpeedConfig c = getInstance();
        if (!c.enabled) {
            return 0.0f;
        }
        return sliderToOrbitDistance(c.getOrbitDistanceSlider());
    }

    public static float orbitCoreRotationMultiplier() {
        CrystalSpeedConfig c = getInstance();
        if (!c.enabled) {
            return 1.0f;
        }
        return toMul(c.getOrbitCoreRotationSpeedSlider());
    }

    public static float orbitInnerGlassRotationMultiplier() {
        CrystalSpeedConfig c = getInstance();
        if (!c.enabled) {
            return 1.0f;
        }
        return toMul(c.getOrbitInnerGlassRotationSpeedSlider());
    }

    public static float orbitOuterGlassRotationMultiplier() {
        CrystalSpeedConfig c = getInstance();
        if (!c.enabled) {
            return 1.0f;
        }
        return toMul(c.getOrbitOuterGlassRotationSpeedSlider());
    }

    /**
     * Returns 0..360 degrees, or 0 when disabled.
     */
    public static float orbitDirectionDegrees(int index) {
        CrystalSpeedConfig c = getInstance();
        if (!c.enabled) {
            return 0.0f;
        }
        return c.getOrbitDirectionSlider(index);
    }

    /**
     * The stored default of 10 gives a scale of 0.2.
     */
    public static float orbitScaleMultiplier(int index) {
        CrystalSpeedConfig c = getInstance();
        if (!c.enabled) {
            return 1.0f;
        }
        return sliderToScaleMultiplier(c.getOrbitSizeSlider(index));
    }

    public static float coreScaleMultiplier(int index) {
        CrystalSpeedConfig c = getInstance();
        if (!c.enabled) {
            return 1.0f;
        }
        return sliderToScaleMultiplier(c.getCoreScaleSlider(index));
    }

    public static float outerGlassScaleMultiplier(int index) {
        CrystalSpeedConfig c = getInstance();
        if (!c.enabled) {
            return 1.0f;
        }
        return sliderToScaleMultiplier(c.getOuterGlassScaleSlider(index));
    }

    public static float innerGlassScaleMultiplier(int index) {
        CrystalSpeedConfig c = getInstance();
        if (!c.enabled) {
            return 1.0f;
        }
        return sliderToScaleMultiplier(c.getInnerGlassScaleSlider(index));
    }

    /**
     * Each enabled flag adds one factor. With neither flag set the result is 1.0. Per-part 50 with
     * extra 400 gives 0.5 * 4.0 = 2.0.
     */
    public static float corePerPartRotationMultiplier(int extraIndex) {
        CrystalSpeedConfig c = getInstance();
        if (!c.enabled) {
            return 1.0f;
        }
        float mul = 1.0f;
        if (c.usePerPartRotationSpeed) {
            mul *= toMul(c.getCorePerPartRotationSpeedSlider(extraIndex));
        }
        if (c.usePerPartExtraRotationSpeed) {
            mul *= toMulExtra(c.getCorePerPartExtraRotationSpeedSlider(extraIndex));
        }
        return mul;
    }

    public static float outerPerPartRotationMultiplier(int extraIndex) {
        CrystalSpeedConfig c = getInstance();
        if (!c.enabled) {
            return 1.0f;
        }
        float mul = 1.0f;
        if (c.usePerPartRotationSpeed) {
            mul *= toMul(c.getOuterPerPartRotationSpeedSlider(extraIndex));
        }
        if (c.usePerPartExtraRotationSpeed) {
            mul *= toMulExtra(c.getOuterPerPartExtraRotationSpeedSlider(extraIndex));
        }
        return mul;
    }

    public static float innerPerPartRotationMultiplier(int extraIndex) {
        CrystalSpeedConfig c = getInstance();
        if (!c.enabled) {
            return 1.0f;
        }
        float mul = 1.0f;
        if (c.usePerPartRotationSpeed) {
            mul *= toMul(c.getInnerPerPartRotationSpeedSlider(extraIndex));
        }
        if (c.usePerPartExtraRotationSpeed) {
            mul *= toMulExtra(c.getInnerPerPartExtraRotationSpeedSlider(extraIndex));
        }
        return mul;
    }

    /**
     * Same composition as the rotation version, but gated by the bounce flags and using the bounce
     * lists.
     */
    public static float corePerPartBounceMultiplier(int extraIndex) {
        CrystalSpeedConfig c = getInstance();
        if (!c.enabled) {
            return 1.0f;
        }
        float mul = 1.0f;
        if (c.usePerPartBounceSpeed) {
            mul *= toMul(c.getCorePerPartBounceSpeedSlider(extraIndex));
        }
        if (c.usePerPartExtraBounceSpeed) {
            mul *= toMulExtra(c.getCorePerPartExtraBounceSpeedSlider(extraIndex));
        }
        return mul;
    }

    public static float outerPerPartBounceMultiplier(int extraIndex) {
        CrystalSpeedConfig c = getInstance();
        if (!c.enabled) {
            return 1.0f;
        }
        float mul = 1.0f;
        if (c.usePerPartBounceSpeed) {
            mul *= toMul(c.getOuterPerPartBounceSpeedSlider(extraIndex));
        }
        if (c.usePerPartExtraBounceSpeed) {
            mul *= toMulExtra(c.getOuterPerPartExtraBounceSpeedSlider(extraIndex));
        }
        return mul;
    }

    public static float innerPerPartBounceMultiplier(int extraIndex) {
        CrystalSpeedConfig c = getInstance();
        if (!c.enabled) {
            return 1.0f;
        }
        float mul = 1.0f;
        if (c.usePerPartBounceSpeed) {
            mul *= toMul(c.getInnerPerPartBounceSpeedSlider(extraIndex));
        }
        if (c.usePerPartExtraBounceSpeed) {
            mul *= toMulExtra(c.getInnerPerPartExtraBounceSpeedSlider(extraIndex));
        }
        return mul;
    }

    /**
     * True as soon as any rendered copy's slider differs from the neutral 50 by more than 1e-6.
     * When the count is 0 the loop never runs and the result is false.
     */
    public static boolean hasCoreScaleOverrides() {
        CrystalSpeedConfig c = getInstance();
        if (!c.enabled) {
            return false;
        }
        int count = coreRenderCount();
        for (int i = 0; i < count; i++) {
            // The tolerance keeps float noise from counting as an override.
            if (Math.abs(c.getCoreScaleSlider(i) - 50.0f) > 1e-6f) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasOuterGlassScaleOverrides() {
        CrystalSpeedConfig c = getInstance();
        if (!c.enabled) {
            return false;
        }
        int count = outerGlassRenderCount();
        for (int i = 0; i < count; i++) {
            if (Math.abs(c.getOuterGlassScaleSlider(i) - 50.0f) > 1e-6f) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasInnerGlassScaleOverrides() {
        CrystalSpeedConfig c = getInstance();
        if (!c.enabled) {
            return false;
        }
        int count = innerGlassRenderCount();
        for (int i = 0; i < count; i++) {
            if (Math.abs(c.getInnerGlassScaleSlider(i) - 50.0f) > 1e-6f) {
                return true;
            }
        }
        return false;
    }

    /**
     * Needs more than one copy, because per-part values only apply to extra copies; a single copy
     * has no per-part entries.
     */
    public static boolean hasAnyCorePerPartSpeedTuning() {
        CrystalSpeedConfig c = getInstance();
        if (!c.enabled) {
            return false;
        }
        return coreRenderCount() > 1 && (
            c.usePerPartRotationSpeed
                || c.usePerPartBounceSpeed
                || c.usePerPartExtraRotationSpeed
                || c.usePerPartExtraBounceSpeed
        );
    }

    public static boolean hasAnyOuterPerPartSpeedTuning() {
        CrystalSpeedConfig c = getInstance();
        if (!c.enabled) {
            return false;
        }
        return outerGlassRenderCount() > 1 && (
            c.usePerPartRotationSpeed
                || c.usePerPartBounceSpeed
                || c.usePerPartExtraRotationSpeed
                || c.usePerPartExtraBounceSpeed
        );
    }

    public static boolean hasAnyInnerPerPartSpeedTuning() {
        CrystalSpeedConfig c = getInstance();
        if (!c.enabled) {
            return false;
        }
        return innerGlassRenderCount() > 1 && (
            c.usePerPartRotationSpeed
                || c.usePerPartBounceSpeed
                || c.usePerPartExtraRotationSpeed
                || c.usePerPartExtraBounceSpeed
        );
    }

    /**
     * Called by load() after parsing. It clamps counts and slider fields and replaces null lists
     * that an explicit JSON null can produce. The percent fields and list entries are not clamped
     * here; that happens when they are read.
     */
    private void fixup() {
        this.coreCount = clampInt(this.coreCount, 0, 16);
        this.outerGlassCount = clampInt(this.outerGlassCount, 0, 16);
        this.innerGlassCount = clampInt(this.innerGlassCount, 0, 16);
        this.orbitCount = clampInt(this.orbitCount, 0, 20);

        this.crystalHeight = clamp(this.crystalHeight, 0.0f, 100.0f);
        this.orbitSpeed = clamp(this.orbitSpeed, 0.0f, 100.0f);
        this.orbitDistance = clamp(this.orbitDistance, 0.0f, 100.0f);

        this.orbitCoreRotationSpeed = clamp(this.orbitCoreRotationSpeed, 0.0f, 500.0f);
        this.orbitInnerGlassRotationSpeed = clamp(this.orbitInnerGlassRotationSpeed, 0.0f, 500.0f);
        this.orbitOuterGlassRotationSpeed = clamp(this.orbitOuterGlassRotationSpeed, 0.0f, 500.0f);

        // Nulls must be replaced before the ensureSize calls below, because ensureSize silently
        // skips a null list and the list would stay null.
        if (this.coreScales == null) {
            this.coreScales = new ArrayList<>();
        }
        if (this.outerGlassScales == null) {
            this.outerGlassScales = new ArrayList<>();
        }
        if (this.innerGlassScales == null) {
            this.innerGlassScales = new ArrayList<>();
        }

        if (this.corePerPartRotationSpeeds == null) {
            this.corePerPartRotationSpeeds = new ArrayList<>();
        }
        if (this.outerGlassPerPartRotationSpeeds == null) {
            this.outerGlassPerPartRotationSpeeds = new ArrayList<>();
        }
        if (this.innerGlassPerPartRotationSpeeds == null) {
            this.innerGlassPerPartRotationSpeeds = new ArrayList<>();
        }

        if (this.corePerPartBounceSpeeds == null) {
            this.corePerPartBounceSpeeds = new ArrayList<>();
        }
        if (this.outerGlassPerPartBounceSpeeds == null) {
            this.outerGlassPerPartBounceSpeeds = new ArrayList<>();
        }
        if (this.innerGlassPerPartBounceSpeeds == null) {
            this.innerGlassPerPartBounceSpeeds = new ArrayList<>();
        }

        if (this.corePerPartExtraRotationSpeeds == null) {
            this.corePerPartExtraRotationSpeeds = new ArrayList<>();
        }
        if (this.outerGlassPerPartExtraRotationSpeeds == null) {
            this.outerGlassPerPartExtraRotationSpeeds = new ArrayList<>();
        }
        if (this.innerGlassPerPartExtraRotationSpeeds == null) {
            this.innerGlassPerPartExtraRotationSpeeds = new ArrayList<>();
        }

        if (this.corePerPartExtraBounceSpeeds == null) {
            this.corePerPartExtraBounceSpeeds = new ArrayList<>();
        }
        if (this.outerGlassPerPartExtraBounceSpeeds == null) {
            this.outerGlassPerPartExtraBounceSpeeds = new ArrayList<>();
        }
        if (this.innerGlassPerPartExtraBounceSpeeds == null) {
            this.innerGlassPerPartExtraBounceSpeeds = new ArrayList<>();
        }
        if (this.orbitDirections == null) {
            this.orbitDirections = new ArrayList<>();
        }
        if (this.orbitSizes == null) {
            this.orbitSizes = new ArrayList<>();
        }

        ensureSize(this.coreScales, this.coreCount, 50f);
        ensureSize(this.outerGlassScales, this.outerGlassCount, 50f);
        ensureSize(this.innerGlassScales, this.innerGlassCount, 50f);

        ensureExtraSizesForCore();
        ensureExtraSizesForOuter();
        ensureExtraSizesForInner();
        ensureOrbitSizes();
    }

    private void ensureExtraSizesForCore() {
        // The max() keeps the size at 0 when the count is 0; a count of 1 also gives 0 extra
        // entries.
        int size = Math.max(0, this.coreCount - 1);
        ensureSize(this.corePerPartRotationSpeeds, size, 100f);
        ensureSize(this.corePerPartBounceSpeeds, size, 100f);
        ensureSize(this.corePerPartExtraRotationSpeeds, size, 100f);
        ensureSize(this.corePerPartExtraBounceSpeeds, size, 100f);
    }

    private void ensureExtraSizesForOuter() {
        int size = Math.max(0, this.outerGlassCount - 1);
        ensureSize(this.outerGlassPerPartRotationSpeeds, size, 100f);
        ensureSize(this.outerGlassPerPartBounceSpeeds, size, 100f);
        ensureSize(this.outerGlassPerPartExtraRotationSpeeds, size, 100f);
        ensureSize(this.outerGlassPerPartExtraBounceSpeeds, size, 100f);
    }

    private void ensureExtraSizesForInner() {
        int size = Math.max(0, this.innerGlassCount - 1);
        ensureSize(this.innerGlassPerPartRotationSpeeds, size, 100f);
        ensureSize(this.innerGlassPerPartBounceSpeeds, size, 100f);
        ensureSize(this.innerGlassPerPartExtraRotationSpeeds, size, 100f);
        ensureSize(this.innerGlassPerPartExtraBounceSpeeds, size, 100f);
    }

    private void ensureOrbitSizes() {
        // Each new slot uses its own index with the current count, so growing an empty list to 4
        // gives 0, 90, 180 and 270. Existing angles are kept unchanged.
        while (this.orbitDirections.size() < this.orbitCount) {
            this.orbitDirections.add(defaultOrbitDirection(this.orbitDirections.size(), this.orbitCount));
        }
        ensureSize(this.orbitSizes, this.orbitCount, 50f);
    }

    /**
     * 0 gives 0, 50 gives 1.0 and 100 gives 2.0.
     */
    private static float sliderToScaleMultiplier(float slider) {
        float s = clamp(slider, 0.0f, 100.0f);
        return s / 50.0f;
    }

    private static float sliderToHeightOffset(float slider) {
        float s = clamp(slider, 0.0f, 100.0f);
        return (s - 50.0f) / 50.0f;
    }

    private static float sliderToOrbitSpeedMultiplier(float slider) {
        float s = clamp(slider, 0.0f, 100.0f);
        return s / 50.0f;
    }

    /**
     * Linear from 0 to 2.0; 43 gives 0.86.
     */
    private static float sliderToOrbitDistance(float slider) {
        float s = clamp(slider, 0.0f, 100.0f);
        return (s / 100.0f) * 2.0f;
    }

    /**
     * Spaces orbits evenly: count 5 with index 2 gives 144. A count of 0 or a negative index gives
     * 0 and avoids dividing by zero.
     */
    private static float defaultOrbitDirection(int index, int count) {
        if (count <= 0 || index < 0) {
            return 0.0f;
        }
        return 360.0f / count * index;
    }

    /**
     * A null entry, which JSON can store, is treated like a missing index and returns the
     * fallback.
     */
    private static float getListValue(List<Float> list, int index, float fallback) {
        if (list == null || index < 0 || index >= list.size()) {
            return fallback;
        }
        Float value = list.get(index);
        if (value == null) {
            return fallback;
        }
        return value;
    }

    /**
     * Negative indexes and null lists are ignored. Otherwise the list is padded with fill up to
     * index + 1 before the set, so index 3 on a one-entry list with fill 50 gives [old, 50, 50,
     * value].
     */
    private static void setListValue(List<Float> list, int index, float value, float fill) {
        if (index < 0) {
            return;
        }
        if (list == null) {
            return;
        }
        ensureSize(list, index + 1, fill);
        list.set(index, value);
    }

    /**
     * Only grows; it never removes entries beyond size.
     */
    private static void ensureSize(List<Float> list, int size, float fill) {
        if (list == null) {
            return;
        }
        while (list.size() < size) {
            list.add(fill);
        }
    }

    /**
     * 0..500 maps to 0..5.0; 250 gives 2.5.
     */
    private static float toMul(float percent) {
        float p = clamp(percent, 0.0f, 500.0f);
        return p / 100.0f;
    }

    /**
     * The floor of 100 means the result is never below 1.0; 50 gives 1.0 and 5000 gives 50.0.
     */
    private static float toMulExtra(float percent) {
        float p = clamp(percent, 100.0f, 5000.0f);
        return p / 100.0f;
    }

    /**
     * NaN and both infinities return min, so positive infinity gives the minimum, not the maximum.
     */
    private static float clamp(float v, float min, float max) {
        if (Float.isNaN(v) || Float.isInfinite(v)) {
            return min;
        }
        if (v < min) {
            return min;
        }
        if (v > max) {
            return max;
        }
        return v;
    }

    private static int clampInt(int v, int min, int max) {
        if (v < min) {
            return min;
        }
        if (v > max) {
            return max;
        }
        return v;
    }
}
