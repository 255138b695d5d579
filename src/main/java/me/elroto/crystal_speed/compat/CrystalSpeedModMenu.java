/*
 * Registers with Mod Menu so that its config button opens the screen built by
 * CrystalSpeedConfigScreen.create for the given parent screen.
 */
package me.elroto.crystal_speed.compat;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import me.elroto.crystal_speed.config.CrystalSpeedConfigScreen;

public final class CrystalSpeedModMenu implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return CrystalSpeedConfigScreen::create;
    }
}
