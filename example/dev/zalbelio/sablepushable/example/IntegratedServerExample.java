/*
 * Runs one scripted session on IntegratedServer and prints a numbered line for each step: the mod
 * and config load, three bodies around the player, four ticks of walking into two of them, a jump
 * off the raft, pose checks while pressed against the crate, the config screen driven through a
 * slider change and Save, and shutdown. Each step relies on state left by the ones before it, such
 * as the player standing on the raft and the open Mods screen the config screen returns to.
 */
package dev.zalbelio.sablepushable.example;

import dev.ryanhcode.sable.physics.config.block_properties.PhysicsBlockPropertyHelper;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.zalbelio.sablepushable.client.ClientPoseStability;
import dev.zalbelio.sablepushable.physics.PoseStability;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.OptionInstance;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingEvent;

import org.joml.Vector3d;

/** Loads the mod as NeoForge does and drives each of its jobs once, printing what the mod computed. */
public final class IntegratedServerExample {
    private IntegratedServerExample() {
    }

    public static void main(String[] args) throws Exception {
        // A fresh temporary folder gives each run its own config file.
        Path folder = Files.createTempDirectory("sable_pushable");
        IntegratedServer host = new IntegratedServer(folder);
        System.out.println("1. mod " + IntegratedServer.CONTAINER.getModId() + " loaded; SERVER config loaded from " + host.configFile);

        BlockState slime = new BlockState("minecraft:slime_block");
        BlockState planks = new BlockState("minecraft:oak_planks");
        // Only the slime state gets a restitution; the planks keep theirs, so the crate and the
        // chest differ in bounce as well as mass.
        PhysicsBlockPropertyHelper.setRestitution(slime, 0.8);
        // The raft's local blocks 0 to 4 start from -2, so the player at (0.5, 1.0, 0.5) is over
        // it; the crate and chest sit one block up at x 0.8.
        ServerSubLevel raft = host.addBody(new Vector3d(-2.0, 0.0, -2.0), 100.0, planks, 5, 5);
        ServerSubLevel crate = host.addBody(new Vector3d(0.8, 1.0, -0.5), 20.0, slime, 1, 1);
        ServerSubLevel chest = host.addBody(new Vector3d(0.8, 1.0, 0.5), 60.0, planks, 1, 1);
        host.placePlayer(0.5, 1.0, 0.5, raft);
        System.out.println("2. server started: raft (100), crate (20, slime) and chest (60, planks) beside the player");

        System.out.println("3. the player walks into the crate and the chest (+x, 0.2 blocks a tick)");
        for (int tick = 1; tick <= 4; tick++) {
            // Each tick tries 0.2 along +x against faces whose outward normal points back along
            // -x, with both small bodies as targets.
            host.tick(new Vec3(0.2, 0.0, 0.0), new Vector3d(-1.0, 0.0, 0.0), crate, chest);
            System.out.printf(Locale.ROOT, "   tick %d: crate %s, chest %s, raft %s%n", tick,
                    velocity(crate), velocity(chest), velocity(raft));
        }

        // The upward motion is set before the jump event so its handlers see it; only a physics
        // step follows, with no collisions refreshed.
        host.serverPlayer.setDeltaMovement(new Vec3(0.0, 0.42, 0.0));
        NeoForge.EVENT_BUS.post(new LivingEvent.LivingJumpEvent(host.serverPlayer));
        // Copied, so the printed previous value stays fixed whether or not the getter returns the
        // body's own vector.
        Vector3d before = new Vector3d(raft.getLinearVelocity());
        host.physics.tick(IntegratedServer.TIME_STEP);
        System.out.println("4. the player jumps off the raft: raft velocity " + velocity(raft)
                + " (was " + format(before) + ")");

        // x 0.55 is 0.05 further along +x than before, the press the printed line reports.
        host.placePlayer(0.55, 1.0, 0.5, raft);
        host.tick(new Vec3(0.2, 0.0, 0.0), new Vector3d(-1.0, 0.0, 0.0), crate, chest);
        // Compares the server and client checks for the standing pose, plus the server check for
        // swimming.
        System.out.println("5. pressed 0.05 into the crate's side: server keeps standing "
                + PoseStability.shouldKeepUpright(host.serverPlayer, Pose.STANDING)
                + ", client keeps standing " + ClientPoseStability.shouldKeepUpright(host.localPlayer, Pose.STANDING)
                + ", swimming pose kept " + PoseStability.shouldKeepUpright(host.serverPlayer, Pose.SWIMMING));

        Minecraft minecraft = Minecraft.getInstance();
        // An empty anonymous screen serves as the parent the config screen returns to.
        Screen modList = new Screen(Component.literal("Mods")) { };
        minecraft.setScreen(modList);
        minecraft.setScreen(IntegratedServer.CONTAINER.getCustomExtension(IConfigScreenFactory.class)
                .orElseThrow().createScreen(minecraft, modList));
        List<AbstractWidget> widgets = new ArrayList<>();
        minecraft.screen.visitWidgets(widgets::add);
        System.out.println("6. config screen \"" + minecraft.screen.getTitle().getString() + "\":");
        widgets.forEach(widget -> System.out.println("   [" + (widget.active ? "x" : " ") + "] "
                + widget.getMessage().getString()));
        ((OptionInstance<?>.SliderButton) widgets.get(2)).setValue(0.5);
        System.out.println("   slider moved: " + widgets.get(2).getMessage().getString());
        // Finds Save by its label; orElseThrow stops the run if no widget reads Save.
        widgets.stream().filter(widget -> widget.getMessage().getString().equals("Save"))
                .map(Button.class::cast).findFirst().orElseThrow().onPress();
        System.out.println("   back on \"" + minecraft.screen.getTitle().getString() + "\"; saved file:");
        System.out.println(Files.readString(host.configFile));

        host.stop();
        System.out.println("7. player logged out and server stopped");
    }

    private static String velocity(ServerSubLevel body) {
        return format(body.getLinearVelocity());
    }

    /**
     * Locale.ROOT keeps '.' as the decimal separator whatever the default locale is.
     */
    private static String format(Vector3d vector) {
        return String.format(Locale.ROOT, "(%.3f, %.3f, %.3f)", vector.x, vector.y, vector.z);
    }
}
