/*
 * Registers a config screen factory with the mod container, which builds a PushableConfigScreen
 * from the screen that was open before it.
 */
package dev.zalbelio.sablepushable.client;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

@OnlyIn(Dist.CLIENT)
public final class ClientConfigScreenRegistration {
    private ClientConfigScreenRegistration() {
    }

    public static void register(ModContainer container) {
        container.registerExtensionPoint(
                IConfigScreenFactory.class,
                (client, parent) -> new PushableConfigScreen(parent));
    }
}
