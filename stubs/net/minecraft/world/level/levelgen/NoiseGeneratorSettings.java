// Stand-in for Minecraft's NoiseGeneratorSettings (the host is not served here): a dimension's
// noise settings. Fields the mod only copies are plain types.
package net.minecraft.world.level.levelgen;

import java.util.List;

import net.minecraft.resources.ResourceKey;

public record NoiseGeneratorSettings(
        Object noiseSettings,
        String defaultBlock,
        String defaultFluid,
        NoiseRouter noiseRouter,
        Object surfaceRule,
        List<?> spawnTarget,
        int seaLevel,
        boolean disableMobGeneration,
        boolean aquifersEnabled,
        boolean oreVeinsEnabled,
        boolean useLegacyRandomSource) {

    /**
     * Minecraft also declares CAVES and FLOATING_ISLANDS keys; this stub declares only these five.
     */
    public static final ResourceKey<NoiseGeneratorSettings> OVERWORLD = key("overworld");
    public static final ResourceKey<NoiseGeneratorSettings> LARGE_BIOMES = key("large_biomes");
    public static final ResourceKey<NoiseGeneratorSettings> AMPLIFIED = key("amplified");
    public static final ResourceKey<NoiseGeneratorSettings> NETHER = key("nether");
    public static final ResourceKey<NoiseGeneratorSettings> END = key("end");

    private static ResourceKey<NoiseGeneratorSettings> key(String name) {
        return new ResourceKey<>("worldgen/noise_settings", "minecraft:" + name);
    }
}
