/*
 * Covers loading, clamping and saving of crystal_speed.json in the loader's config folder. The
 * file is shared by every test, so each one deletes or overwrites it first. fresh and saved are
 * also used by the render and screen tests.
 */
package me.elroto.crystal_speed.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import org.junit.jupiter.api.Test;

public class CrystalSpeedConfigTest {
    static final Path FILE = FabricLoader.getInstance().getConfigDir().resolve("crystal_speed.json");

    /** The config as a first start leaves it. */
    public static CrystalSpeedConfig fresh() throws IOException {
        Files.deleteIfExists(FILE);
        CrystalSpeedConfig.load();
        return CrystalSpeedConfig.getInstance();
    }

    static JsonObject saved() throws IOException {
        // Files.readString throws NoSuchFileException if no config has been written yet.
        return JsonParser.parseString(Files.readString(FILE)).getAsJsonObject();
    }

    @Test
    void clientEntrypointCreatesTheDefaultFileThenLoadsIt() throws IOException {
        Files.deleteIfExists(FILE);
        List<ClientModInitializer> clients = FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class);
        assertEquals(1, clients.size());
        // The single client entrypoint creates the default file, at version 5 with five orbits. A
        // second call loads the file edited here, so coreCount becomes 4.
        clients.get(0).onInitializeClient();
        JsonObject defaults = saved();
        assertEquals(5, defaults.get("configVersion").getAsInt());
        assertEquals(5, defaults.get("orbitCount").getAsInt());

        defaults.addProperty("coreCount", 4);
        Files.writeString(FILE, defaults.toString());
        clients.get(0).onInitializeClient();
        assertEquals(4, CrystalSpeedConfig.getInstance().coreCount);
    }

    @Test
    void anOldFileOutOfRangeLoadsClampedAndPaddedAndIsSavedAsVersion5() throws IOException {
        // Version 3 with out-of-range values and a null list: 40 clamps to 16 and -2 to 0. Height
        // 300 clamps to 100, coreScales is padded to 16 entries and the per-part lists to 15.
        Files.writeString(FILE, "{\"configVersion\": 3, \"coreCount\": 40, \"orbitCount\": -2, \"crystalHeight\": 300, \"coreScales\": null}");
        CrystalSpeedConfig.load();
        CrystalSpeedConfig cfg = CrystalSpeedConfig.getInstance();
        assertEquals(16, cfg.coreCount);
        assertEquals(0, cfg.orbitCount);
        assertEquals(100f, cfg.crystalHeight);
        assertEquals(16, cfg.coreScales.size());
        assertEquals(15, cfg.corePerPartBounceSpeeds.size());

        JsonObject saved = saved();
        assertEquals(5, saved.get("configVersion").getAsInt());
        assertEquals(16, saved.get("coreCount").getAsInt());
        assertEquals(16, saved.getAsJsonArray("coreScales").size());
    }

    @Test
    void aFileThatIsNotJsonGivesTheDefaults() throws IOException {
        fresh().coreCount = 7;
        Files.writeString(FILE, "{ \"coreCount\": 7,");
        CrystalSpeedConfig.load();
        // Truncated JSON replaces the in-memory 7 with the defaults, a core count of 1 and five
        // orbits, instead of keeping the old instance.
        assertEquals(1, CrystalSpeedConfig.getInstance().coreCount);
        assertEquals(5, CrystalSpeedConfig.getInstance().orbitCount);
    }

    @Test
    void sliderSettersClampToTheirRanges() throws IOException {
        CrystalSpeedConfig cfg = fresh();
        // Each value falls outside its slider's range: -5 clamps up to 0 and 900 down to 500. 400
        // degrees becomes 360, 50 rises to that slider's minimum of 100, NaN gives 0, and 25
        // orbits clamp to 20 with sizes padded to match.
        cfg.setCrystalHeightSlider(-5f);
        cfg.setOrbitCoreRotationSpeedSlider(900f);
        cfg.setOrbitDirectionSlider(1, 400f);
        cfg.setCorePerPartExtraRotationSpeedSlider(0, 50f);
        cfg.setOuterGlassScaleSlider(0, Float.NaN);
        cfg.setOrbitCount(25);
        assertEquals(0f, cfg.crystalHeight);
        assertEquals(500f, cfg.orbitCoreRotationSpeed);
        assertEquals(360f, cfg.getOrbitDirectionSlider(1));
        assertEquals(100f, cfg.getCorePerPartExtraRotationSpeedSlider(0));
        assertEquals(0f, cfg.getOuterGlassScaleSlider(0));
        assertEquals(20, cfg.orbitCount);
        assertEquals(20, cfg.orbitSizes.size());
    }

    @Test
    void setCoreCountPadsTheScaleAndPerPartLists() throws IOException {
        CrystalSpeedConfig cfg = fresh();
        // Four cores give four scales of 50 and three per-part entries of 100, one for each extra
        // copy.
        cfg.setCoreCount(4);
        assertEquals(List.of(50f, 50f, 50f, 50f), cfg.coreScales);
        assertEquals(List.of(100f, 100f, 100f), cfg.corePerPartRotationSpeeds);
        assertEquals(3, cfg.corePerPartExtraBounceSpeeds.size());
        // -1 clamps to 0, but the lists keep their four entries, so larger counts set later find
        // their old values.
        cfg.setCoreCount(-1);
        assertEquals(0, cfg.coreCount);
        assertEquals(4, cfg.coreScales.size());
    }

    @Test
    void multipliersClampThePercentagesAndAreOneWhenDisabled() throws IOException {
        CrystalSpeedConfig cfg = fresh();
        // 900% clamps to a multiplier of 5, and -20% clamps to 0 whatever the extra speed. At
        // 100%, the 9000 extra speed brings the bounce multiplier to 50.
        cfg.coreRotationSpeed = 900f;
        cfg.extraCoreRotationSpeed = 10f;
        cfg.bounceSpeedPercent = -20f;
        cfg.extraBounceSpeed = 9000f;
        assertEquals(5f, CrystalSpeedConfig.coreRotationMultiplier());
        assertEquals(0f, CrystalSpeedConfig.bounceSpeedMultiplier());
        cfg.bounceSpeedPercent = 100f;
        assertEquals(50f, CrystalSpeedConfig.bounceSpeedMultiplier());

        // Disabled, both multipliers are 1 and the height offset is 0, whatever the stored
        // percentages.
        cfg.enabled = false;
        assertEquals(1f, CrystalSpeedConfig.coreRotationMultiplier());
        assertEquals(1f, CrystalSpeedConfig.bounceSpeedMultiplier());
        assertEquals(0f, CrystalSpeedConfig.crystalHeightOffset());
    }
}
