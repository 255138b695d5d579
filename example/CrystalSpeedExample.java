// The example host: does what the game does at start, through the stand-in loader.
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;

public final class CrystalSpeedExample {
    private CrystalSpeedExample() {
    }

    public static void main(String[] args) {
        Path config = FabricLoader.getInstance().getConfigDir().resolve("crystal_speed.json");
        boolean existed = Files.exists(config);
        FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
        System.out.println((existed ? "loaded " : "created ") + config);
    }
}
