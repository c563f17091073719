/*
 * Pins down how NWGNoiseRouters.maybePatch reshapes vanilla noise settings: which dimension keys
 * and config switches lead to new settings, the depth, initial-density and final-density values at
 * chosen heights, the functions carried over untouched, and the aquifer switch. Fixtures build
 * routers of distinct constants so every function can be told apart and its sums worked by hand.
 * Tests change Config's public static fields freely; these are snapshotted before and written back
 * after each test, so within one test the changes accumulate in order.
 */
package com.jalrolin.niceworldgen.worldgen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalrolin.niceworldgen.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.levelgen.DensityFunction;
import net.minecraft.world.level.levelgen.DensityFunctions;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraft.world.level.levelgen.NoiseRouter;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class NWGNoiseRoutersTest {

    /**
     * Public non-final fields of Config with the values they held before the current test.
     */
    private final Map<Field, Object> savedConfig = new HashMap<>();

    @BeforeEach
    void saveConfig() throws IllegalAccessException {
        for (Field field : Config.class.getFields()) {
            // getFields returns public fields only, and get(null) expects them to be static.
            if (!Modifier.isFinal(field.getModifiers())) savedConfig.put(field, field.get(null));
        }
    }

    @AfterEach
    void restoreConfig() throws IllegalAccessException {
        for (Map.Entry<Field, Object> saved : savedConfig.entrySet()) saved.getKey().set(null, saved.getValue());
    }

    @Test
    void overworldIsSculptedFromTheConfiguredGradients() {
        Holder<NoiseGeneratorSettings> vanilla = vanilla(NoiseGeneratorSettings.OVERWORLD);

        Holder<NoiseGeneratorSettings> patched = NWGNoiseRouters.maybePatch(vanilla);

        // The result is a direct holder, and having no key it is never patched again.
        assertTrue(patched.unwrapKey().isEmpty());
        NoiseRouter v = vanilla.value().noiseRouter();
        // The terms below sum to about 2.0545 at Y0 (solid) and -9.1497 at Y140 (open); the
        // initial density comes to 0.08442.
        NoiseRouter p = patched.value().noiseRouter();
        // Default config, vanilla depth 0.8 scaled by 0.36 * 0.45. At Y0: base 2.5, vanilla
        // 0.1296, mountain base 0.045, coast -0.11, river -0.07, ocean -0.286 - 0.1573, peak
        // 0.025 * 0.1296. The valley band adds nothing here.
        assertEquals(2.5 + 0.1296 + 0.045 - 0.11 - 0.07 - 0.286 - 0.1573 + 0.00324, at(p.depth(), 0), 1e-9);
        // At Y140: base -2.8, caps -3.025 and -3.5, vanilla 0.1296, floor -0.042 + 0.035, coastal
        // lift 0.0495, peak 0.00324.
        assertEquals(-2.8 - 3.025 - 3.5 + 0.1296 - 0.007 + 0.0495 + 0.00324, at(p.depth(), 140), 1e-9);
        // Vanilla 1.0 weighted by 0.45 * (1 - 0.8 * 0.58) * 0.35.
        assertEquals(0.45 * 0.536 * 0.35, at(p.initialDensityWithoutJaggedness(), 0), 1e-9);

        // Each fixture constant is a separate lambda compared by identity, so these lists match
        // only when the patched router reuses the very same function objects for everything but
        // depth and initial density.
        assertEquals(
            List.of(v.barrierNoise(), v.fluidLevelFloodednessNoise(), v.fluidLevelSpreadNoise(), v.lavaNoise(),
                v.temperature(), v.vegetation(), v.continents(), v.erosion(), v.ridges(), v.finalDensity(),
                v.veinToggle(), v.veinRidged(), v.veinGap()),
            List.of(p.barrierNoise(), p.fluidLevelFloodednessNoise(), p.fluidLevelSpreadNoise(), p.lavaNoise(),
                p.temperature(), p.vegetation(), p.continents(), p.erosion(), p.ridges(), p.finalDensity(),
                p.veinToggle(), p.veinRidged(), p.veinGap()));
        // Record equality then shows every other settings field is copied unchanged and the router
        // alone is replaced.
        assertEquals(withRouter(vanilla.value(), p), patched.value());
    }

    @Test
    void valleyEpicAndOverhangBandsAddNothingOutsideTheirHeights() {
        // Baseline has valley carving off; raising all three options to 1.0 afterwards means the
        // differences below are exactly what those bands add.
        Config.valleyCarving = 0.0;
        DensityFunction plain = NWGNoiseRouters.maybePatch(vanilla(NoiseGeneratorSettings.OVERWORLD)).value().noiseRouter().depth();
        Config.valleyCarving = 1.0;
        Config.epicMountains = 1.0;
        Config.overhangPromotion = 1.0;
        DensityFunction shaped = NWGNoiseRouters.maybePatch(vanilla(NoiseGeneratorSettings.OVERWORLD)).value().noiseRouter().depth();
        // Valley -0.11 at Y69 back to 0 at Y84, epic up to 0.105 over Y68-Y100, overhang 0.1 at Y110.
        assertEquals(0.0, at(shaped, 0) - at(plain, 0), 1e-9);
        // Worked: -0.11 + 0.00875 = -0.10125 at Y69, then 0.084 at Y84 where the valley has faded
        // out, and the overhang alone at Y110.
        assertEquals(-0.11 + 0.105 / 12, at(shaped, 69) - at(plain, 69), 1e-9);
        assertEquals(0.105 * 0.8, at(shaped, 84) - at(plain, 84), 1e-9);
        assertEquals(0.1, at(shaped, 110) - at(plain, 110), 1e-9);
        assertEquals(0.0, at(shaped, 140) - at(plain, 140), 1e-9);
    }

    @Test
    void eachSettingsKeyIsSculptedOnlyWhenItsOptionsAreOn() {
        Holder<NoiseGeneratorSettings> largeBiomes = vanilla(NoiseGeneratorSettings.LARGE_BIOMES);
        // By default large biomes are patched and amplified is not.
        assertNotSame(largeBiomes, NWGNoiseRouters.maybePatch(largeBiomes));
        assertUnchanged(vanilla(NoiseGeneratorSettings.AMPLIFIED));

        Config.modifyLargeBiomes = false;
        assertUnchanged(vanilla(NoiseGeneratorSettings.LARGE_BIOMES));

        // Amplified has its own, higher cap: at Y140 it is far less negative than the overworld.
        Config.modifyAmplified = true;
        double amplified = at(NWGNoiseRouters.maybePatch(vanilla(NoiseGeneratorSettings.AMPLIFIED)).value().noiseRouter().depth(), 140);
        double overworld = at(NWGNoiseRouters.maybePatch(vanilla(NoiseGeneratorSettings.OVERWORLD)).value().noiseRouter().depth(), 140);
        assertTrue(amplified > overworld + 5, amplified + " vs " + overworld);

        // retroOverworld switches off all three overworld-family keys even while modifyLargeBiomes
        // and modifyAmplified are on.
        Config.retroOverworld = false;
        Config.modifyLargeBiomes = true;
        assertUnchanged(vanilla(NoiseGeneratorSettings.OVERWORLD));
        assertUnchanged(vanilla(NoiseGeneratorSettings.LARGE_BIOMES));
        assertUnchanged(vanilla(NoiseGeneratorSettings.AMPLIFIED));

        // Nether and end each have their own switch.
        Config.uniqueNether = false;
        assertUnchanged(vanilla(NoiseGeneratorSettings.NETHER));
        Config.alienEnd = false;
        assertUnchanged(vanilla(NoiseGeneratorSettings.END));
    }

    @Test
    void netherAndEndBandsFollowTheirOptions() {
        // Default nether: depth 0.8 * 0.52 plus solid floor 0.95 at Y0, belly -0.38 at Y55, and
        // ceiling -0.72 with dome 0.85 at Y128. Lava lake and belly add nothing outside their bands.
        NoiseRouter nether = NWGNoiseRouters.maybePatch(vanilla(NoiseGeneratorSettings.NETHER)).value().noiseRouter();
        // 0.416 is the fixture depth 0.8 times 0.52, so Y0 sums to 1.366, Y55 to 0.036 and Y128 to
        // 0.546; initial density comes to 0.4264.
        assertEquals(0.416 + 0.95, at(nether.depth(), 0), 1e-9);
        assertEquals(0.416 - 0.38, at(nether.depth(), 55), 1e-9);
        assertEquals(0.416 - 0.72 + 0.85, at(nether.depth(), 128), 1e-9);
        assertEquals(0.52 * 0.82, at(nether.initialDensityWithoutJaggedness(), 0), 1e-9);

        // Without the solid floor Y0 keeps plain depth and Y18 drops to -0.484, which is open.
        Config.netherSolidFloor = false;
        nether = NWGNoiseRouters.maybePatch(vanilla(NoiseGeneratorSettings.NETHER)).value().noiseRouter();
        assertEquals(0.416, at(nether.depth(), 0), 1e-9);
        assertEquals(0.416 - 0.9, at(nether.depth(), 18), 1e-9);

        // Strata off moves the initial-density factor from 0.82 to 0.88, giving 0.4576, and Y0
        // depth stays plain.
        Config.netherStrata = false;
        nether = NWGNoiseRouters.maybePatch(vanilla(NoiseGeneratorSettings.NETHER)).value().noiseRouter();
        assertEquals(0.416, at(nether.depth(), 0), 1e-9);
        assertEquals(0.52 * 0.88, at(nether.initialDensityWithoutJaggedness(), 0), 1e-9);

        // End: depth 0.8 * 1.7 lifted by 0.16, edge push -0.6 * 0.45 at Y-20, debris 0.04 at Y140.
        NoiseRouter end = NWGNoiseRouters.maybePatch(vanilla(NoiseGeneratorSettings.END)).value().noiseRouter();
        // The sums are 1.25 at Y-20, 1.56 at Y140 and 1.836 for initial density.
        assertEquals(1.36 + 0.16 - 0.27, at(end.depth(), -20), 1e-9);
        assertEquals(1.36 + 0.16 + 0.04, at(end.depth(), 140), 1e-9);
        assertEquals(1.7 * 1.08, at(end.initialDensityWithoutJaggedness(), 0), 1e-9);
    }

    @Test
    void holdersWithoutAVanillaKeyAreHandedBack() {
        // An unbound reference throws on value(), so this shows maybePatch returns it without
        // reading its value.
        assertUnchanged(new Holder.Reference<>(NoiseGeneratorSettings.OVERWORLD, null));
        // Direct holders carry no key.
        assertUnchanged(Holder.direct(vanilla(NoiseGeneratorSettings.OVERWORLD).value()));
        // A patched holder is keyless, so patching twice does not stack.
        assertUnchanged(NWGNoiseRouters.maybePatch(vanilla(NoiseGeneratorSettings.OVERWORLD)));
        // The right registry, but a location maybePatch has no rule for.
        assertUnchanged(vanilla(new ResourceKey<>("worldgen/noise_settings", "minecraft:caves")));
    }

    @Test
    void cheeseCavesDeepenOnlyOpenDensityInTheTierPlateaus() {
        Config.cheeseCaveStrength = 1.0;
        Config.cheeseCaves = true;
        DensityFunction open = constant(-0.2);
        // Cheese caves are on at full strength, yet without useNWGCaves the final density object
        // comes back as is.
        assertSame(open, finalDensity(open));

        Config.useNWGCaves = true;
        DensityFunction caves = finalDensity(open);
        // The factors are 1.30 at Y40, 1.80 at Y10 and 2.35 at Y-44, giving -0.26, -0.36 and
        // -0.47; Y100 lies outside the plateaus, and a positive 0.3 at Y-44 stays as it was.
        assertEquals(-0.2 * (1 + 0.30), at(caves, 40), 1e-9);
        assertEquals(-0.2 * (1 + 0.80), at(caves, 10), 1e-9);
        assertEquals(-0.2 * (1 + 1.35), at(caves, -44), 1e-9);
        assertEquals(-0.2, at(caves, 100), 1e-9);
        assertEquals(0.3, at(finalDensity(constant(0.3)), -44), 1e-9);

        // Turning cheese caves back off returns the original object even with useNWGCaves on.
        Config.cheeseCaves = false;
        assertSame(open, finalDensity(open));
    }

    @Test
    void disableAquifersDriesTheSculptedOverworld() {
        Holder<NoiseGeneratorSettings> vanilla = vanilla(NoiseGeneratorSettings.OVERWORLD);
        NoiseGeneratorSettings wet = NWGNoiseRouters.maybePatch(vanilla).value();
        assertTrue(wet.aquifersEnabled());
        // By default aquifers stay on and floodedness is the vanilla object itself.
        assertSame(vanilla.value().noiseRouter().fluidLevelFloodednessNoise(), wet.noiseRouter().fluidLevelFloodednessNoise());

        Config.disableAquifers = true;
        NoiseGeneratorSettings dry = NWGNoiseRouters.maybePatch(vanilla).value();
        assertFalse(dry.aquifersEnabled());
        // With the switch on, floodedness is -1.0 at both a low and a high height.
        assertEquals(-1.0, at(dry.noiseRouter().fluidLevelFloodednessNoise(), -50));
        assertEquals(-1.0, at(dry.noiseRouter().fluidLevelFloodednessNoise(), 120));
    }

    /**
     * Patches overworld settings whose final density is the given function and returns the
     * resulting final density.
     */
    private static DensityFunction finalDensity(DensityFunction vanilla) {
        return NWGNoiseRouters.maybePatch(vanilla(NoiseGeneratorSettings.OVERWORLD, vanilla)).value().noiseRouter().finalDensity();
    }

    private static void assertUnchanged(Holder<NoiseGeneratorSettings> holder) {
        // Identity, not equality: the very same holder must come back.
        assertSame(holder, NWGNoiseRouters.maybePatch(holder));
    }

    private static Holder<NoiseGeneratorSettings> vanilla(ResourceKey<NoiseGeneratorSettings> key) {
        // Final density defaults to the constant 0.3, a positive (solid) value.
        return vanilla(key, constant(0.3));
    }

    /** Vanilla-like settings whose router's Nth function is the constant N / 10: depth 0.8, initial 1.0. */
    private static Holder<NoiseGeneratorSettings> vanilla(ResourceKey<NoiseGeneratorSettings> key, DensityFunction finalDensity) {
        // Values run from barrier 0.0 and floodedness 0.1 up to vein gap 1.4 in record order; slot
        // 11 is replaced by the caller's final density. Each call builds fresh constants, so two
        // fixtures never share function objects.
        DensityFunction[] f = new DensityFunction[15];
        for (int i = 0; i < f.length; i++) f[i] = constant(i / 10.0);
        NoiseRouter router = new NoiseRouter(f[0], f[1], f[2], f[3], f[4], f[5], f[6], f[7], f[8], f[9], f[10],
            finalDensity, f[12], f[13], f[14]);
        return new Holder.Reference<>(key, new NoiseGeneratorSettings("noise", "minecraft:stone", "minecraft:water",
            router, "surface", List.of("spawn"), 63, false, true, true, false));
    }

    private static NoiseGeneratorSettings withRouter(NoiseGeneratorSettings s, NoiseRouter router) {
        // Copies every field of s in record order, swapping only the router.
        return new NoiseGeneratorSettings(s.noiseSettings(), s.defaultBlock(), s.defaultFluid(), router, s.surfaceRule(),
            s.spawnTarget(), s.seaLevel(), s.disableMobGeneration(), s.aquifersEnabled(), s.oreVeinsEnabled(),
            s.useLegacyRandomSource());
    }

    private static DensityFunction constant(double value) {
        return DensityFunctions.constant(value);
    }

    private static double at(DensityFunction function, int y) {
        // Samples at x = z = 0.
        return function.compute(new DensityFunction.SinglePointContext(0, y, 0));
    }
}
