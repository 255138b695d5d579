// Stand-in for Fabric Loader's launcher: a Java agent that starts Mixin with the configs named in each fabric.mod.json.
package net.fabricmc.loader.impl.launch;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.security.ProtectionDomain;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import net.fabricmc.loader.api.FabricLoader;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

public final class LoaderAgent {
    private LoaderAgent() {
    }

    public static void premain(String args, Instrumentation instrumentation) throws ReflectiveOperationException {
        System.setProperty("mixin.service", LoaderMixinService.class.getName());
        MixinBootstrap.init();
        for (JsonObject mod : FabricLoader.mods()) {
            if (mod.has("mixins")) {
                for (JsonElement config : mod.getAsJsonArray("mixins")) {
                    Mixins.addConfiguration(config.getAsString());
                }
            }
        }
        // As Fabric does: without these phases no mixin applies.
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        // The side is fixed to client here; Fabric sets it from the environment it launches in.
        MixinEnvironment.getCurrentEnvironment().setSide(MixinEnvironment.Side.CLIENT);

        instrumentation.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                // Only classes from the system class loader are transformed; Fabric transforms the
                // classes loaded through its own game class loader.
                if (loader != ClassLoader.getSystemClassLoader() || name == null) {
                    return null;
                }
                try {
                    String className = name.replace('/', '.');
                    return LoaderMixinService.transformer().transformClassBytes(className, className, bytes);
                } catch (Throwable t) {
                    t.printStackTrace();
                    return null;
                }
            }
        });
    }
}
