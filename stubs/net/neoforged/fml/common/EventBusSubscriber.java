// Stand-in for FML's @EventBusSubscriber (the host is not served here): a class whose static
// @SubscribeEvent methods the host registers on the named bus of the mod with that id.
package net.neoforged.fml.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface EventBusSubscriber {

    /**
     * Required here; optional in FML.
     */
    String modid();

    Bus bus() default Bus.GAME;

    enum Bus {
        GAME,
        MOD
    }
}
