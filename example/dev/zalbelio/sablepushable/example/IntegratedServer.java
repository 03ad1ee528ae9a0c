/*
 * Builds a small single-player world for the mod's tests and example. A one-time static load
 * constructs the mod on the client dist, registers the listed subscribers whose annotation names
 * that dist, and posts payload registration. Each instance then holds a server, one overworld
 * level, a body container, a physics system and a server/client player pair sharing one UUID.
 * Callers add bodies with addBody, position both players with placePlayer, and advance with tick,
 * which fills collision info through collide before the client tick and the physics step. stop
 * undoes the player, connection, screen and config state kept in static singletons.
 */
package dev.zalbelio.sablepushable.example;

import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;
import dev.ryanhcode.sable.sublevel.entity_collision.SubLevelEntityCollision;
import dev.ryanhcode.sable.sublevel.system.SubLevelPhysicsSystem;
import dev.zalbelio.sablepushable.SablePushable;
import dev.zalbelio.sablepushable.client.ClientPushHandler;
import dev.zalbelio.sablepushable.physics.PushLifecycleEvents;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

import org.joml.Vector3d;
import org.joml.Vector3dc;

/**
 * Plays the host's part on the stand-ins: loads the mod once as NeoForge does, then runs an
 * integrated server with one level, its bodies and one connected player.
 */
public final class IntegratedServer {
    /**
     * Static, so every instance and every test in the JVM shares the one mod load and its
     * container; loadMod posts payload registration onto this bus.
     */
    public static final IEventBus MOD_BUS = BusBuilder.builder().build();
    public static final ModContainer CONTAINER = new ModContainer(SablePushable.MOD_ID);
    /**
     * Seconds per physics step: 0.05 is one game tick at 20 ticks per second, and tick and the
     * example pass it to every physics step.
     */
    public static final double TIME_STEP = 0.05;
    /**
     * Guarded by the synchronized loadMod so the mod is constructed once per JVM; a second pass
     * would register the same subscribers on NeoForge.EVENT_BUS again.
     */
    private static boolean modLoaded;

    public final MinecraftServer server = new MinecraftServer();
    public final ServerLevel level = new ServerLevel(server,
            new ResourceKey<>(ResourceLocation.fromNamespaceAndPath("minecraft", "overworld")));
    public final ServerSubLevelContainer bodies = new ServerSubLevelContainer(level);
    public final SubLevelPhysicsSystem physics = new SubLevelPhysicsSystem(level);
    /**
     * Both players get the same UUID in the constructor, so the server and client objects stand
     * for one player.
     */
    public final ServerPlayer serverPlayer;
    public final LocalPlayer localPlayer;
    public final Path configFile;

    /** Constructs the mod on the client dist, registers its subscribers and its payloads. */
    public static synchronized void loadMod() {
        if (modLoaded) {
            return;
        }
        // Must be set before the mod is constructed and before the subscriber filter below reads
        // it.
        FMLEnvironment.dist = Dist.CLIENT;
        new SablePushable(MOD_BUS, CONTAINER);
        for (Class<?> subscriber : List.of(PushLifecycleEvents.class, ClientPushHandler.class)) {
            // Reads the dists in each subscriber's EventBusSubscriber annotation and registers it
            // only when CLIENT is among them; a subscriber whose annotation leaves out CLIENT is
            // skipped.
            if (List.of(subscriber.getAnnotation(EventBusSubscriber.class).value()).contains(FMLEnvironment.dist)) {
                NeoForge.EVENT_BUS.register(subscriber);
            }
        }
        // Posted after the constructor has run, so any payload listener it added to MOD_BUS
        // receives the event.
        MOD_BUS.post(new RegisterPayloadHandlersEvent());
        // Set only after every step has finished, so if a step throws, the next call runs the
        // whole load again.
        modLoaded = true;
    }

    /**
     * Returns the spec the mod's constructor registered for the SERVER type; StartTest expects it
     * to be PushableConfig.SPEC.
     */
    public static ModConfigSpec serverConfig() {
        return CONTAINER.getConfig(ModConfig.Type.SERVER);
    }

    /** Starts the server with the config in the folder and connects a player with permission level 2. */
    public IntegratedServer(Path configFolder) {
        loadMod();
        configFile = configFolder.resolve("sable_pushable-server.toml");
        // Loading from the given folder writes the file with its keys, which ConfigTest reads
        // straight after construction.
        serverConfig().load(configFile);
        UUID id = UUID.randomUUID();
        serverPlayer = new ServerPlayer(level, id);
        localPlayer = new LocalPlayer(level, id);
        for (Player player : List.of(serverPlayer, localPlayer)) {
            // Level 2 is what the settings checks ask for, as the screen and payload tests show;
            // those tests lower it afterwards to reach the denial paths.
            player.setPermissionLevel(2);
            player.setOnGround(true);
        }
        server.getPlayerList().placeNewPlayer(serverPlayer);
        Minecraft.getInstance().player = localPlayer;
        // ClientPushHandlerTest swaps this connection for one that records outgoing packets
        // instead.
        Minecraft.getInstance().setConnection(new ClientPacketListener(serverPlayer));
    }

    /** A body whose blocks form a sizeX by sizeZ slab at local y 0. */
    public ServerSubLevel addBody(Vector3dc position, double mass, BlockState block, int sizeX, int sizeZ) {
        // The body is added to the container before its blocks are placed; its position only sets
        // the pose, not where the blocks go locally.
        ServerSubLevel body = bodies.add(new ServerSubLevel(level, UUID.randomUUID(), position, mass));
        for (int x = 0; x < sizeX; x++) {
            for (int z = 0; z < sizeZ; z++) {
                // Blocks go into the body's own level at local coordinates, covering (0,0,0) to
                // (sizeX-1,0,sizeZ-1): a 5 by 5 slab is 25 blocks. A size of zero leaves the body
                // with no blocks.
                body.getLevel().setBlockAndUpdate(new BlockPos(x, 0, z), block);
            }
        }
        return body;
    }

    /**
     * Both sides get the same position and tracked body, so their pushes agree; tests pass null
     * for a player not standing on any body.
     */
    public void placePlayer(double x, double y, double z, SubLevel standingOn) {
        for (Player player : List.of(serverPlayer, localPlayer)) {
            player.setPos(x, y, z);
            player.sable$setTrackingSubLevel(standingOn);
        }
    }

    /** Fills the player's collision info as Sable does after a move that hit the targets' faces with this outward normal. */
    public static void collide(Player player, Vec3 attempted, Vector3dc normal, SubLevel... targets) {
        // A LinkedHashMap keeps the targets in argument order; a target passed twice keeps a
        // single entry.
        Map<SubLevel, SubLevelEntityCollision.FirstCollisionInfo> first = new LinkedHashMap<>();
        Vec3 centre = player.position();
        for (SubLevel target : targets) {
            // The player's box centre, the feet position raised by half the box height, is moved
            // into the target's local space through the inverse of its logical pose. For example,
            // a box 1.8 tall with its feet at y 1.0 has its centre at y 1.9 before the transform.
            Vector3d localCentre = target.logicalPose().transformPositionInverse(
                    new Vector3d(centre.x, centre.y + player.getBbHeight() / 2.0, centre.z), new Vector3d());
            // Every target gets the same normal; the flag is true only for a normal with no
            // vertical part, so (-1, 0, 0) gives true and (0, 1, 0) gives false.
            first.put(target, new SubLevelEntityCollision.FirstCollisionInfo(localCentre, normal, normal.y() == 0.0));
        }
        // The tracked body is read back from the player, so placePlayer must run first for it to
        // be set.
        player.sable$setCollisionInfo(new SubLevelEntityCollision.CollisionInfo(
                attempted, first, player.sable$getTrackingSubLevel()));
    }

    /** One game tick: both sides' collisions, the client tick (which sends the push report), then a physics tick. */
    public void tick(Vec3 attempted, Vector3dc normal, SubLevel... targets) {
        // Game time advances first, so every handler run during this tick sees the new time.
        level.setGameTime(level.getGameTime() + 1);
        for (Player player : List.of(serverPlayer, localPlayer)) {
            player.tickCount++;
            // Both sides get identical collision info, so the server and client checks see the
            // same contacts.
            collide(player, attempted, normal, targets);
        }
        // Posted after the collisions are filled so the client handler reads this tick's contacts;
        // the physics step then runs on whatever was received.
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        physics.tick(TIME_STEP);
    }

    /** Logs the player out, stops the server and unloads its config. */
    public void stop() {
        // The logout event is posted while the player is still in the list, and the player is
        // removed after.
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(serverPlayer));
        server.getPlayerList().remove(serverPlayer);
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent());
        // Unloading lets the next instance load its own file, and ConfigTest expects the spec to
        // be unloaded when no server is running.
        serverConfig().unload();
        // The client singleton is cleared so the next instance or test starts with no player,
        // connection or open screen.
        Minecraft.getInstance().player = null;
        Minecraft.getInstance().setConnection(null);
        Minecraft.getInstance().setScreen(null);
    }
}
