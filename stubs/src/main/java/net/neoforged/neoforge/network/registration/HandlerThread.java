// Stand-in of NeoForge's HandlerThread: where payload handlers run.
package net.neoforged.neoforge.network.registration;

public enum HandlerThread {
    /**
     * Only MAIN here; NeoForge also has NETWORK.
     */
    MAIN
}
