/*
 * Connects server-side NeoForge events to PushManager. Server player jumps are forwarded to it.
 * Per-player state is dropped on logout or dimension change, per-dimension state on level unload,
 * and all state on server stop. Entities and levels that are not server-side fail the instanceof
 * checks and are ignored.
 */
package dev.zalbelio.sablepushable.physics;

import dev.zalbelio.sablepushable.SablePushable;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;

@EventBusSubscriber(modid = SablePushable.MOD_ID)
public final class PushLifecycleEvents {
    private PushLifecycleEvents() {}

    @SubscribeEvent
    public static void onLivingJump(LivingEvent.LivingJumpEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            PushManager.onPlayerJump(player);
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            PushManager.removePlayer(player.getUUID());
        }
    }

    @SubscribeEvent
    public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            PushManager.removePlayer(player.getUUID());
        }
    }

    @SubscribeEvent
    public static void onLevelUnload(LevelEvent.Unload event) {
        if (event.getLevel() instanceof ServerLevel level) {
            // Cleanup is keyed by the level's dimension key, so everything stored for that
            // dimension is removed.
            PushManager.removeDimension(level.dimension());
        }
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        PushManager.clear();
    }
}
