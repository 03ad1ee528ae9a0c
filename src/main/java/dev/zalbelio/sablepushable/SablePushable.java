/*
 * Acts as the mod entry point. The constructor registers the server config spec, hooks payload
 * registration onto the mod event bus and subscribes PushManager to Sable's physics tick. On the
 * client distribution only, it also registers the config screen. Two client-to-server payloads are
 * registered, push intents and config updates, and both are handled on the main thread.
 */
package dev.zalbelio.sablepushable;

import com.mojang.logging.LogUtils;

import dev.zalbelio.sablepushable.client.ClientConfigScreenRegistration;
import dev.zalbelio.sablepushable.network.ConfigUpdatePayload;
import dev.zalbelio.sablepushable.network.PushIntentPayload;
import dev.zalbelio.sablepushable.physics.PushManager;
import dev.ryanhcode.sable.platform.SableEventPlatform;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.HandlerThread;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.slf4j.Logger;

@Mod(SablePushable.MOD_ID)
public final class SablePushable {
    public static final String MOD_ID = "sable_pushable";
    public static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Both sides compare this string for the registered payloads. A change to either payload's
     * wire format calls for a new value.
     */
    private static final String NETWORK_VERSION = "4";

    public SablePushable(IEventBus modBus, ModContainer modContainer) {
        modContainer.registerConfig(ModConfig.Type.SERVER, PushableConfig.SPEC);

        modBus.addListener(this::registerPayloads);
        SableEventPlatform.INSTANCE.onPhysicsTick(PushManager::onPhysicsTick);
        // The distribution check keeps the client-only registration class from loading on a
        // dedicated server.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            ClientConfigScreenRegistration.register(modContainer);
        }

        LOGGER.info("Sable: Pushable initialized");
    }

    private void registerPayloads(RegisterPayloadHandlersEvent event) {
        // HandlerThread.MAIN runs both handlers on the main game thread rather than the network
        // thread, so they can touch world and config state.
        PayloadRegistrar registrar = event.registrar(NETWORK_VERSION).executesOn(HandlerThread.MAIN);
        registrar.playToServer(PushIntentPayload.TYPE, PushIntentPayload.STREAM_CODEC,
                PushIntentPayload::handle);
        registrar.playToServer(ConfigUpdatePayload.TYPE, ConfigUpdatePayload.STREAM_CODEC,
                ConfigUpdatePayload::handle);
    }
}
