// Stand-in of Sable's SableEventPlatform: keeps physics-tick listeners.
package dev.ryanhcode.sable.platform;

import dev.ryanhcode.sable.sublevel.system.SubLevelPhysicsSystem;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

public final class SableEventPlatform {
    public static final SableEventPlatform INSTANCE = new SableEventPlatform();

    private final List<BiConsumer<SubLevelPhysicsSystem, Double>> physicsTickListeners = new CopyOnWriteArrayList<>();

    private SableEventPlatform() {
    }

    public void onPhysicsTick(BiConsumer<SubLevelPhysicsSystem, Double> listener) {
        physicsTickListeners.add(listener);
    }

    public void firePhysicsTick(SubLevelPhysicsSystem system, double timeStep) {
        physicsTickListeners.forEach(listener -> listener.accept(system, timeStep));
    }
}
