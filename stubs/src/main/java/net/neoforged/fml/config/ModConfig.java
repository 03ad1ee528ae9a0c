// Stand-in of FML's ModConfig: the config types.
package net.neoforged.fml.config;

public final class ModConfig {
    private ModConfig() {
    }

    public enum Type {
        /**
         * Only SERVER here; FML also has COMMON and CLIENT.
         */
        SERVER
    }
}
