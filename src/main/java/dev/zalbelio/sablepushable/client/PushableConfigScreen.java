/*
 * Builds a client options screen that edits the mod's push settings through a local Draft copy
 * and, on Save, applies the result locally and sends it to the server. The constructor starts from
 * a sanitized snapshot, either the current config or defaults when Reset rebuilds the screen. It
 * also decides, from the connection and the player's permission level, whether editing is allowed.
 * addOptions binds each toggle or slider to a Draft field through its setter, and addFooter adds
 * the status line and buttons. save reads the Draft back into a snapshot, so nothing reaches the
 * config until Save is pressed.
 */
package dev.zalbelio.sablepushable.client;

import dev.zalbelio.sablepushable.ConfigSnapshot;
import dev.zalbelio.sablepushable.PushableConfig;
import dev.zalbelio.sablepushable.network.ConfigUpdatePayload;

import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.function.DoubleConsumer;
import java.util.function.IntConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.OptionInstance;
import net.minecraft.client.Options;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.OptionsList;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.layouts.LinearLayout;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.OptionsSubScreen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.neoforge.network.PacketDistributor;

@OnlyIn(Dist.CLIENT)
public final class PushableConfigScreen extends OptionsSubScreen {
    private static final String KEY_PREFIX = "sable_pushable.config.";
    private static final Component TITLE = Component.translatable(KEY_PREFIX + "title");

    /**
     * Mutable working copy that every option's setter writes into; only save() turns it back into
     * a snapshot.
     */
    private final Draft draft;
    /**
     * True only when both a server connection and a local player exist; it selects the footer
     * status text.
     */
    private final boolean connected;
    /**
     * Gates every option widget and the Reset and Save buttons.
     */
    private final boolean canEdit;

    public PushableConfigScreen(final Screen parent) {
        // Opens on the live config; the private constructor is also reused by Reset with defaults.
        this(parent, PushableConfig.snapshot());
    }

    private PushableConfigScreen(final Screen parent, final ConfigSnapshot initial) {
        super(parent, Minecraft.getInstance().options, TITLE);
        this.draft = new Draft(initial.sanitized());

        final Minecraft minecraft = Minecraft.getInstance();
        this.connected = minecraft.getConnection() != null && minecraft.player != null;
        // Client-side check only; the server repeats it before applying anything.
        this.canEdit = this.connected && minecraft.player.hasPermissions(2);
    }

    @Override
    protected void addOptions() {
        // The toggle and each slider below write straight into the draft when changed, leaving the
        // live config alone until save().
        final OptionInstance<Boolean> enabled = OptionInstance.createBoolean(
                KEY_PREFIX + "enabled",
                tooltip("enabled"),
                this.draft.enabled,
                value -> this.draft.enabled = value);
        // The arguments after the range are step, curve exponent and displayed decimal places, so
        // force moves in steps of 1.0 and shows one decimal.
        final OptionInstance<Double> maxPushForce = doubleOption(
                "max_push_force", this.draft.maxPushForce,
                PushableConfig.MIN_MAX_PUSH_FORCE, PushableConfig.MAX_MAX_PUSH_FORCE, 1.0D, 2.0D, 1,
                value -> this.draft.maxPushForce = value);
        final OptionInstance<Double> maxPushSpeed = doubleOption(
                "max_push_speed", this.draft.maxPushSpeed,
                PushableConfig.MIN_MAX_PUSH_SPEED, PushableConfig.MAX_MAX_PUSH_SPEED, 0.05D, 2.0D, 2,
                value -> this.draft.maxPushSpeed = value);
        final OptionInstance<Double> playerMass = doubleOption(
                "player_mass", this.draft.playerMass,
                PushableConfig.MIN_PLAYER_MASS, PushableConfig.MAX_PLAYER_MASS, 0.05D, 2.0D, 2,
                value -> this.draft.playerMass = value);
        final OptionInstance<Double> tractionCoefficient = doubleOption(
                "traction_coefficient", this.draft.tractionCoefficient,
                PushableConfig.MIN_TRACTION_COEFFICIENT, PushableConfig.MAX_TRACTION_COEFFICIENT, 0.05D, 1.5D, 2,
                value -> this.draft.tractionCoefficient = value);
        final OptionInstance<Double> impactTransfer = doubleOption(
                "impact_transfer", this.draft.impactTransfer,
                PushableConfig.MIN_IMPACT_TRANSFER, PushableConfig.MAX_IMPACT_TRANSFER, 0.05D, 1.0D, 2,
                value -> this.draft.impactTransfer = value);
        final OptionInstance<Double> sprintMultiplier = doubleOption(
                "sprint_multiplier", this.draft.sprintMultiplier,
                PushableConfig.MIN_MULTIPLIER, PushableConfig.MAX_MULTIPLIER, 0.05D, 2.0D, 2,
                value -> this.draft.sprintMultiplier = value);
        final OptionInstance<Double> crouchMultiplier = doubleOption(
                "crouch_multiplier", this.draft.crouchMultiplier,
                PushableConfig.MIN_MULTIPLIER, PushableConfig.MAX_MULTIPLIER, 0.05D, 2.0D, 2,
                value -> this.draft.crouchMultiplier = value);
        final OptionInstance<Double> maxContactDistance = doubleOption(
                "max_contact_distance", this.draft.maxContactDistance,
                PushableConfig.MIN_CONTACT_DISTANCE, PushableConfig.MAX_CONTACT_DISTANCE_LIMIT, 0.05D, 1.0D, 2,
                value -> this.draft.maxContactDistance = value);
        // The timeout is a plain integer range with no curve and no quantizing.
        final OptionInstance<Integer> contactTimeout = intOption(
                "contact_timeout_ticks", this.draft.contactTimeoutTicks,
                PushableConfig.MIN_CONTACT_TIMEOUT_TICKS, PushableConfig.MAX_CONTACT_TIMEOUT_TICKS,
                value -> this.draft.contactTimeoutTicks = value);

        // Kept as one list so the read-only pass below can disable every widget, including the
        // full-width toggle.
        final List<OptionInstance<?>> displayedOptions = List.of(
                enabled, maxPushForce, maxPushSpeed, playerMass, tractionCoefficient,
                impactTransfer, sprintMultiplier, crouchMultiplier,
                maxContactDistance, contactTimeout);

        final OptionsList optionList = Objects.requireNonNull(this.list);
        // The toggle takes a full-width row; addSmall lays out the rest in two-column rows.
        optionList.addBig(enabled);
        optionList.addSmall(
                maxPushForce, maxPushSpeed, playerMass, tractionCoefficient,
                impactTransfer, sprintMultiplier, crouchMultiplier,
                maxContactDistance, contactTimeout);

        // Read-only viewers still see the current values, but the disabled widgets take no input.
        if (!this.canEdit) {
            for (final OptionInstance<?> option : displayedOptions) {
                final AbstractWidget widget = optionList.findOption(option);
                // An option with no widget found is skipped rather than failing.
                if (widget != null) {
                    widget.active = false;
                }
            }
        }
    }

    @Override
    protected void addFooter() {
        final LinearLayout footer = this.layout.addToFooter(LinearLayout.vertical().spacing(4));
        // Uses no_world when not connected; otherwise the key is editable or read_only, depending
        // on the permission check.
        final Component status = Component.translatable(this.connected
                ? (this.canEdit ? KEY_PREFIX + "status.editable" : KEY_PREFIX + "status.read_only")
                : KEY_PREFIX + "status.no_world");
        footer.addChild(new StringWidget(310, 9, status, this.font).alignCenter());

        final LinearLayout actions = footer.addChild(LinearLayout.horizontal().spacing(8));
        // Reset rebuilds this screen from defaults with the same parent, so the defaults take
        // effect only if Save is pressed on the new screen.
        final Button reset = actions.addChild(Button.builder(
                Component.translatable(KEY_PREFIX + "reset"),
                ignored -> this.minecraft.setScreen(
                        new PushableConfigScreen(this.lastScreen, ConfigSnapshot.defaults())))
                .width(96)
                .build());
        reset.active = this.canEdit;

        // Cancel closes without touching the config, which discards the draft.
        actions.addChild(Button.builder(CommonComponents.GUI_CANCEL, ignored -> this.onClose())
                .width(96)
                .build());

        final Button save = actions.addChild(Button.builder(
                Component.translatable(KEY_PREFIX + "save"),
                ignored -> this.save())
                .width(96)
                .build());
        save.active = this.canEdit;
    }

    private void save() {
        // Guards are re-checked because the connection can drop while the screen is open; if any
        // fails, nothing is applied or sent and the screen stays open.
        if (!this.canEdit || this.list == null || this.minecraft.getConnection() == null) {
            return;
        }

        // Commits values still held by the option widgets, so their setters have filled the draft
        // before it is read.
        this.list.applyUnsavedChanges();
        final ConfigSnapshot requested = this.draft.snapshot().sanitized();
        // Applies locally first and then sends the same snapshot; the server repeats the
        // permission check and answers with a chat message.
        PushableConfig.apply(requested, false);
        PacketDistributor.sendToServer(new ConfigUpdatePayload(requested));
        this.minecraft.setScreen(this.lastScreen);
    }

    // Slider position is raised to the curve exponent, so low values get finer control.
    private OptionInstance<Double> doubleOption(
            final String key,
            final double initial,
            final double minimum,
            final double maximum,
            final double step,
            final double curve,
            final int fractionDigits,
            final DoubleConsumer setter) {
        // Slider position s maps to min + (max - min) * s^curve and then snaps to step; with a
        // range of 0 to 10, curve 2 and step 1, s = 0.5 gives 2.5, which Math.round makes 3. The
        // reverse map clamps the value's fraction of the range to 0..1 and raises it to 1/curve,
        // so 3 reopens the slider at about 0.55.
        return new OptionInstance<>(
                KEY_PREFIX + key,
                tooltip(key),
                (caption, value) -> Options.genericValueLabel(
                        caption,
                        Component.literal(String.format(Locale.ROOT, "%." + fractionDigits + "f", value))),
                OptionInstance.UnitDouble.INSTANCE.xmap(
                        slider -> quantize(minimum + (maximum - minimum) * Math.pow(slider, curve),
                                minimum, maximum, step),
                        value -> Math.pow(Mth.clamp((value - minimum) / (maximum - minimum), 0.0D, 1.0D),
                                1.0D / curve)),
                initial,
                setter::accept);
    }

    private OptionInstance<Integer> intOption(
            final String key,
            final int initial,
            final int minimum,
            final int maximum,
            final IntConsumer setter) {
        return new OptionInstance<>(
                KEY_PREFIX + key,
                tooltip(key),
                (caption, value) -> Options.genericValueLabel(caption, value),
                new OptionInstance.IntRange(minimum, maximum, false),
                initial,
                setter::accept);
    }

    /**
     * The tooltip key is the option key plus ".tooltip", built once and shown for every value.
     */
    private static <T> OptionInstance.TooltipSupplier<T> tooltip(final String key) {
        return OptionInstance.cachedConstantTooltip(
                Component.translatable(KEY_PREFIX + key + ".tooltip"));
    }

    private static double quantize(
            final double value,
            final double minimum,
            final double maximum,
            final double step) {
        // Steps are counted from minimum, not from zero, and the clamp catches rounding past
        // maximum; with min 0, max 1 and step 0.4, a value of 1.0 rounds to 3 steps, 1.2, which is
        // clamped back to 1.0.
        final double quantized = minimum + Math.round((value - minimum) / step) * step;
        return Mth.clamp(quantized, minimum, maximum);
    }

    /**
     * Holds one field per ConfigSnapshot component, in the order the snapshot constructor takes
     * them.
     */
    private static final class Draft {
        private boolean enabled;
        private double maxPushForce;
        private double maxPushSpeed;
        private double playerMass;
        private double tractionCoefficient;
        private double impactTransfer;
        private double sprintMultiplier;
        private double crouchMultiplier;
        private double maxContactDistance;
        private int contactTimeoutTicks;

        private Draft(final ConfigSnapshot snapshot) {
            this.enabled = snapshot.enabled();
            this.maxPushForce = snapshot.maxPushForce();
            this.maxPushSpeed = snapshot.maxPushSpeed();
            this.playerMass = snapshot.playerMass();
            this.tractionCoefficient = snapshot.tractionCoefficient();
            this.impactTransfer = snapshot.impactTransfer();
            this.sprintMultiplier = snapshot.sprintMultiplier();
            this.crouchMultiplier = snapshot.crouchMultiplier();
            this.maxContactDistance = snapshot.maxContactDistance();
            this.contactTimeoutTicks = snapshot.contactTimeoutTicks();
        }

        /**
         * Builds a new snapshot from the current field values; save() sanitizes it before using
         * it.
         */
        private ConfigSnapshot snapshot() {
            return new ConfigSnapshot(this.enabled, this.maxPushForce, this.maxPushSpeed,
                    this.playerMass, this.tractionCoefficient, this.impactTransfer,
                    this.sprintMultiplier, this.crouchMultiplier, this.maxContactDistance,
                    this.contactTimeoutTicks);
        }
    }
}
