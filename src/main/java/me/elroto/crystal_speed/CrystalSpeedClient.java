/*
 * Fabric client entry point; when the client mod initializes, it loads the crystal_speed
 * configuration a single time.
 */
package me.elroto.crystal_speed;

import me.elroto.crystal_speed.config.CrystalSpeedConfig;

import net.fabricmc.api.ClientModInitializer;

public final class CrystalSpeedClient implements ClientModInitializer {
    public static final String MOD_ID = "crystal_speed";

    @Override
    public void onInitializeClient() {
        CrystalSpeedConfig.load();
    }
}
