// Stand-in for Minecraft's DensityFunctions (the host is not served here): the density functions
// the mod combines, each computed per block.
package net.minecraft.world.level.levelgen;

public final class DensityFunctions {

    private DensityFunctions() {}

    public static DensityFunction add(DensityFunction a, DensityFunction b) {
        return context -> a.compute(context) + b.compute(context);
    }

    public static DensityFunction mul(DensityFunction a, DensityFunction b) {
        return context -> a.compute(context) * b.compute(context);
    }

    public static DensityFunction min(DensityFunction a, DensityFunction b) {
        return context -> Math.min(a.compute(context), b.compute(context));
    }

    public static DensityFunction max(DensityFunction a, DensityFunction b) {
        return context -> Math.max(a.compute(context), b.compute(context));
    }

    public static DensityFunction constant(double value) {
        return context -> value;
    }

    public static DensityFunction zero() {
        return constant(0.0);
    }

    /** fromValue at or below fromY, toValue at or above toY, linear in between. */
    public static DensityFunction yClampedGradient(int fromY, int toY, double fromValue, double toValue) {
        return context -> {
            double t = Math.max(0.0, Math.min(1.0, (context.blockY() - fromY) / (double) (toY - fromY)));
            return fromValue + t * (toValue - fromValue);
        };
    }
}
