/*
 * Checks the settings screen that Mod Menu's entrypoint builds: its categories, saving through it,
 * and which option groups it shows. Each helper opens a new screen, so it reflects the config as
 * the test last changed it.
 */
package me.elroto.crystal_speed.config;

import static me.elroto.crystal_speed.config.CrystalSpeedConfigTest.fresh;
import static me.elroto.crystal_speed.config.CrystalSpeedConfigTest.saved;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.io.IOException;
import java.util.List;

import com.google.gson.JsonObject;
import dev.isxander.yacl3.api.ConfigCategory;
import dev.isxander.yacl3.api.Option;
import dev.isxander.yacl3.gui.YACLScreen;
import example.CrystalSpeedExample;
import org.junit.jupiter.api.Test;

class CrystalSpeedConfigScreenTest {
    /**
     * orElseThrow gives NoSuchElementException when no category has that display name.
     */
    private static ConfigCategory category(String name) {
        return CrystalSpeedExample.openScreen().config.categories().stream()
            .filter(category -> category.name().getString().equals(name)).findFirst().orElseThrow();
    }

    private static List<String> groups(String category) {
        // Each entry is "group name, space, option count", for example "Crystal 1 2" for group
        // "Crystal 1" with 2 options.
        return category(category).groups().stream().map(group -> group.name().getString() + " " + group.options().size()).toList();
    }

    @Test
    @SuppressWarnings("unchecked")
    void coreCountSavedOnTheModMenuScreenReachesTheConfigItsFileAndTheReopenedScreen() throws IOException {
        fresh();
        YACLScreen screen = CrystalSpeedExample.openScreen();
        assertEquals(List.of("General", "Render", "Orbit", "Speed", "Extra Speed"),
            screen.config.categories().stream().map(category -> category.name().getString()).toList());
        ((Option<Integer>) CrystalSpeedExample.findOption(screen, "Core Count")).requestSet(3);
        // Save applies the pending 3 through the option's binding and then writes the file. The
        // file's coreScales list is padded to three entries, and a reopened screen gains a third
        // scale option.
        screen.save();

        assertEquals(3, CrystalSpeedConfig.getInstance().coreCount);
        JsonObject saved = saved();
        assertEquals(3, saved.get("coreCount").getAsInt());
        assertEquals(3, saved.getAsJsonArray("coreScales").size());
        assertNotNull(CrystalSpeedExample.findOption(CrystalSpeedExample.openScreen(), "Core 3 Scale"));
    }

    @Test
    void perPartSpeedGroupsAppearOnlyWhenSwitchedOnAndAPartHasExtraCopies() throws IOException {
        CrystalSpeedConfig cfg = fresh();
        cfg.usePerPartRotationSpeed = true;
        cfg.usePerPartExtraBounceSpeed = true;
        // Both switches are on, but no part has extra copies yet, so neither category has a group.
        assertEquals(List.of(), groups("Speed"));
        assertEquals(List.of(), groups("Extra Speed"));

        cfg.setOuterGlassCount(3);
        // Outer count 3 gives one group of two options, one for each extra copy. Turning the
        // rotation switch off removes only the Speed group.
        assertEquals(List.of("Per Part Speed Adjustment 2"), groups("Speed"));
        assertEquals(List.of("Per Part Extra Speed Adjustment 2"), groups("Extra Speed"));
        cfg.usePerPartRotationSpeed = false;
        assertEquals(List.of(), groups("Speed"));
    }

    @Test
    void theOrbitCategoryHasAGroupPerOrbitingCrystal() throws IOException {
        CrystalSpeedConfig cfg = fresh();
        // The five default orbiters give one group each, with two options in every group.
        assertEquals(List.of("Crystal 1 2", "Crystal 2 2", "Crystal 3 2", "Crystal 4 2", "Crystal 5 2"), groups("Orbit"));
        cfg.setOrbitCount(0);
        assertEquals(List.of(), groups("Orbit"));
    }
}
