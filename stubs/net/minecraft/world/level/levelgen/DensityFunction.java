// Stand-in for Minecraft's DensityFunction (the host is not served here): a density at a block
// position, negative for open air and positive for solid.
package net.minecraft.world.level.levelgen;

@FunctionalInterface
public interface DensityFunction {

    double compute(FunctionContext context);

    interface FunctionContext {
        int blockX();

        int blockY();

        int blockZ();
    }

    record SinglePointContext(int blockX, int blockY, int blockZ) implements FunctionContext {
    }
}
