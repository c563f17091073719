/*
 * Serves as the mod's entry point: NeoForge constructs it with the mod bus and container, and the
 * constructor registers Config's spec as a common config.
 */
package com.jalrolin.niceworldgen;

import com.mojang.logging.LogUtils;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;

import org.slf4j.Logger;

@Mod(NiceWorldGen.MODID)
public class NiceWorldGen {

    public static final String MODID = "niceworldgen";
    /**
     * Shared logger, also used by Config.onLoad to print the loaded settings.
     */
    public static final Logger LOGGER = LogUtils.getLogger();

    public NiceWorldGen(IEventBus modEventBus, ModContainer modContainer) {
        // Registering SPEC here is what links it to a file, which Config.onLoad then reads from.
        modContainer.registerConfig(ModConfig.Type.COMMON, Config.SPEC);
        LOGGER.info("[NiceTerrainGen] Loaded — sculpting overworld, nether & end for maximum beauty.");
    }
}
