/*
 * Declares the mod's common settings as one NeoForge ModConfigSpec: each option is chained onto
 * the shared builder with its file comment, key, default and, for doubles, an allowed range, and
 * the finished SPEC is what NiceWorldGen registers as a COMMON config. Twenty-seven values are
 * declared, split between boolean switches and doubles and grouped into overworld, coast, ocean,
 * nether and end sections. The public static fields give plain reads of the current settings, and
 * onLoad is the only code here that writes them. On each config event it copies all twenty-seven
 * across, then logs a one-line summary.
 */
package com.jalrolin.niceworldgen;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * NiceTerrainGen common config. Every option is defined in the spec below and
 * mirrored into a plain static field whenever the config is loaded or reloaded.
 */
@EventBusSubscriber(modid = NiceWorldGen.MODID, bus = EventBusSubscriber.Bus.MOD)
public class Config {

    /**
     * All entries are registered on this one builder in field order, so SPEC must come
     * after every define call; a value defined after build() is never part of the spec.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    // ── Feature Toggles ──────────────────────────────────────────────────────

    public static final ModConfigSpec.BooleanValue RETRO_OVERWORLD = BUILDER
            .comment("Master switch — enable NiceTerrainGen overworld sculpting.")
            .define("retroOverworld", true);

    /**
     * The string passed to define, not the Java field name, is the key stored in the config file,
     * so renaming a key makes a saved setting read as a new entry holding its default.
     */
    public static final ModConfigSpec.BooleanValue MODIFY_LARGE_BIOMES = BUILDER
            .comment("Apply overworld sculpting to the Large Biomes world type.")
            .define("modifyLargeBiomes", true);

    /**
     * Unlike the Large Biomes switch, this one defaults to false; the value reaches other code
     * only through the modifyAmplified mirror that onLoad fills.
     */
    public static final ModConfigSpec.BooleanValue MODIFY_AMPLIFIED = BUILDER
            .comment("Apply overworld sculpting to Amplified (height cap is relaxed).")
            .define("modifyAmplified", false);

    /**
     * The String[] form of comment writes each array element as its own comment line above the
     * key, so these five lines appear in the file in this order.
     */
    public static final ModConfigSpec.BooleanValue DISABLE_AQUIFERS = BUILDER
            .comment(new String[]{
                "Disable the 1.18+ aquifer system — restores 1.7-style dry underground caves.",
                "Uses two-level disable: aquifersEnabled=false in settings AND",
                "fluidLevelFloodednessNoise replaced with constant(-1.0) in the router.",
                "Ore veins, surface rivers, and ocean water unaffected.",
                "Set to false to allow aquifers to flood underground caves with water."
            })
            .define("disableAquifers", false);

    /**
     * This switch and cheeseCaveStrength are separate entries; onLoad copies the strength whether
     * or not this is on, so both mirrors always hold a value.
     */
    public static final ModConfigSpec.BooleanValue CHEESE_CAVES = BUILDER
            .comment(new String[]{
                "Blob-preferring cave amplification — the 1.6.4 'cheese cave' feel.",
                "Uses proportional void amplification: areas with large existing voids",
                "(cheese blobs, ~-0.7 density) grow 4-5x more than narrow worm tunnels",
                "(~-0.15 density). Solid rock is completely unaffected.",
                "Result: existing cheese blobs open up dramatically while spaghetti",
                "tunnels only widen slightly — the blob character dominates.",
                "With disableAquifers=true: all caves are dry air. Recommended."
            })
            .define("cheeseCaves", false);

    /**
     * Defaults to false both here and in the useNWGCaves mirror, so the value read before and
     * after the first load matches on a fresh file.
     */
    public static final ModConfigSpec.BooleanValue USE_NWG_CAVES = BUILDER
            .comment(new String[]{
                "Use NiceWorldGen's custom cave system or vanilla Minecraft caves.",
                "false = Use vanilla caves (no flooding issue, but less cave variety)",
                "true = Use NWG custom caves (more variety, but may have flooding issues)",
                "Default: false (vanilla caves to avoid flooding)"
            })
            .define("useNWGCaves", false);

    /**
     * defineInRange bounds this value to 0.0–1.0 when the file is validated, so get() in onLoad
     * hands back a number inside that span, 0.30 by default.
     */
    public static final ModConfigSpec.DoubleValue CHEESE_CAVE_STRENGTH = BUILDER
            .comment(new String[]{
                "Void amplification factor. Higher = blobs grow more aggressively.",
                "0.40 = subtle (blobs ~30% larger). 0.65 = noticeable open chambers.",
                "0.90 = very open — massive connected blob systems.",
                "Range: 0.0-1.0."
            })
            .defineInRange("cheeseCaveStrength", 0.30D, 0.0D, 1.0D);

    // ── Overworld Scale ───────────────────────────────────────────────────────

    public static final ModConfigSpec.DoubleValue OVERWORLD_HEIGHT_SCALE = BUILDER
            .comment(new String[]{
                "Vertical compression of the terrain surface. THE primary 1.7 lever.",
                "0.55 = 1.7.2 proportions — peaks Y 105-130, mountains top out ~Y 145.",
                "0.70 = 1.8/1.12 feel (slightly taller). 1.0 = no compression.",
                "Range: 0.30-1.10."
            })
            .defineInRange("overworldHeightScale", 0.45D, 0.30D, 1.10D);

    /**
     * Bounded to 0.0–1.0 with a default of 0.80; the mirror hillRoundness starts at the same 0.80.
     */
    public static final ModConfigSpec.DoubleValue HILL_ROUNDNESS = BUILDER
            .comment(new String[]{
                "Softness of hill peaks. 1.7 hills were rounder than modern Minecraft.",
                "0.0 = raw vanilla jagged edges. 0.72 = 1.7-style rolling hills.",
                "0.90 = very smooth domes. Range: 0.0-1.0."
            })
            .defineInRange("hillRoundness", 0.80D, 0.0D, 1.0D);

    /**
     * Same 0.0–1.0 bounds as the other shaping factors; the default 0.45 is shared with
     * valleyCarving below.
     */
    public static final ModConfigSpec.DoubleValue MOUNTAIN_BASE = BUILDER
            .comment(new String[]{
                "Widens mountain bases. 1.7 mountains were broad and heavy, not spires.",
                "Adds positive depth bias at Y=20-68 — mountains sit on a wide footing.",
                "0.0 = no effect. 0.45 = 1.7-authentic feel. 0.80 = very broad.",
                "Range: 0.0-1.0."
            })
            .defineInRange("mountainBase", 0.45D, 0.0D, 1.0D);

    /**
     * Defaults to 0.45 and is bounded to 0.0–1.0; the key "valleyCarving" is also the name of its
     * static mirror.
     */
    public static final ModConfigSpec.DoubleValue VALLEY_CARVING = BUILDER
            .comment(new String[]{
                "Depth of valley cuts. THE biggest source of 1.7 terrain rhythm.",
                "Land rises and falls dramatically — peaks feel tall from valley floors.",
                "1.7 had deep valleys between its mountains; this recreates that.",
                "0.0 = no extra valley depth. 0.50 = classic 1.7 valleys. 0.80 = gorges.",
                "Range: 0.0-1.0."
            })
            .defineInRange("valleyCarving", 0.45D, 0.0D, 1.0D);

    // ── 1.7 Mountain Enhancements (DEFAULT = authentic 1.7; raise to go beyond) ──

    public static final ModConfigSpec.DoubleValue EPIC_MOUNTAINS = BUILDER
            .comment(new String[]{
                "Mid-slope mountain boost. 1.7 default: OFF (0.0). 1.7 mountains had",
                "irregular peaks from noise — they were NOT systematically flat-topped.",
                "Increase for a more fantastical/dramatic world beyond classic 1.7.",
                "0.0 = authentic 1.7. 0.30 = subtle extra drama. 0.65 = fantasy ridgelines.",
                "Range: 0.0-1.0."
            })
            .defineInRange("epicMountains", 0.0D, 0.0D, 1.0D);

    /**
     * Default 0.0 sits at the bottom of the 0.0–1.0 range, like epicMountains and
     * overhangPromotion, so all three start at their lower bound.
     */
    public static final ModConfigSpec.DoubleValue TERRAIN_CONTRAST = BUILDER
            .comment(new String[]{
                "Multiplicative mountain zone amplification. 1.7 default: OFF (0.0).",
                "WARNING: values above ~0.20 make terrain feel like realistic geology/",
                "tectonic heightmaps rather than classic Minecraft. Use sparingly.",
                "0.0 = authentic 1.7. 0.15 = subtle extra drama. 0.40+ = realistic feel.",
                "Range: 0.0-1.0."
            })
            .defineInRange("terrainContrast", 0.0D, 0.0D, 1.0D);

    /**
     * Bounded to 0.0–1.0; the default 0.10 is the only non-zero default in this mountain group.
     */
    public static final ModConfigSpec.DoubleValue PEAK_SHARPENING = BUILDER
            .comment(new String[]{
                "Non-linear peak amplification. 1.7 default: very subtle (0.10).",
                "Makes tall peaks slightly taller without touching valleys (non-linear).",
                "High values make mountain spires — 1.7 peaks were rounded, not spires.",
                "0.0 = no sharpening. 0.10 = subtle 1.7-ish tip definition. 0.50 = spires.",
                "Range: 0.0-1.0."
            })
            .defineInRange("peakSharpening", 0.10D, 0.0D, 1.0D);

    /**
     * Default 0.0 at the lower bound of 0.0–1.0; the mirror overhangPromotion starts at 0.0 too.
     */
    public static final ModConfigSpec.DoubleValue OVERHANG_PROMOTION = BUILDER
            .comment(new String[]{
                "Overhang/arch promotion below the height cap. 1.7 default: OFF (0.0).",
                "1.7 did not have dramatic overhangs — those are an amplified world thing.",
                "Increase for a more fantastical/fantasy world.",
                "0.0 = authentic 1.7. 0.35 = occasional dramatic overhangs.",
                "Range: 0.0-1.0."
            })
            .defineInRange("overhangPromotion", 0.0D, 0.0D, 1.0D);

    // ── Coastline Definition ──────────────────────────────────────────────────

    public static final ModConfigSpec.DoubleValue COASTLINE_SHARPNESS = BUILDER
            .comment(new String[]{
                "Coastline drop sharpness. 0.55 = 1.7-style definite land/sea transition.",
                "0.0 = gentle vanilla beaches. 1.0 = near-vertical coastal walls.",
                "Range: 0.0-1.0."
            })
            .defineInRange("coastlineSharpness", 0.55D, 0.0D, 1.0D);

    /**
     * Bounded to 0.0–1.0 with default 0.45, which the coastalLandLift mirror also starts with.
     */
    public static final ModConfigSpec.DoubleValue COASTAL_LAND_LIFT = BUILDER
            .comment(new String[]{
                "Pushes land just above sea level slightly higher — land meets sea clearly.",
                "0.0 = no lift. 0.45 = land sits ~3-4 blocks higher near coasts.",
                "Range: 0.0-1.0."
            })
            .defineInRange("coastalLandLift", 0.45D, 0.0D, 1.0D);

    // ── Ocean Basins ──────────────────────────────────────────────────────────

    public static final ModConfigSpec.BooleanValue DEEP_OCEAN_BASINS = BUILDER
            .comment(new String[]{
                "Pull true ocean floors to classic 1.7 depth. Only affects Y<52.",
                "Shallow inland seas/ponds completely unaffected.",
                "Result: small water features stay shallow; real oceans are rare and deep."
            })
            .define("deepOceanBasins", true);

    /**
     * The comment carries no Range line, but defineInRange still bounds the value to 0.0–1.0.
     */
    public static final ModConfigSpec.DoubleValue OCEAN_BASIN_DEPTH = BUILDER
            .comment("Ocean floor pull strength. 0.65 = classic 1.7 depth (~Y 38-48).")
            .defineInRange("oceanBasinDepth", 0.65D, 0.0D, 1.0D);

    /**
     * Single-string comment, so it becomes one comment line in the file; bounds 0.0–1.0, default
     * 0.50.
     */
    public static final ModConfigSpec.DoubleValue RIVER_DEPTH = BUILDER
            .comment("River gorge depth. 0.50 = 6-8 block deep gorges. Range: 0.0-1.0.")
            .defineInRange("riverDepth", 0.50D, 0.0D, 1.0D);

    // ── Nether Architecture ───────────────────────────────────────────────────

    public static final ModConfigSpec.BooleanValue UNIQUE_NETHER = BUILDER
            .comment("Master switch — enable NiceTerrainGen nether sculpting.")
            .define("uniqueNether", true);

    /**
     * Shares the 0.30–1.10 bounds of overworldHeightScale, the only two entries whose range is not
     * 0.0–1.0 apart from endHeightScale.
     */
    public static final ModConfigSpec.DoubleValue NETHER_CAVE_SCALE = BUILDER
            .comment("Nether cavern openness. 0.52 = massive open lava seas. Range: 0.30-1.10.")
            .defineInRange("netherCaveScale", 0.52D, 0.30D, 1.10D);

    /**
     * Plain boolean with no range; defaults to true here and in the netherStrata mirror.
     */
    public static final ModConfigSpec.BooleanValue NETHER_STRATA = BUILDER
            .comment("Divide nether into floor/lava sea/transition/cathedral ceiling zones.")
            .define("netherStrata", true);

    /**
     * Default true, matching the netherSolidFloor mirror.
     */
    public static final ModConfigSpec.BooleanValue NETHER_SOLID_FLOOR = BUILDER
            .comment("Guarantee a thick netherrack floor under the lava lake zone.")
            .define("netherSolidFloor", true);

    // ── End Architecture ──────────────────────────────────────────────────────

    public static final ModConfigSpec.BooleanValue ALIEN_END = BUILDER
            .comment("Master switch — enable NiceTerrainGen End sculpting.")
            .define("alienEnd", true);

    /**
     * The only entry allowed above 1.10: bounds are 0.5–2.5 and the default 1.70 lies above 1, so
     * the value can multiply as well as shrink.
     */
    public static final ModConfigSpec.DoubleValue END_HEIGHT_SCALE = BUILDER
            .comment("End island height multiplier. 1.70 = dramatic spires. Range: 0.5-2.5.")
            .defineInRange("endHeightScale", 1.70D, 0.5D, 2.5D);

    /**
     * Bounded to 0.0–1.0 with default 0.60, the last value defined before build().
     */
    public static final ModConfigSpec.DoubleValue END_EDGE_SHARPNESS = BUILDER
            .comment("Island edge steepness. 0.6 = mesa cliff faces. Range: 0.0-1.0.")
            .defineInRange("endEdgeSharpness", 0.60D, 0.0D, 1.0D);

    /**
     * Package-private, so only code in this package can reach it; NiceWorldGen passes it to
     * registerConfig. Reading a spec value before the config is loaded throws in NeoForge, which
     * is why readers can use the mirrors below instead.
     */
    static final ModConfigSpec SPEC = BUILDER.build();

    // ── Static mirrors ────────────────────────────────────────────────────────

    public static boolean  retroOverworld     = true;
    /**
     * Every mirror initializer equals the default given to its define call, so code that reads
     * these before the first config event sees exactly what a freshly generated file would hold.
     */
    public static boolean  modifyLargeBiomes  = true;
    public static boolean  modifyAmplified    = false;
    public static boolean  disableAquifers    = false;
    public static boolean  cheeseCaves        = false;
    public static boolean  useNWGCaves        = false;
    /**
     * Starts at 0.30, the same default as CHEESE_CAVE_STRENGTH, and later always holds a value
     * already bounded to 0.0–1.0.
     */
    public static double   cheeseCaveStrength = 0.30D;

    /**
     * Overworld shaping mirrors: after a load each holds its spec value, for example 0.45 for
     * overworldHeightScale on a fresh file.
     */
    public static double   overworldHeightScale  = 0.45D;
    public static double   hillRoundness         = 0.80D;
    public static double   mountainBase          = 0.45D;
    public static double   valleyCarving         = 0.45D;
    public static double   epicMountains         = 0.0D;
    public static double   terrainContrast       = 0.0D;
    public static double   peakSharpening        = 0.10D;
    public static double   overhangPromotion     = 0.0D;

    /**
     * Coast and ocean mirrors; deepOceanBasins is the one boolean among these doubles.
     */
    public static double   coastlineSharpness  = 0.55D;
    public static double   coastalLandLift     = 0.45D;
    public static boolean  deepOceanBasins     = true;
    public static double   oceanBasinDepth     = 0.65D;
    public static double   riverDepth          = 0.50D;

    /**
     * Nether mirrors, all defaulting to the same values as their spec entries.
     */
    public static boolean  uniqueNether      = true;
    public static double   netherCaveScale   = 0.52D;
    public static boolean  netherStrata      = true;
    public static boolean  netherSolidFloor  = true;

    /**
     * End mirrors; endHeightScale may hold values up to 2.5, unlike the 0.0–1.0 factors above.
     */
    public static boolean  alienEnd         = true;
    public static double   endHeightScale   = 1.70D;
    public static double   endEdgeSharpness = 0.60D;

    /**
     * Runs on both load and reload events, so the static mirrors track edits to the config file
     * without a restart. Until the first event fires, the fields hold the initializer values
     * above.
     */
    @SubscribeEvent
    static void onLoad(ModConfigEvent event) {
        // Each get() result is unboxed into a primitive field. A new option needs a define entry,
        // a mirror field and an assignment here, or its mirror keeps its initializer value for the
        // whole session.
        retroOverworld     = RETRO_OVERWORLD.get();
        modifyLargeBiomes  = MODIFY_LARGE_BIOMES.get();
        modifyAmplified    = MODIFY_AMPLIFIED.get();
        disableAquifers    = DISABLE_AQUIFERS.get();
        cheeseCaves        = CHEESE_CAVES.get();
        useNWGCaves        = USE_NWG_CAVES.get();
        // No clamping is needed here because the spec has already held this value to its 0.0–1.0
        // range.
        cheeseCaveStrength = CHEESE_CAVE_STRENGTH.get();

        // The overworld shaping values are copied in the same order they are declared above.
        overworldHeightScale = OVERWORLD_HEIGHT_SCALE.get();
        hillRoundness        = HILL_ROUNDNESS.get();
        mountainBase         = MOUNTAIN_BASE.get();
        valleyCarving        = VALLEY_CARVING.get();
        epicMountains        = EPIC_MOUNTAINS.get();
        terrainContrast      = TERRAIN_CONTRAST.get();
        peakSharpening       = PEAK_SHARPENING.get();
        overhangPromotion    = OVERHANG_PROMOTION.get();

        // Coast, ocean and river values.
        coastlineSharpness   = COASTLINE_SHARPNESS.get();
        coastalLandLift      = COASTAL_LAND_LIFT.get();
        deepOceanBasins      = DEEP_OCEAN_BASINS.get();
        oceanBasinDepth      = OCEAN_BASIN_DEPTH.get();
        riverDepth           = RIVER_DEPTH.get();

        // Nether values; the master switch is copied like any other field, so a reload that turns
        // it off is seen by the next read.
        uniqueNether     = UNIQUE_NETHER.get();
        netherCaveScale  = NETHER_CAVE_SCALE.get();
        netherStrata     = NETHER_STRATA.get();
        netherSolidFloor = NETHER_SOLID_FLOOR.get();

        // End values, the last of the twenty-seven.
        alienEnd         = ALIEN_END.get();
        endHeightScale   = END_HEIGHT_SCALE.get();
        endEdgeSharpness = END_EDGE_SHARPNESS.get();

        // The format string has eighteen placeholders filled in order by eighteen arguments, so
        // adding a field means adding both. The first argument is negated: the default
        // disableAquifers=false prints aquifers=true. The master switches, world-type switches,
        // useNWGCaves, the two nether booleans and endEdgeSharpness are not printed.
        NiceWorldGen.LOGGER.info(
            "[NiceTerrainGen] Config: aquifers={} caves={}/{} | scale={} round={} base={} valley={} epic={} contrast={} peak={} overhang={} | coast={} lift={} ocean={}/{} river={} | Nether cave={} | End height={}",
            !disableAquifers, cheeseCaves, cheeseCaveStrength,
            overworldHeightScale, hillRoundness, mountainBase, valleyCarving,
            epicMountains, terrainContrast, peakSharpening, overhangPromotion,
            coastlineSharpness, coastalLandLift, deepOceanBasins, oceanBasinDepth, riverDepth,
            netherCaveScale, endHeightScale);
    }
}
