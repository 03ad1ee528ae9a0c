// Stand-in of Sable's SubLevelContainer: finds a level's bodies.
package dev.ryanhcode.sable.api.sublevel;

import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.Collections;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.world.level.Level;

public abstract class SubLevelContainer {
    private static final Map<Level, ServerSubLevelContainer> CONTAINERS = Collections.synchronizedMap(new WeakHashMap<>());

    /** Null for a level with no bodies. */
    public static ServerSubLevelContainer getContainer(Level level) {
        return CONTAINERS.get(level);
    }

    static void attach(Level level, ServerSubLevelContainer container) {
        CONTAINERS.put(level, container);
    }

    public abstract SubLevel getSubLevel(UUID id);
}
