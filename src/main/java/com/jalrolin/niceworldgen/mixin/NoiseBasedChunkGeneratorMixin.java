package com.jalrolin.niceworldgen.mixin;

import com.jalrolin.niceworldgen.worldgen.NWGNoiseRouters;

import net.minecraft.core.Holder;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Every noise-based dimension gets its settings through this constructor, so this is where the
 * vanilla settings are swapped for sculpted ones.
 */
@Mixin(NoiseBasedChunkGenerator.class)
public abstract class NoiseBasedChunkGeneratorMixin {

    // Runs before the constructor body stores the holder; static because the generator is not
    // constructed yet at HEAD.
    @ModifyVariable(method = "<init>", at = @At("HEAD"), argsOnly = true)
    private static Holder<NoiseGeneratorSettings> niceworldgen$patchSettings(
            Holder<NoiseGeneratorSettings> settings) {
        // When nothing applies, maybePatch hands back the holder it was given, so the constructor
        // stores the vanilla settings unchanged.
        return NWGNoiseRouters.maybePatch(settings);
    }
}
