package com.jalrolin.niceworldgen;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.common.Mod;

// This class will not load on dedicated servers. Accessing client side code from here is safe.
@Mod(value = NiceWorldGen.MODID, dist = Dist.CLIENT)
public class NiceWorldGenClient {

}
