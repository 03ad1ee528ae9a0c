/*
 * Confirms that loading the mod registers the SERVER config spec with the container, both network
 * payload types at version "4", and a config screen factory extension.
 */
package dev.zalbelio.sablepushable;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.zalbelio.sablepushable.example.IntegratedServer;
import dev.zalbelio.sablepushable.network.ConfigUpdatePayload;
import dev.zalbelio.sablepushable.network.PushIntentPayload;

import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.junit.jupiter.api.Test;

class StartTest {
    @Test
    void constructingTheModRegistersConfigPayloadsAndScreen() {
        // loadMod returns early once the mod is loaded, so this test passes whether it runs first
        // or after a server test.
        IntegratedServer.loadMod();

        assertSame(PushableConfig.SPEC, IntegratedServer.CONTAINER.getConfig(ModConfig.Type.SERVER));
        assertEquals("4", PayloadRegistrar.find(PushIntentPayload.TYPE).version());
        assertEquals("4", PayloadRegistrar.find(ConfigUpdatePayload.TYPE).version());
        assertTrue(IntegratedServer.CONTAINER.getCustomExtension(IConfigScreenFactory.class).isPresent());
    }
}
