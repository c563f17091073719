// Stand-in for Minecraft's NoiseBasedChunkGenerator (the host is not served here): a generator
// keeps the noise settings it was constructed with.
package net.minecraft.world.level.levelgen;

import net.minecraft.core.Holder;

public class NoiseBasedChunkGenerator {

    private final Holder<NoiseGeneratorSettings> settings;

    /**
     * Takes no biome source, unlike Minecraft's.
     */
    public NoiseBasedChunkGenerator(Holder<NoiseGeneratorSettings> settings) {
        this.settings = settings;
    }

    public Holder<NoiseGeneratorSettings> generatorSettings() {
        return settings;
    }
}
