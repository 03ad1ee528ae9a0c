/*
 * Opens the mod's config screen through the container's IConfigScreenFactory over an anonymous
 * Mods parent and checks its widgets by label and active flag. Tests index the widgets by
 * position: 0 to 9 are the ten settings, 10 the status line, 11 Reset, 12 Cancel and 13 Save. They
 * cover the displayed values, the two read-only states, Reset and Cancel, and Save applying
 * locally while the server denies a player without permission.
 */
package dev.zalbelio.sablepushable.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.zalbelio.sablepushable.ConfigSnapshot;
import dev.zalbelio.sablepushable.PushableConfig;
import dev.zalbelio.sablepushable.example.IntegratedServer;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.OptionInstance;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PushableConfigScreenTest {
    @TempDir
    Path dir;
    IntegratedServer host;
    /**
     * The same client singleton across tests; the host's stop clears its screen and connection.
     */
    final Minecraft minecraft = Minecraft.getInstance();
    final Screen modList = new Screen(Component.literal("Mods")) { };

    @BeforeEach
    void start() {
        host = new IntegratedServer(dir);
        // The parent is shown first so Cancel and Save have a screen to return to, which the tests
        // check with assertSame.
        minecraft.setScreen(modList);
    }

    @AfterEach
    void stop() {
        host.stop();
    }

    List<AbstractWidget> open() {
        // The factory is called on every open, so each screen reads the config values current at
        // that moment.
        minecraft.setScreen(IntegratedServer.CONTAINER.getCustomExtension(IConfigScreenFactory.class)
                .orElseThrow().createScreen(minecraft, modList));
        return widgets();
    }

    List<AbstractWidget> widgets() {
        List<AbstractWidget> widgets = new ArrayList<>();
        // Widgets are collected in visit order, the order the positional indices in these tests
        // depend on.
        minecraft.screen.visitWidgets(widgets::add);
        return widgets;
    }

    static String text(AbstractWidget widget) {
        return widget.getMessage().getString();
    }

    @Test
    void showsTheTenSettingsWithTheirValuesAndAStatus() {
        // Set before opening, since the screen takes its values when it is created.
        PushableConfig.MAX_PUSH_FORCE.set(12.0);
        List<AbstractWidget> widgets = open();

        assertEquals("Sable: Pushable Settings", minecraft.screen.getTitle().getString());
        // Force shows one decimal, the timeout a whole number and the other settings two decimals;
        // Cancel's label appears as the key gui.cancel.
        assertEquals(List.of("Pushing Enabled: ON", "Max Push Force: 12.0", "Max Push Speed: 1.50", "Player Mass: 0.75",
                "Traction: 0.90", "Impact Transfer: 0.85", "Sprint Multiplier: 1.35", "Crouch Multiplier: 0.80",
                "Max Contact Distance: 2.25", "Contact Timeout: 2", "Changes are saved to the server config.",
                "Reset", "gui.cancel", "Save"), widgets.stream().map(PushableConfigScreenTest::text).toList());
        assertTrue(widgets.stream().allMatch(widget -> widget.active));
    }

    @Test
    void isReadOnlyWithoutPermissionOrWorld() {
        // Only the client player is lowered, and that is what the screen checks.
        host.localPlayer.setPermissionLevel(0);
        List<AbstractWidget> widgets = open();
        assertEquals("Read only: permission level 2 is needed to change these settings.", text(widgets.get(10)));
        // Only Cancel stays active, besides the read-only status line.
        assertEquals(List.of("gui.cancel"), widgets.stream().filter(widget -> widget.active).map(PushableConfigScreenTest::text)
                .filter(text -> !text.startsWith("Read only")).toList());

        // With no connection, the status asks for a world, and both the first setting and Save are
        // inactive.
        minecraft.setConnection(null);
        widgets = open();
        assertEquals("Read only: open a world to change these settings.", text(widgets.get(10)));
        assertFalse(widgets.get(0).active);
        assertFalse(widgets.get(13).active);
    }

    @Test
    void resetReopensOnDefaultsAndCancelReturnsUnchanged() {
        PushableConfig.MAX_PUSH_FORCE.set(12.0);
        List<AbstractWidget> widgets = open();
        Screen first = minecraft.screen;

        ((Button) widgets.get(11)).onPress();
        // Reset builds a new screen instead of changing the old one, so widgets must be fetched
        // again.
        assertNotSame(first, minecraft.screen);
        // The new screen shows the default force of 30.0 rather than the 12.0 set earlier.
        assertEquals("Max Push Force: 30.0", text(widgets().get(1)));

        ((Button) widgets().get(12)).onPress();
        assertSame(modList, minecraft.screen);
        // Cancel leaves the config as it was, so the 12.0 set before opening remains.
        assertEquals(12.0, PushableConfig.MAX_PUSH_FORCE.get());
    }

    @Test
    void saveAppliesLocallyAndSendsTheUpdateToTheServer() {
        // The server player is lowered to 1 while the client player stays at 2, so the screen
        // allows editing and only the server refuses.
        host.serverPlayer.setPermissionLevel(1);
        List<AbstractWidget> widgets = open();
        ((Button) widgets.get(0)).onPress();
        ((OptionInstance<?>.SliderButton) widgets.get(2)).setValue(0.5);
        ((OptionInstance<?>.SliderButton) widgets.get(9)).setValue(1.0);

        ((Button) widgets.get(13)).onPress();

        assertSame(modList, minecraft.screen);
        ConfigSnapshot defaults = ConfigSnapshot.defaults();
        // Expected after Save: pushing turned off by the toggle, force at its default 30.0, speed
        // 5.05 from the slider at 0.5, and timeout 10 from the slider at 1.0. These values are
        // stored even though the server denied the update.
        assertEquals(new ConfigSnapshot(false, 30.0, 5.05, defaults.playerMass(), defaults.tractionCoefficient(),
                defaults.impactTransfer(), defaults.sprintMultiplier(), defaults.crouchMultiplier(),
                defaults.maxContactDistance(), 10), PushableConfig.snapshot());
        assertEquals("You need permission level 2 to change Sable: Pushable settings.",
                host.serverPlayer.receivedMessages().getLast().getString());
    }
}
