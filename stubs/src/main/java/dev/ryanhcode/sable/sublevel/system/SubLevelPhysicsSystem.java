// Stand-in of Sable's SubLevelPhysicsSystem: one level's physics, whose tick calls the physics-tick listeners.
package dev.ryanhcode.sable.sublevel.system;

import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.platform.SableEventPlatform;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import net.minecraft.server.level.ServerLevel;

public class SubLevelPhysicsSystem {
    private final ServerLevel level;

    public SubLevelPhysicsSystem(ServerLevel level) {
        this.level = level;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public RigidBodyHandle getPhysicsHandle(ServerSubLevel subLevel) {
        return new RigidBodyHandle(subLevel);
    }

    public void tick(double timeStep) {
        SableEventPlatform.INSTANCE.firePhysicsTick(this, timeStep);
    }
}
