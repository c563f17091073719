// Stand-in for FML's ModConfigEvent (the host is not served here): posted on the mod bus once a
// config file was loaded, and again when it was reloaded. Not abstract, since the bus refuses
// listeners on abstract events.
package net.neoforged.fml.event.config;

import net.neoforged.bus.api.Event;

/**
 * Unlike NeoForge's event, this stub carries no config and offers no getConfig().
 */
public class ModConfigEvent extends Event {

    public static class Loading extends ModConfigEvent {
    }

    public static class Reloading extends ModConfigEvent {
    }
}
