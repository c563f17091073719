// Stand-in for Minecraft's ResourceKey (the host is not served here): names an entry of a registry.
package net.minecraft.resources;

public record ResourceKey<T>(String registry, String location) {
}
