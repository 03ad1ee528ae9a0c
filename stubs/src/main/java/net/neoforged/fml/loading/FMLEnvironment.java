// Stand-in of FML's FMLEnvironment: the side the host runs as, set by the host.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public final class FMLEnvironment {
    /**
     * Writable here, with a server default; in FML it is final and comes from the launch side.
     */
    public static Dist dist = Dist.DEDICATED_SERVER;

    private FMLEnvironment() {
    }
}
