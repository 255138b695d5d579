// The example host: does what the game does at start, draws End Crystal frames and works the settings screen as Mod Menu opens it,
// through the stand-in loader, Minecraft, Mod Menu and YACL.
package example;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Stream;

import com.terraformersmc.modmenu.api.ModMenuApi;
import dev.isxander.yacl3.api.ConfigCategory;
import dev.isxander.yacl3.api.Option;
import dev.isxander.yacl3.api.OptionGroup;
import dev.isxander.yacl3.gui.YACLScreen;
import me.elroto.crystal_opacity.util.CrystalOpacityRenderState;
import me.elroto.crystal_speed.api.CrystalSpeedRenderMarker;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_10014;
import net.minecraft.class_11659;
import net.minecraft.class_12075;
import net.minecraft.class_1511;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_892;
import org.joml.Vector3f;

public final class CrystalSpeedExample {
    private CrystalSpeedExample() {
    }

    /**
     * Runs the `client` entrypoints as the game does at start, then prints a frame and the screen.
     * Each argument `Name=value` requests a value for the option shown as Name. Nothing is saved
     * when there are no arguments.
     */
    public static void main(String[] args) {
        Path config = FabricLoader.getInstance().getConfigDir().resolve("crystal_speed.json");
        // Checked before the entrypoints run, because the client entrypoint writes the file when
        // it is missing.
        boolean existed = Files.exists(config);
        FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
        System.out.println((existed ? "loaded " : "created ") + config);
        printFrame(drawFrame());

        YACLScreen screen = openScreen();
        printScreen(screen);
        if (args.length == 0) {
            return;
        }
        for (String arg : args) {
            // The name is the text before the last '=', so "Core Count=3" gives "Core Count". Text
            // with no '=' gives an empty name, because lastIndexOf is -1 and max turns it into 0.
            String name = arg.substring(0, Math.max(0, arg.lastIndexOf('=')));
            Option<?> option = findOption(screen, name);
            if (option == null) {
                // An empty name means there was no '=', so the whole argument is printed instead.
                System.out.println("No option named \"" + (name.isEmpty() ? arg : name) + "\": skipped");
            } else {
                // The +1 skips the '=' itself.
                request(option, arg.substring(name.length() + 1));
            }
        }
        // requestSet only changes pending values, and the config is untouched until this save
        // applies them.
        screen.save();
        // A fresh screen is built from the config, so it shows what was stored rather than what
        // was requested.
        printScreen(openScreen());
        printFrame(drawFrame());
    }

    /** Opens the settings screen as Mod Menu does: through the factory of the `modmenu` entrypoint. */
    public static YACLScreen openScreen() {
        // Only the first `modmenu` entrypoint is used. An empty list throws
        // IndexOutOfBoundsException.
        ModMenuApi modMenu = FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class).get(0);
        // A null parent means there is no screen to return to. The cast throws if the factory
        // builds anything but a YACLScreen.
        return (YACLScreen) modMenu.getModConfigScreenFactory().create(null);
    }

    /** The options of a category, its groups' included. */
    public static Stream<Option<?>> options(ConfigCategory category) {
        // Ungrouped options come first, then each group's options in group order.
        return Stream.concat(category.options().stream(), category.groups().stream().flatMap(group -> group.options().stream()));
    }

    /**
     * Matches the shown name exactly, including case. The first match across all categories wins,
     * and null means none matched.
     */
    public static Option<?> findOption(YACLScreen screen, String name) {
        return screen.config.categories().stream().flatMap(CrystalSpeedExample::options)
            .filter(option -> option.name().getString().equals(name)).findFirst().orElse(null);
    }

    /** Asks the option for a value written as text, of the option's own type. */
    @SuppressWarnings("unchecked")
    private static <T> void request(Option<T> option, String value) {
        // The type is read from the pending value. Anything neither Integer nor Float is parsed as
        // Boolean, where any text but "true" in any case gives false. Bad numeric text throws
        // NumberFormatException, which ends main before the save.
        Object current = option.pendingValue();
        Object parsed = current instanceof Integer ? Integer.valueOf(value)
            : current instanceof Float ? Float.valueOf(value) : Boolean.valueOf(value);
        option.requestSet((T) parsed);
    }

    private static void printScreen(YACLScreen screen) {
        System.out.println("Screen: " + screen.title.getString());
        for (ConfigCategory category : screen.config.categories()) {
            System.out.printf("%s: %d options, %d groups%n", category.name().getString(), category.options().size(), category.groups().size());
            category.options().forEach(option -> System.out.println("  " + option.name().getString() + " = " + option.pendingValue()));
            for (OptionGroup group : category.groups()) {
                System.out.printf("  %s: %d options%n", group.name().getString(), group.options().size());
                group.options().forEach(option -> System.out.println("    " + option.name().getString() + " = " + option.pendingValue()));
            }
        }
    }

    /** A box as drawn: the marker's layer while it was drawn, and the bounds of its 24 vertices. */
    public record Box(CrystalSpeedRenderMarker.Layer layer, Vector3f min, Vector3f max) {
        public Vector3f centre() {
            // Example: min (0, 0, 0) and max (1, 2, 0) give (0.5, 1, 0).
            return new Vector3f(min).add(max).mul(0.5F);
        }

        public Vector3f size() {
            return new Vector3f(max).sub(min);
        }
    }

    /** One frame: whether the base was drawn, the bounce's y offset, the boxes, and Crystal Opacity's enters and exits. */
    public record Frame(boolean baseDrawn, float yOffset, List<Box> boxes, int opacityEnters, int opacityExits) {
        /**
         * Filtering keeps draw order, so index 0 is the first box drawn on that layer.
         */
        public List<Box> boxes(CrystalSpeedRenderMarker.Layer layer) {
            return boxes.stream().filter(box -> box.layer() == layer).toList();
        }
    }

    /** Draws one frame of an End Crystal of age 20 at tickDelta 0.5, as the game's renderer does. */
    public static Frame drawFrame() {
        return drawFrame(20);
    }

    /** Draws one frame with an End Crystal of each age at tickDelta 0.5: all are submitted, then drawn, as the game does; the frame's base and y offset are the last crystal's. */
    public static Frame drawFrame(int... ages) {
        class_892 renderer = new class_892();
        class_10014 state = null;

        List<Box> boxes = new ArrayList<>();
        // Every 24 consecutive vertices make one box, a cube's 6 faces of 4 vertices each. The
        // layer is read at a box's first vertex, so a box must not straddle a layer change.
        class_4588 vertices = new class_4588() {
            private int count;

            @Override
            public void method_23919(float x, float y, float z, int color, float u, float v, int overlay, int light,
                                     float normalX, float normalY, float normalZ) {
                Vector3f position = new Vector3f(x, y, z);
                if (count++ % 24 == 0) {
                    boxes.add(new Box(CrystalSpeedRenderMarker.current(), new Vector3f(position), new Vector3f(position)));
                }
                // Grows the last box's bounds in place. Box keeps these same vectors.
                boxes.get(boxes.size() - 1).min().min(position);
                boxes.get(boxes.size() - 1).max().max(position);
            }
        };
        // These counters are static and would otherwise add up across frames.
        CrystalOpacityRenderState.enters = 0;
        CrystalOpacityRenderState.exits = 0;
        // The queue only collects submissions. Vertices reach the consumer at queue.draw(), so the
        // marker layer read there is the one set while drawing.
        class_11659 queue = new class_11659(vertices);
        for (int age : ages) {
            class_1511 crystal = new class_1511();
            // With the tickDelta of 0.5 below, age 20 is drawn as 20.5.
            crystal.age = age;
            state = new class_10014();
            renderer.method_62417(crystal, state, 0.5F);
            renderer.method_3908(state, new class_4587(), queue, new class_12075());
        }
        queue.draw();
        // Empty ages leave state null, which throws here.
        return new Frame(state.baseVisible, class_892.method_23155(state.field_53328), boxes,
            CrystalOpacityRenderState.enters, CrystalOpacityRenderState.exits);
    }

    private static void printFrame(Frame frame) {
        // Locale.ROOT keeps '.' as the decimal separator whatever the default locale is.
        System.out.printf(Locale.ROOT, "Frame: base drawn %s, y offset %.2f%n", frame.baseDrawn(), frame.yOffset());
        for (CrystalSpeedRenderMarker.Layer layer : CrystalSpeedRenderMarker.Layer.values()) {
            List<Box> boxes = frame.boxes(layer);
            if (!boxes.isEmpty()) {
                System.out.println(layer + " " + boxes.size());
            }
            for (Box box : boxes) {
                System.out.printf(Locale.ROOT, "  centre %s size %s%n", format(box.centre()), format(box.size()));
            }
        }
        System.out.printf("Crystal Opacity: %d enters, %d exits%n", frame.opacityEnters(), frame.opacityExits());
    }

    private static String format(Vector3f vector) {
        return String.format(Locale.ROOT, "(%.2f, %.2f, %.2f)", vector.x, vector.y, vector.z);
    }
}
