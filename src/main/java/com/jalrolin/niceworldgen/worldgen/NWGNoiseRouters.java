package com.jalrolin.niceworldgen.worldgen;

import com.jalrolin.niceworldgen.Config;
import com.jalrolin.niceworldgen.NiceWorldGen;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.levelgen.DensityFunction;
import net.minecraft.world.level.levelgen.DensityFunctions;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraft.world.level.levelgen.NoiseRouter;

/**
 * Replaces the noise routers of the vanilla overworld, large biomes, amplified,
 * nether and end noise settings with sculpted versions, depending on the config.
 *
 * Most shaping is done by adding Y-clamped gradients to the router's depth()
 * function. Negative density means open air, positive means solid rock.
 */
public final class NWGNoiseRouters {

    private NWGNoiseRouters() {}

    // ── Entry point ────────────────────────────────────────────────────────────

    public static Holder<NoiseGeneratorSettings> maybePatch(
            Holder<NoiseGeneratorSettings> original) {

        // An unbound holder has no value to read, so it is passed through unchanged.
        if (!original.isBound()) return original;
        Optional<ResourceKey<NoiseGeneratorSettings>> keyOpt = original.unwrapKey();
        // Only a holder with a registry key can be matched against the vanilla settings. A direct
        // holder, including one returned earlier by this method, is left as is.
        if (keyOpt.isEmpty()) return original;

        ResourceKey<NoiseGeneratorSettings> key = keyOpt.get();
        NoiseGeneratorSettings settings = original.value();
        NoiseRouter patched = null;

        // The branches are exclusive, and the first match wins. LARGE_BIOMES and AMPLIFIED also
        // need retroOverworld to be on.
        if (Config.retroOverworld && key.equals(NoiseGeneratorSettings.OVERWORLD)) {
            patched = sculptOverworld(settings.noiseRouter(), false);
            NiceWorldGen.LOGGER.debug("[NiceTerrainGen] Sculpting OVERWORLD (1.7 algorithm)");

        } else if (Config.retroOverworld && Config.modifyLargeBiomes
                && key.equals(NoiseGeneratorSettings.LARGE_BIOMES)) {
            patched = sculptOverworld(settings.noiseRouter(), false);
            NiceWorldGen.LOGGER.debug("[NiceTerrainGen] Sculpting LARGE_BIOMES");

        } else if (Config.retroOverworld && Config.modifyAmplified
                && key.equals(NoiseGeneratorSettings.AMPLIFIED)) {
            patched = sculptOverworld(settings.noiseRouter(), true);
            NiceWorldGen.LOGGER.debug("[NiceTerrainGen] Sculpting AMPLIFIED");

        } else if (Config.uniqueNether && key.equals(NoiseGeneratorSettings.NETHER)) {
            patched = sculptNether(settings.noiseRouter(), Config.netherCaveScale);
            NiceWorldGen.LOGGER.debug("[NiceTerrainGen] Sculpting NETHER");

        } else if (Config.alienEnd && key.equals(NoiseGeneratorSettings.END)) {
            patched = sculptEnd(settings.noiseRouter(), Config.endHeightScale, Config.endEdgeSharpness);
            NiceWorldGen.LOGGER.debug("[NiceTerrainGen] Sculpting END");
        }

        // Keys that match no enabled branch return the original holder, keeping its registry
        // identity.
        if (patched == null) return original;

        // All fields except the noise router are copied from the original, so only terrain shape
        // changes, except that disableAquifers turns aquifers off. The argument order must follow
        // the record's constructor.
        NoiseGeneratorSettings patchedSettings = new NoiseGeneratorSettings(
            settings.noiseSettings(), settings.defaultBlock(), settings.defaultFluid(),
            patched, settings.surfaceRule(), settings.spawnTarget(),
            settings.seaLevel(), settings.disableMobGeneration(),
            settings.aquifersEnabled() && !Config.disableAquifers, settings.oreVeinsEnabled(),
            settings.useLegacyRandomSource());

        // The result is an unregistered direct holder, so unwrapKey() on it finds no key.
        return Holder.direct(patchedSettings);
    }

    // ── OVERWORLD / LARGE BIOMES / AMPLIFIED sculpting ────────────────────────

    private static NoiseRouter sculptOverworld(NoiseRouter vanilla, boolean amplified) {

        // ── Depth sculpting ───────────────────────────────────────────────────────
        //
        // The new depth is a sum of Y-clamped gradients plus a scaled-down vanilla depth.

        double scale = Config.overworldHeightScale;

        // Base depth profile: solid below Y68, fading to air above
        double airDensity = amplified ? -3.5 : -2.8;
        
        // Y4 to Y68 adds 2.5 down to 0, and Y68 up to the cap adds 0 down to airDensity. So
        // density is positive low down and negative high up, which puts the vanilla surface near
        // Y68.
        DensityFunction yPrimary = DensityFunctions.add(
            DensityFunctions.yClampedGradient(4,  68,  2.5,       0.0),
            DensityFunctions.yClampedGradient(68, amplified ? 200 : 128, 0.0, airDensity)
        );
        
        // Cap strength depends on the height scale (a larger scale weakens the cap)
        double capStr = amplified ? 1.8 : (2.2 + (1.0 - scale) * 1.5);
        // Scale 1.0 gives capStr 2.2, and scale 0.6 gives 2.2 + 0.4 * 1.5 = 2.8. Amplified ignores
        // the scale and uses a flat 1.8 over a higher band.
        DensityFunction topTaper = amplified
            ? DensityFunctions.yClampedGradient(150, 210, 0.0, -capStr)
            : DensityFunctions.yClampedGradient(110, 128, 0.0, -capStr);

        // Hard cap near the top of the terrain
        DensityFunction hardTaper = amplified
            ? DensityFunctions.yClampedGradient(200, 230, 0.0, -3.0)
            : DensityFunctions.yClampedGradient(122, 138, 0.0, -3.5);

        // Extra solidity near the bottom of the world
        DensityFunction floorLock = DensityFunctions.yClampedGradient(-64, -4, 1.2, 0.0);

        // Vanilla depth, scaled down
        double depthContrib = 0.36 * scale;
        // This term is reused below by contrastMod and peakMod. A change here also shifts the
        // strength of contrast and peak sharpening.
        DensityFunction scaledDepth = scale(vanilla.depth(), depthContrib);

        // initial_density_without_jaggedness — reduced contribution, lower with more hill roundness
        double biasStrength = scale * (1.0 - (Config.hillRoundness * 0.58)) * 0.35;
        // With hillRoundness 1.0 and scale 1.0, the weight is (1 - 0.58) * 0.35 = 0.147. With
        // hillRoundness 0 it is 0.35. A hillRoundness above about 1.72 flips the sign.
        DensityFunction scaledInitial = scale(vanilla.initialDensityWithoutJaggedness(), biasStrength);

        // ── Extra mass below sea level (mountain base) ──
        double baseStr = Config.mountainBase * 0.1;
        // Every optional term uses zero() when its strength is not positive. Zero or negative
        // config values therefore switch the feature off instead of inverting it.
        DensityFunction baseGrant = baseStr > 0 ? DensityFunctions.yClampedGradient(10, 62, baseStr, 0.0) : DensityFunctions.zero();

        // ── Valley carving just above sea level ────────────────────────────────────
        double valStr = Config.valleyCarving * 0.11;
        DensityFunction valleyMod = DensityFunctions.zero();
        if (valStr > 0) {
            // Across Y69 to Y77 the density goes from -valStr to -valStr * 0.35. From Y77 to Y84
            // it rises back to 0. With valleyCarving 1.0 the dip is -0.11 at Y69. Below Y68 and
            // above Y84 it adds nothing.
            DensityFunction valleyDrop = DensityFunctions.yClampedGradient(69, 77, -valStr, -valStr * 0.35);
            DensityFunction valleyRise = DensityFunctions.yClampedGradient(77, 84, 0.0, valStr * 0.35);
            valleyMod = DensityFunctions.mul(DensityFunctions.add(valleyDrop, valleyRise), DensityFunctions.yClampedGradient(68, 69, 0.0, 1.0));
        }

        // ── Sharpen density around sea level ───────────────────────────────────────
        DensityFunction floorChase = DensityFunctions.yClampedGradient(60, 64, 0.0, -0.042);
        DensityFunction floorPosCom = DensityFunctions.yClampedGradient(64, 71, 0.0, 0.035);
        DensityFunction floorTarget = DensityFunctions.add(floorChase, floorPosCom);

        // ── Coastline Sharpness ────────────────────────────────────────────────────
        double cStr = Config.coastlineSharpness * 0.2;
        DensityFunction coastErosion = cStr > 0 ? DensityFunctions.yClampedGradient(61, 65, -cStr, 0.0) : DensityFunctions.zero();

        // ── Carve rivers into the landscape ────────────────────────────────────────
        double rStr = Config.riverDepth * 0.14;
        DensityFunction riverCut = rStr > 0 ? DensityFunctions.yClampedGradient(59, 62, -rStr, 0.0) : DensityFunctions.zero();

        // ── Lift land just above sea level ─────────────────────────────────────────
        double lStr = Config.coastalLandLift * 0.11;
        DensityFunction coastLift = lStr > 0 ? DensityFunctions.yClampedGradient(64, 73, 0.0, lStr) : DensityFunctions.zero();

        // ── Deep ocean basins instead of a flat floor ──────────────────────────────
        double oStr = Config.deepOceanBasins ? Config.oceanBasinDepth * 0.44 : 0.0;
        // Basins only apply when deepOceanBasins is on. With oceanBasinDepth 1.0, Y32 gets -0.44
        // and the trench adds a further -0.242 at Y24.
        DensityFunction abyss = oStr > 0 ? DensityFunctions.yClampedGradient(32, 52, -oStr, 0.0) : DensityFunctions.zero();
        DensityFunction deepTrench = oStr > 0 ? DensityFunctions.yClampedGradient(24, 36, -oStr * 0.55, 0.0) : DensityFunctions.zero();

        // ── EPIC MOUNTAINS: positive bulge between Y68 and Y100 ────────────────────
        double eStr = Config.epicMountains * 0.105;
        DensityFunction epicBoost = DensityFunctions.zero();
        if (eStr > 0) {
            // epicUp holds eStr above Y80, and epicPeak takes it back to 0 by Y100.
            DensityFunction epicUp   = DensityFunctions.yClampedGradient(68, 80, 0.0, eStr);
            DensityFunction epicPeak = DensityFunctions.yClampedGradient(80, 100, 0.0, -eStr);
            epicBoost = DensityFunctions.add(epicUp, epicPeak);
        }

        // ── Terrain contrast: push depth farther from zero ─────────────────────────
        // Adds the scaled depth again, weighted more strongly towards Y125.
        double contrastF = Config.terrainContrast * 0.35;
        DensityFunction contrastMod = DensityFunctions.zero();
        if (contrastF > 0) {
            DensityFunction upperMask = DensityFunctions.yClampedGradient(70, 125, 0.0, contrastF);
            // This multiplies a signed value, so it pushes the depth away from zero both ways.
            // Solid areas get more solid and open areas more open, up to a factor of contrastF at
            // Y125 and above.
            contrastMod = DensityFunctions.mul(scaledDepth, upperMask);
        }

        // ── Peak sharpening ────────────────────────────────────────────────────────
        double peakF = Config.peakSharpening * 0.25;
        DensityFunction peakMod = DensityFunctions.zero();
        if (peakF > 0) {
            // Adds extra weight only where the scaled depth is positive
            DensityFunction solidMask = DensityFunctions.max(scaledDepth, DensityFunctions.zero());
            peakMod = DensityFunctions.mul(solidMask, DensityFunctions.constant(peakF));
        }

        // ── Small upper bump between Y98 and Y122 (not for amplified) ──────────────
        double ovhStr = Config.overhangPromotion * 0.1;
        DensityFunction topScour = DensityFunctions.zero();
        // Amplified has its own taper bands higher up, so this bump is left out there.
        if (ovhStr > 0 && !amplified) {
            // strongerOut cancels what gentleOut holds above Y110, so the bump ends at Y122.
            DensityFunction gentleOut = DensityFunctions.yClampedGradient(98,  110, 0.0, ovhStr);
            DensityFunction strongerOut = DensityFunctions.yClampedGradient(110, 122, 0.0, -ovhStr);
            topScour = DensityFunctions.add(gentleOut, strongerOut);
        }

        // ── Combine ────────────────────────────────────────────────────────────────
        DensityFunction yEngine = DensityFunctions.add(yPrimary, DensityFunctions.add(topTaper, hardTaper));
        DensityFunction ground = DensityFunctions.add(floorLock, DensityFunctions.add(scaledDepth, baseGrant));
        DensityFunction rhythm = DensityFunctions.add(valleyMod, DensityFunctions.add(floorTarget, coastErosion));
        DensityFunction water = DensityFunctions.add(
            DensityFunctions.add(riverCut, coastLift),
            DensityFunctions.add(abyss, deepTrench));

        DensityFunction mountainEnhancements = DensityFunctions.add(
            DensityFunctions.add(epicBoost, contrastMod),
            DensityFunctions.add(peakMod, topScour));

        DensityFunction patchedDepth = DensityFunctions.add(
            DensityFunctions.add(yEngine, ground),
            DensityFunctions.add(rhythm, DensityFunctions.add(water, mountainEnhancements))
        );

        // finalDensity: vanilla caves, optionally widened into large caverns
        DensityFunction finalDensity = vanilla.finalDensity();
        if (Config.useNWGCaves) {
            if (Config.cheeseCaves) {
                // This only runs when both useNWGCaves and cheeseCaves are on. Otherwise vanilla
                // finalDensity is kept.
                finalDensity = applyBlobPreferringCaveAmp(vanilla.finalDensity(), Config.cheeseCaveStrength);
            }
        }


        // Only depth, initialDensityWithoutJaggedness, possibly finalDensity and, with
        // disableAquifers, fluidLevelFloodednessNoise are replaced. Every other noise is taken
        // from vanilla, in constructor order.
        return new NoiseRouter(
            vanilla.barrierNoise(),
            Config.disableAquifers ? DensityFunctions.constant(-1.0) : vanilla.fluidLevelFloodednessNoise(),
            vanilla.fluidLevelSpreadNoise(),
            vanilla.lavaNoise(),
            vanilla.temperature(),
            vanilla.vegetation(),
            vanilla.continents(),
            vanilla.erosion(),
            patchedDepth,
            vanilla.ridges(),
            scaledInitial,
            finalDensity,
            vanilla.veinToggle(),
            vanilla.veinRidged(),
            vanilla.veinGap()
        );
    }

    /**
     * Enlarges caves into blob-like caverns.
     *
     * Key idea: deepen only the open (negative) part of the density within three
     * height bands, leaving solid regions unchanged.
     */
    private static DensityFunction applyBlobPreferringCaveAmp(DensityFunction finalDensity, double strength) {
        // A non-positive strength returns the input unchanged, so it never fills caves.
        if (strength <= 0.0) return finalDensity;

        // Only the part at or below zero is amplified. Solid density gets +0 from every tier.
        DensityFunction voidOnly = DensityFunctions.min(finalDensity, DensityFunctions.zero());

        // ── Three height bands, stronger further down ──
        
        // Tier 1: upper band around Y28..55, weakest.
        DensityFunction t1Bell = DensityFunctions.mul(
            DensityFunctions.yClampedGradient(28, 38, 0.0, 1.0),
            DensityFunctions.yClampedGradient(42, 55, 1.0, 0.0)
        );
        // Each bell is the product of a rising ramp and a falling ramp. It is 1 between the ramps
        // and 0 outside them. For t1, the plateau is Y38 to Y42.
        DensityFunction tier1 = DensityFunctions.mul(
            DensityFunctions.mul(voidOnly, DensityFunctions.constant(strength * 0.30)), 
            t1Bell
        );

        // Tier 2: middle band around Y-8..28.
        DensityFunction t2Bell = DensityFunctions.mul(
            DensityFunctions.yClampedGradient(-8, 5, 0.0, 1.0),
            DensityFunctions.yClampedGradient(16, 28, 1.0, 0.0)
        );
        DensityFunction tier2 = DensityFunctions.mul(
            DensityFunctions.mul(voidOnly, DensityFunctions.constant(strength * 0.80)), 
            t2Bell
        );

        // Tier 3: deepest band around Y-64..-18, strongest.
        DensityFunction t3Bell = DensityFunctions.mul(
            DensityFunctions.yClampedGradient(-64, -50, 0.0, 1.0),
            DensityFunctions.yClampedGradient(-38, -18, 1.0, 0.0)
        );
        DensityFunction tier3 = DensityFunctions.mul(
            DensityFunctions.mul(voidOnly, DensityFunctions.constant(strength * 1.35)), 
            t3Bell
        );

        // The tiers add negative amounts only. Where open density is -0.2 and strength is 1.0 in
        // the tier 3 plateau, the result is -0.2 + (-0.2 * 1.35) = -0.47.
        return DensityFunctions.add(finalDensity, DensityFunctions.add(DensityFunctions.add(tier1, tier2), tier3));
    }

    // ── NETHER sculpting ───────────────────────────────────────────────────────

    private static NoiseRouter sculptNether(NoiseRouter vanilla, double caveScale) {
        // With strata off, the scaled depth is used alone, and the initial density weight is
        // caveScale * 0.88. With strata on, that weight is 0.82.
        DensityFunction compressed = scale(vanilla.depth(), caveScale);

        if (!Config.netherStrata) {
            return buildNetherRouter(vanilla, compressed,
                scale(vanilla.initialDensityWithoutJaggedness(), caveScale * 0.88));
        }

        // Each band covers its own Y range, ordered floor, lava lake, belly, ceiling and dome.
        // They meet only at their end points.
        DensityFunction netherFloor = Config.netherSolidFloor
            ? DensityFunctions.yClampedGradient(0, 18, 0.95, 0.0)
            : DensityFunctions.zero();
        DensityFunction lavaLake = DensityFunctions.mul(
            DensityFunctions.yClampedGradient(18, 55, -0.9, 0.0), DensityFunctions.yClampedGradient(17, 18, 0.0, 1.0));
        DensityFunction caveBelly = DensityFunctions.mul(
            DensityFunctions.yClampedGradient(55, 80, -0.38, -0.12),
            DensityFunctions.mul(DensityFunctions.yClampedGradient(54, 55, 0.0, 1.0), DensityFunctions.yClampedGradient(80, 81, 1.0, 0.0)));
        DensityFunction netherCeiling = DensityFunctions.yClampedGradient(80, 118, 0.0, -0.72);
        // Near the roof this cancels part of netherCeiling. At Y128 the sum is -0.72 + 0.85 =
        // 0.13.
        DensityFunction ceilingDome = DensityFunctions.yClampedGradient(118, 128, 0.0, 0.85);

        DensityFunction patchedDepth = DensityFunctions.add(
            DensityFunctions.add(
                DensityFunctions.add(compressed, netherFloor),
                lavaLake
            ),
            DensityFunctions.add(
                DensityFunctions.add(caveBelly, netherCeiling),
                ceilingDome
            )
        );
        return buildNetherRouter(vanilla, patchedDepth,
            scale(vanilla.initialDensityWithoutJaggedness(), caveScale * 0.82));
    }

    private static NoiseRouter buildNetherRouter(
            NoiseRouter vanilla, DensityFunction depth, DensityFunction initial) {
        // This is the same as the vanilla router except for depth and initial density.
        // finalDensity stays vanilla.
        return new NoiseRouter(
            vanilla.barrierNoise(), vanilla.fluidLevelFloodednessNoise(), vanilla.fluidLevelSpreadNoise(),
            vanilla.lavaNoise(), vanilla.temperature(), vanilla.vegetation(), vanilla.continents(), vanilla.erosion(),
            depth, vanilla.ridges(), initial, vanilla.finalDensity(),
            vanilla.veinToggle(), vanilla.veinRidged(), vanilla.veinGap());
    }

    // ── END sculpting ─────────────────────────────────────────────────────────

    private static NoiseRouter sculptEnd(NoiseRouter vanilla, double heightScale, double edgeSharpness) {
        // The +0.16 raises the whole depth field, so land is a little more solid at every Y.
        DensityFunction lifted = DensityFunctions.add(
            scale(vanilla.depth(), heightScale),
            DensityFunctions.constant(0.16));
        // From Y-20 to Y5, this adds -(edgeSharpness * 0.45) falling to 0. Above Y5 it adds
        // nothing.
        DensityFunction edgePush = edgeSharpness > 0
            ? DensityFunctions.yClampedGradient(-20, 5, -(edgeSharpness * 0.45), 0.0)
            : DensityFunctions.zero();
        DensityFunction debrisLayers = DensityFunctions.yClampedGradient(120, 140, 0.0, 0.04);

        DensityFunction patchedDepth = DensityFunctions.add(
            DensityFunctions.add(lifted, edgePush),
            debrisLayers);
        // The initial density weight is 8% stronger than the depth weight. With heightScale 1.0 it
        // is 1.08, so a mul node is still added.
        DensityFunction initial = scale(vanilla.initialDensityWithoutJaggedness(), heightScale * 1.08);

        return new NoiseRouter(
            vanilla.barrierNoise(), vanilla.fluidLevelFloodednessNoise(), vanilla.fluidLevelSpreadNoise(),
            vanilla.lavaNoise(), vanilla.temperature(), vanilla.vegetation(), vanilla.continents(),
            vanilla.erosion(), patchedDepth, vanilla.ridges(), initial, vanilla.finalDensity(),
            vanilla.veinToggle(), vanilla.veinRidged(), vanilla.veinGap());
    }

    // ── Utility ────────────────────────────────────────────────────────────────

    private static DensityFunction scale(DensityFunction df, double factor) {
        // A factor of exactly 1.0 returns the same function without wrapping it in a mul node. Any
        // other factor, including 0, is multiplied.
        if (factor == 1.0) return df;
        return DensityFunctions.mul(df,
            DensityFunctions.constant(factor));
    }
}
