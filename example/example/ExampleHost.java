// Plays the host (NeoForge and Minecraft) on the stand-ins in stubs/: constructs the mod, loads
// its config file, then builds the vanilla noise-based generators and prints what the mod made of
// their settings. Not part of the mod's jar.
package example;

import com.jalrolin.niceworldgen.NiceWorldGen;
import com.jalrolin.niceworldgen.NiceWorldGenClient;
import com.jalrolin.niceworldgen.worldgen.NWGNoiseRouters;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.levelgen.DensityFunction;
import net.minecraft.world.level.levelgen.DensityFunctions;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraft.world.level.levelgen.NoiseRouter;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;

/**
 * Y levels sampled for each table; generate skips those outside a dimension's range, so the nether
 * (0 to 127) prints six rows, the end (0 to 255) eight and the overworld family all twelve.
 */
public final class ExampleHost {

    private static final int[] HEIGHTS = {-64, -50, -40, 0, 10, 40, 64, 100, 127, 200, 255, 319};

    public static void main(String[] args) throws Exception {
        // The first argument names the game directory, relative "run" by default; config files are
        // read from its config folder.
        Path gameDir = Path.of(args.length > 0 ? args[0] : "run");

        // 1. Mod construction, with the mod bus and container, and the client entry.
        IEventBus modBus = BusBuilder.builder().build();
        // The container's mod id becomes the prefix of each config file name that registerConfig
        // builds, so it must be the mod's own id.
        ModContainer container = new ModContainer(NiceWorldGen.MODID);
        // The mod's constructor gets the bus and container and registers its configs on the
        // container, which step 3 then loads.
        new NiceWorldGen(modBus, container);
        new NiceWorldGenClient();

        // 2. The mod's @EventBusSubscriber(bus = MOD) classes with its mod id go on the mod bus.
        Path classes = Path.of(NiceWorldGen.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        // The package directory is found under the location the mod's classes were loaded from,
        // and every class file below it, nested packages included, is examined.
        Path modPackage = classes.resolve(NiceWorldGen.class.getPackageName().replace('.', File.separatorChar));
        try (Stream<Path> files = Files.walk(modPackage)) {
            // Casting the method reference to Iterable lets the stream feed a for-each loop; the
            // try block closes the walk's directory handles.
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                // For example com/jalrolin/niceworldgen/Config.class under the class root becomes
                // com.jalrolin.niceworldgen.Config.class, and the suffix is cut on the next line;
                // nested classes keep their $ and load the same way.
                String name = classes.relativize(file).toString().replace(File.separatorChar, '.');
                // Class.forName also initializes each class, so static initializers of every mod
                // class run here, before any config is loaded.
                Class<?> type = Class.forName(name.substring(0, name.length() - ".class".length()));
                EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
                // GAME is the annotation's default bus, so only classes that ask for MOD
                // explicitly and carry this mod id are registered; the rest are skipped silently.
                if (subscriber != null && subscriber.bus() == EventBusSubscriber.Bus.MOD
                        && subscriber.modid().equals(container.getModId())) {
                    // Registering a class rather than an instance hooks up its static event
                    // handlers, such as the config listener that mirrors loaded values.
                    modBus.register(type);
                }
            }
        }

        // 3. Each config is loaded from its file (written with the defaults when missing).
        for (ModConfig config : container.getConfigs()) {
            // The file name comes from ModContainer.registerConfig, <modid>-<type>.toml in lower
            // case, under the game directory's config folder.
            Path file = gameDir.resolve("config").resolve(config.getFileName());
            config.getSpec().load(file);
            System.out.println("Config file: " + file.toAbsolutePath());
            // The event is posted only after the spec has loaded its file, so listeners read the
            // new values; it is posted once per config and carries no config, so every listener
            // hears each post.
            modBus.post(new ModConfigEvent.Loading());
        }

        // 4. The world's generators, each constructed with its settings passed through maybePatch,
        // as the mod's mixin does in the constructor.
        generate(NoiseGeneratorSettings.OVERWORLD, -64, 319, true);
        generate(NoiseGeneratorSettings.LARGE_BIOMES, -64, 319, true);
        generate(NoiseGeneratorSettings.AMPLIFIED, -64, 319, true);
        generate(NoiseGeneratorSettings.NETHER, 0, 127, false);
        generate(NoiseGeneratorSettings.END, 0, 255, false);
    }

    /**
     * Builds minimal settings for one dimension key, runs them through the generator as the mixin
     * would and prints vanilla and resulting densities side by side; the aquifers flag sets both
     * aquifersEnabled and oreVeinsEnabled.
     */
    private static void generate(ResourceKey<NoiseGeneratorSettings> key, int minY, int maxY, boolean aquifers) {
        DensityFunction zero = DensityFunctions.zero();
        // In the overworld Y0 gives 1 - 2 * 64 / 383, about 0.666, and Y319 gives -1.0.
        DensityFunction depth = DensityFunctions.yClampedGradient(minY, maxY, 1.0, -1.0);
        // Caves every 20 blocks: open (negative) and solid (positive) in turn.
        DensityFunction caves = context -> 0.4 * Math.cos(context.blockY() * Math.PI / 10);
        // In record order: floodedness is the constant 0.4, depth is the gradient,
        // initialDensityWithoutJaggedness is 0.6 times depth (about 0.4 at overworld Y0) and
        // finalDensity is the cave wave; all else is zero.
        NoiseRouter router = new NoiseRouter(zero, DensityFunctions.constant(0.4), zero, zero,
            zero, zero, zero, zero, depth, zero, DensityFunctions.mul(depth, DensityFunctions.constant(0.6)),
            caves, zero, zero, zero);
        // A Reference with the vanilla key is what maybePatch recognizes, while keyless direct
        // holders come back untouched. The height string only labels noiseSettings, and the
        // surface rule is left null.
        Holder<NoiseGeneratorSettings> vanilla = new Holder.Reference<>(key, new NoiseGeneratorSettings(
            "min_y=" + minY + " height=" + (maxY - minY + 1), "minecraft:stone", "minecraft:water", router,
            null, List.of(), 63, false, aquifers, aquifers, false));

        // maybePatch runs before the generator is constructed, as the mixin does at the
        // constructor's head, and the generator keeps whatever holder it is given.
        Holder<NoiseGeneratorSettings> settings =
            new NoiseBasedChunkGenerator(NWGNoiseRouters.maybePatch(vanilla)).generatorSettings();
        NoiseRouter now = settings.value().noiseRouter();
        // maybePatch hands back the very same holder when it leaves a key alone, so the identity
        // check tells vanilla from replaced.
        System.out.printf("%n%s: %s, aquifersEnabled=%s%n", key.location(),
            settings == vanilla ? "vanilla" : "replaced", settings.value().aquifersEnabled());
        System.out.println("     y  depth (vanilla -> now)  initial density      final density        floodedness");
        for (int y : HEIGHTS) {
            if (y < minY || y > maxY) continue;
            // Sampled at x = z = 0; the vanilla columns come from the local router, the others
            // from the settings the generator kept.
            DensityFunction.FunctionContext at = new DensityFunction.SinglePointContext(0, y, 0);
            System.out.printf("%6d%s%s%s%s%n", y,
                values(router.depth(), now.depth(), at),
                values(router.initialDensityWithoutJaggedness(), now.initialDensityWithoutJaggedness(), at),
                values(router.finalDensity(), now.finalDensity(), at),
                values(router.fluidLevelFloodednessNoise(), now.fluidLevelFloodednessNoise(), at));
        }
    }

    private static String values(DensityFunction vanilla, DensityFunction now, DensityFunction.FunctionContext at) {
        // Each pair is vanilla then current value, three decimals in a seven-wide field.
        return String.format("  %7.3f -> %7.3f", vanilla.compute(at), now.compute(at));
    }
}
