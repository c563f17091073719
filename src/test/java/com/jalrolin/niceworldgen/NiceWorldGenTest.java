/*
 * Checks that constructing NiceWorldGen registers exactly one COMMON config backed by Config.SPEC,
 * that loading or reloading that config's file and posting the matching event copies its values
 * into Config's static fields, and that mods.toml and the mixin config in the resources name this
 * mod and a mixin class that exists. JUnit builds a new instance for each test, so each gets its
 * own bus, container and temporary game directory. Config's statics are shared with other test
 * classes, hence the reset after each test.
 */
package com.jalrolin.niceworldgen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.toml.TomlParser;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NiceWorldGenTest {

    @TempDir
    Path gameDir;

    private final IEventBus modBus = BusBuilder.builder().build();
    private final ModContainer container = new ModContainer(NiceWorldGen.MODID);

    /**
     * Loads the spec from a file absent from the fresh directory, which leaves the defaults, then
     * has onLoad copy them into Config's statics so no changed value leaks into later tests.
     */
    @AfterEach
    void restoreDefaults() throws IOException {
        Config.SPEC.load(gameDir.resolve("defaults.toml"));
        Config.onLoad(new ModConfigEvent.Loading());
    }

    @Test
    void constructionRegistersTheCommonConfig() {
        new NiceWorldGen(modBus, container);

        List<ModConfig> configs = container.getConfigs();
        assertEquals(1, configs.size());
        assertEquals(ModConfig.Type.COMMON, configs.get(0).getType());
        assertSame(Config.SPEC, configs.get(0).getSpec());
    }

    @Test
    void loadingAndReloadingMirrorTheFile() throws IOException {
        // Registered as the host does: a MOD bus subscriber with this mod's id.
        EventBusSubscriber subscriber = Config.class.getAnnotation(EventBusSubscriber.class);
        assertEquals(NiceWorldGen.MODID, subscriber.modid());
        assertEquals(EventBusSubscriber.Bus.MOD, subscriber.bus());
        // Config must be on the bus before the event is posted; without it the Loading post below
        // would leave the statics as they were.
        modBus.register(Config.class);
        new NiceWorldGen(modBus, container);
        ModConfig config = container.getConfigs().get(0);
        Path file = gameDir.resolve("config").resolve(config.getFileName());
        Files.createDirectories(file.getParent());
        // riverDepth is left out; netherCaveScale is above its range; endHeightScale is whole.
        Files.writeString(file, "overworldHeightScale = 0.7\nnetherCaveScale = 9\nendHeightScale = 2\ncheeseCaves = true\n");
        // A non-default value, so the check below shows the missing key's default 0.5 replacing it
        // rather than the field keeping a stale value.
        Config.riverDepth = 0.9;

        config.getSpec().load(file);
        modBus.post(new ModConfigEvent.Loading());

        assertEquals(0.7, Config.overworldHeightScale);
        // 9 lies above the allowed range and is replaced, here by 1.1; the whole number 2 is read
        // as 2.0.
        assertEquals(1.1, Config.netherCaveScale);
        assertEquals(2.0, Config.endHeightScale);
        assertTrue(Config.cheeseCaves);
        assertEquals(0.5, Config.riverDepth);
        // The missing key is written back into the file with its default.
        assertTrue(Files.readString(file).contains("riverDepth = 0.5"));

        Files.writeString(file, Files.readString(file).replace("overworldHeightScale = 0.7", "overworldHeightScale = 0.9"));
        config.getSpec().load(file);
        // Reloading must be handled as well as Loading, or the edit to 0.9 would not reach the
        // static field.
        modBus.post(new ModConfigEvent.Reloading());

        assertEquals(0.9, Config.overworldHeightScale);
    }

    @Test
    void modsTomlNamesTheModAndItsMixin() throws ClassNotFoundException {
        UnmodifiableConfig mods = new TomlParser().parse(resource("META-INF/neoforge.mods.toml"));
        List<UnmodifiableConfig> entries = mods.get("mods");
        // Only the first mods entry and the first mixins entry are read.
        assertEquals(NiceWorldGen.MODID, entries.get(0).get("modId"));
        List<UnmodifiableConfig> mixinConfigs = mods.get("mixins");

        JsonObject mixins = new JsonParser().parse(resource(mixinConfigs.get(0).get("config"))).getAsJsonObject();
        // The class name is the JSON package joined with the first listed mixin.
        String mixin = mixins.get("package").getAsString() + "." + mixins.getAsJsonArray("mixins").get(0).getAsString();
        Class.forName(mixin); // throws when the mixin the host would apply is missing
    }

    private static Reader resource(String name) {
        return new InputStreamReader(NiceWorldGenTest.class.getClassLoader().getResourceAsStream(name));
    }
}
