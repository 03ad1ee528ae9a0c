/*
 * Turns player contacts with physics sub-levels into rigid-body impulses: a one-shot impact when
 * contact starts, a continuous push while the player keeps walking into a body, and a downward
 * kick on the body under a jumping player. accept checks a client packet against the server's own
 * collision data or, failing that, against the player's box and movement, then stores impact and
 * push intents keyed by dimension and player. onPlayerJump stores a reaction intent the same way.
 * onPhysicsTick consumes the intents for its own dimension in a fixed order: impacts, then
 * reactions, then continuous pushes. It also prunes contact history. Impact and push impulses are
 * split among targets by effective mass, and the opposite reaction is applied to the sub-level the
 * player stands on when that body has a finite inverse mass.
 */
package dev.zalbelio.sablepushable.physics;

import dev.zalbelio.sablepushable.PushableConfig;
import dev.zalbelio.sablepushable.network.PushIntentPayload;
import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.api.physics.mass.MassData;
import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.BoundingBox3ic;
import dev.ryanhcode.sable.index.SableAttributes;
import dev.ryanhcode.sable.mixinterface.entity.entity_sublevel_collision.EntityMovementExtension;
import dev.ryanhcode.sable.physics.config.block_properties.PhysicsBlockPropertyHelper;
import dev.ryanhcode.sable.physics.config.dimension_physics.DimensionPhysicsData;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;
import dev.ryanhcode.sable.sublevel.entity_collision.SubLevelEntityCollision;
import dev.ryanhcode.sable.sublevel.system.SubLevelPhysicsSystem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3d;
import org.joml.Vector3dc;

public final class PushManager {

    /**
     * Accepted range for the length of the client's outward normal before it is normalized; a
     * vector of length 0.5 or 1.5 rejects the contact outright.
     */
    private static final double MIN_REPORTED_NORMAL_LENGTH = 0.8;
    private static final double MAX_REPORTED_NORMAL_LENGTH = 1.2;
    /**
     * Approach speeds are per tick; anything under 0.0025 is ignored, and reported speeds are
     * clamped to at most 4.0.
     */
    private static final double MIN_APPROACH_SPEED_PER_TICK = 0.0025;
    private static final double MAX_APPROACH_SPEED_PER_TICK = 4.0;
    /**
     * Approach speed that counts as full effort: 0.04 per tick gives effort 0.5, and 0.12 is
     * clamped to 1.
     */
    private static final double FULL_EFFORT_SPEED_PER_TICK = 0.08;
    /**
     * Slack, in local block units, allowed around the target plot's bounding box when checking a
     * contact point.
     */
    private static final double CONTACT_BOUNDS_PADDING = 1.5;
    /**
     * Largest allowed gap between the server-rebuilt contact point and the reported one; it is
     * compared squared, against 0.64.
     */
    private static final double AUTHORITATIVE_CONTACT_TOLERANCE = 0.8;
    /**
     * Cosine limits: server and reported normals must lie within 60 degrees of each other, and
     * grouped push directions within about 41 degrees of the primary one.
     */
    private static final double AUTHORITATIVE_NORMAL_DOT_MINIMUM = 0.5;
    private static final double GROUP_NORMAL_DOT_MINIMUM = 0.75;
    /**
     * Amount added on every side of the player's box when checking a contact that has no server
     * collision data behind it.
     */
    private static final double FALLBACK_CONTACT_PADDING = 0.45;
    /**
     * Slack added to the player's measured approach on the fallback path, so a reported speed
     * slightly above the observed movement still passes.
     */
    private static final double FALLBACK_SPEED_TOLERANCE_PER_TICK = 0.025;
    /**
     * On the fallback path a contact counts as horizontal when the absolute y of its normal is
     * below 0.6.
     */
    private static final double HORIZONTAL_NORMAL_Y_LIMIT = 0.6;
    /**
     * Converts per-tick speeds to per-second ones for impact approach speeds and jump speed.
     */
    private static final double TICKS_PER_SECOND = 20.0;
    /**
     * Leverage factors passed to the traction limit when the player is in water or on a climbable
     * block.
     */
    private static final double WATER_LEVERAGE_SCALE = 0.35;
    private static final double CLIMBING_LEVERAGE_SCALE = 0.6;
    /**
     * Scales IMPACT_TRANSFER down for the reaction from a jump.
     */
    private static final double JUMP_REACTION_SCALE = 0.35;
    /**
     * Distances along the push direction that are probed, in order, for the first non-air block
     * whose restitution is used.
     */
    private static final double[] CONTACT_SAMPLE_DEPTHS = {0.0625, 0.25, 0.5};
    /**
     * A contact with the same target becomes fresh again, and can raise a new impact, only after
     * more than 3 ticks without a report.
     */
    private static final int CONTACT_REARM_TICKS = 3;
    /**
     * Entries in LAST_CONTACT_TICKS that are older than 100 ticks are pruned during that
     * dimension's physics tick.
     */
    private static final int CONTACT_HISTORY_TICKS = 100;

    /**
     * Latest continuous push per dimension and player; each accepted packet replaces it, and it is
     * removed on timeout or when the player becomes invalid.
     */
    private static final Map<PushKey, PushIntent> ACTIVE_PUSHES = new HashMap<>();
    /**
     * One-shot impacts waiting for the next physics tick of their dimension; a newer packet from
     * the same player overwrites one that has not yet been applied.
     */
    private static final Map<PushKey, ImpactIntent> PENDING_IMPACTS = new HashMap<>();
    /**
     * One-shot jump reactions, consumed and overwritten in the same way as pending impacts.
     */
    private static final Map<PushKey, ReactionIntent> PENDING_REACTIONS = new HashMap<>();
    /**
     * Game tick of the last report for each player and target pair, used to decide whether a
     * contact is fresh.
     */
    private static final Map<ContactKey, Long> LAST_CONTACT_TICKS = new HashMap<>();
    /**
     * Game tick of the last packet handled for each player, so at most one packet per player is
     * processed in a game tick.
     */
    private static final Map<UUID, Long> LAST_PACKET_TICKS = new HashMap<>();
    /**
     * Game tick of the last history prune for each dimension, so pruning runs at most once per
     * game tick even if onPhysicsTick runs several times in it.
     */
    private static final Map<ResourceKey<Level>, Long> LAST_CLEANUP_TICKS = new HashMap<>();

    private PushManager() {
    }

    /**
     * Handles one client packet: it drops duplicate, unknown and unverifiable contacts, keeps
     * those aligned with the fastest one, then queues impacts for fresh contacts and replaces or
     * removes the player's continuous push. Nothing touches a body here; impulses wait for
     * onPhysicsTick.
     */
    public static void accept(final ServerPlayer player, final PushIntentPayload packet) {
        if (!PushableConfig.ENABLED.get()) {
            return;
        }

        // Spectators, dead, riding and flying players never push.
        if (player.isSpectator() || !player.isAlive() || player.isPassenger() || player.getAbilities().flying) {
            return;
        }

        final ServerLevel level = player.serverLevel();
        final UUID playerId = player.getUUID();
        final long gameTime = level.getGameTime();
        // The tick is recorded before any other check, so a second packet in the same tick is
        // dropped even if the first one produced no contacts.
        final Long lastPacket = LAST_PACKET_TICKS.put(playerId, gameTime);
        if (lastPacket != null && lastPacket == gameTime) {
            return;
        }

        final ServerSubLevelContainer container = SubLevelContainer.getContainer(level);
        if (container == null) {
            return;
        }

        final List<ResolvedContact> resolvedContacts = new ArrayList<>(packet.contacts().size());
        // Only the first contact that resolves for a given target id is kept; later ones for that
        // target are skipped.
        for (final PushIntentPayload.Contact packetContact : packet.contacts()) {
            boolean duplicate = false;
            for (final ResolvedContact resolved : resolvedContacts) {
                if (resolved.target().getUniqueId().equals(packetContact.targetId())) {
                    duplicate = true;
                    break;
                }
            }
            if (duplicate) {
                continue;
            }

            final SubLevel candidate = container.getSubLevel(packetContact.targetId());
            // Ids that are missing, not server sub-levels, or removed are ignored.
            if (!(candidate instanceof final ServerSubLevel target) || target.isRemoved()) {
                continue;
            }

            final VerifiedContact contact = resolveContact(player, target, packetContact);
            // Checks run in order: verify the contact, require it to lie within the padded plot
            // bounds, then within MAX_CONTACT_DISTANCE of the player.
            if (contact == null || !contactIsInsideTargetBounds(target, contact.localContact()) || !contactIsNearPlayer(player, target, contact.localContact())) {
                continue;
            }

            resolvedContacts.add(new ResolvedContact(target, contact));
        }

        if (resolvedContacts.isEmpty()) {
            return;
        }

        // The contact with the highest approach speed becomes primary; on a tie the earlier one
        // stays primary because the comparison is strict.
        ResolvedContact primary = resolvedContacts.getFirst();
        for (final ResolvedContact resolved : resolvedContacts) {
            if (resolved.contact().approachSpeedPerTick() > primary.contact().approachSpeedPerTick()) {
                primary = resolved;
            }
        }

        final Vector3dc primaryDirection = primary.contact().globalPushDirection();
        // Push directions are unit vectors, so the dot product is a cosine; the primary contact
        // scores 1 and is always kept, while contacts turned away from it by more than about 41
        // degrees are dropped.
        resolvedContacts.removeIf(resolved -> resolved.contact().globalPushDirection().dot(primaryDirection) < GROUP_NORMAL_DOT_MINIMUM);

        final PushKey pushKey = new PushKey(level.dimension(), playerId);
        final SubLevel standingOn = Sable.HELPER.getTrackingSubLevel(player);
        final List<ImpactTargetIntent> impactTargets = new ArrayList<>(resolvedContacts.size());
        final List<PushTargetIntent> pushTargets = new ArrayList<>(resolvedContacts.size());
        double maximumEffort = 0.0;

        for (final ResolvedContact resolved : resolvedContacts) {
            final ServerSubLevel target = resolved.target();
            final VerifiedContact contact = resolved.contact();
            final ContactKey contactKey = new ContactKey(level.dimension(), playerId, target.getUniqueId());
            // Example: a last report at tick 10 and now 13 gives a gap of 3, which is not fresh;
            // at tick 14 the contact is fresh again.
            final Long lastContact = LAST_CONTACT_TICKS.put(contactKey, gameTime);
            final boolean freshContact = lastContact == null || gameTime - lastContact > CONTACT_REARM_TICKS;
            // Authoritative contacts are judged by the sub-level tracked before the collision. A
            // fallback contact carries none, so the currently tracked sub-level decides instead.
            // Either way, no impact is queued against the body the player already stood on.
            final boolean wasAlreadyStandingOnTarget = contact.preTrackingSubLevel() == target
                    || contact.preTrackingSubLevel() == null && standingOn == target && !contact.authoritative();

            if (freshContact && !wasAlreadyStandingOnTarget) {
                // The approach speed is stored per second, so 0.1 per tick becomes 2.0.
                impactTargets.add(new ImpactTargetIntent(
                        target.getUniqueId(),
                        contact.localContact(),
                        contact.globalPushDirection(),
                        contact.approachSpeedPerTick() * TICKS_PER_SECOND
                ));
            }

            // Continuous pushing needs a horizontal contact, a target other than the one
            // underfoot, and some footing.
            if (!contact.horizontal() || standingOn == target || !hasLeverage(player, standingOn)) {
                continue;
            }

            // Effort is approach speed divided by full-effort speed, clamped to at most 1; because
            // verified approaches are at least 0.0025, effort is at least about 0.03.
            final double effort = Math.clamp(contact.approachSpeedPerTick() / FULL_EFFORT_SPEED_PER_TICK, 0.0, 1.0);
            if (effort > 0.0) {
                pushTargets.add(new PushTargetIntent(target.getUniqueId(), contact.localContact(), contact.globalPushDirection()));
                maximumEffort = Math.max(maximumEffort, effort);
            }
        }

        if (!impactTargets.isEmpty()) {
            final VerifiedContact primaryContact = primary.contact();
            // The impact's reaction body is the sub-level under the player before the collision
            // for authoritative contacts, and the currently tracked one otherwise.
            final SubLevel impactSupport = primaryContact.authoritative()
                    ? primaryContact.preTrackingSubLevel()
                    : standingOn;
            ServerSubLevel standing = impactSupport instanceof final ServerSubLevel serverStanding && !serverStanding.isRemoved()
                    ? serverStanding
                    : null;
            // If the support body is itself being hit, it receives no separate reaction.
            if (standing != null) {
                for (final ImpactTargetIntent target : impactTargets) {
                    if (standing.getUniqueId().equals(target.targetId())) {
                        standing = null;
                        break;
                    }
                }
            }
            final UUID standingId = standing != null ? standing.getUniqueId() : null;
            // The reaction point is the player's feet raised by 0.05, expressed in the support
            // body's local coordinates at this moment.
            final Vector3dc standingLocalContact = standing != null
                    ? standing.logicalPose().transformPositionInverse(
                    new Vector3d(player.getX(), player.getY() + 0.05, player.getZ()),
                    new Vector3d()
            )
                    : null;
            PENDING_IMPACTS.put(pushKey, new ImpactIntent(List.copyOf(impactTargets), standingId, standingLocalContact));
        }

        // With no push targets the continuous push stops at once instead of waiting for the
        // timeout.
        if (pushTargets.isEmpty()) {
            ACTIVE_PUSHES.remove(pushKey);
            return;
        }

        // receivedGameTime is what the timeout in applyContinuousPushes is measured from.
        ACTIVE_PUSHES.put(pushKey, new PushIntent(List.copyOf(pushTargets), maximumEffort, gameTime));
    }

    /**
     * Queues a downward impulse on the sub-level the player is tracked on when jumping; nothing
     * happens if the player is tracked on no live server sub-level.
     */
    public static void onPlayerJump(final ServerPlayer player) {
        if (!PushableConfig.ENABLED.get() || !player.isAlive() || player.isSpectator()
                || player.isPassenger() || player.getAbilities().flying) {
            return;
        }

        final SubLevel tracked = Sable.HELPER.getTrackingSubLevel(player);
        if (!(tracked instanceof final ServerSubLevel standing) || standing.isRemoved()) {
            return;
        }

        // Only upward motion counts, converted to per second; a falling player yields 0 and so no
        // impulse.
        final double upwardSpeed = Math.max(0.0, player.getDeltaMovement().y) * TICKS_PER_SECOND;
        final double impulse = PushMath.reactionImpulse(
                PushableConfig.PLAYER_MASS.get(),
                upwardSpeed,
                PushableConfig.IMPACT_TRANSFER.get() * JUMP_REACTION_SCALE
        );
        if (impulse <= 1.0e-8) {
            return;
        }

        // The impulse point is the player's feet raised by 0.01, in the standing body's local
        // coordinates.
        final Vector3d localFeet = standing.logicalPose().transformPositionInverse(
                new Vector3d(player.getX(), player.getY() + 0.01, player.getZ()),
                new Vector3d()
        );
        final PushKey key = new PushKey(player.serverLevel().dimension(), player.getUUID());
        // The direction is stored in world space and converted to the body's frame only when
        // applied.
        PENDING_REACTIONS.put(key, new ReactionIntent(
                standing.getUniqueId(),
                localFeet,
                new Vector3d(0.0, -1.0, 0.0),
                impulse
        ));
    }

    /**
     * Runs once per physics step of a level. Disabling the mod clears all state. A non-finite or
     * non-positive step leaves pending intents untouched for a later step.
     */
    public static void onPhysicsTick(final SubLevelPhysicsSystem physicsSystem, final double timeStep) {
        if (!PushableConfig.ENABLED.get()) {
            clear();
            return;
        }

        if (!Double.isFinite(timeStep) || timeStep <= 0.0) {
            return;
        }

        final ServerLevel level = physicsSystem.getLevel();
        final ServerSubLevelContainer container = SubLevelContainer.getContainer(level);
        if (container == null) {
            return;
        }

        // Impacts and jump reactions are one-shot and go first, so continuous pushes in the same
        // step see the velocities they produce.
        applyPendingImpacts(physicsSystem, container);
        applyPendingReactions(physicsSystem, container);
        applyContinuousPushes(physicsSystem, container, timeStep);

        final long gameTime = level.getGameTime();
        final ResourceKey<Level> dimension = level.dimension();
        final Long lastCleanup = LAST_CLEANUP_TICKS.put(dimension, gameTime);
        // History pruning is limited to this dimension and runs only on the first call in a game
        // tick.
        if (lastCleanup == null || lastCleanup != gameTime) {
            LAST_CONTACT_TICKS.entrySet().removeIf(entry ->
                    entry.getKey().dimension().equals(dimension)
                            && gameTime - entry.getValue() > CONTACT_HISTORY_TICKS
            );
        }
    }

    /**
     * Drains the impacts queued for this dimension; entries for other dimensions stay until their
     * own physics tick.
     */
    private static void applyPendingImpacts(final SubLevelPhysicsSystem physicsSystem, final ServerSubLevelContainer container) {
        if (PENDING_IMPACTS.isEmpty()) {
            return;
        }

        final ResourceKey<Level> dimension = physicsSystem.getLevel().dimension();
        final Iterator<Map.Entry<PushKey, ImpactIntent>> iterator = PENDING_IMPACTS.entrySet().iterator();
        while (iterator.hasNext()) {
            final Map.Entry<PushKey, ImpactIntent> entry = iterator.next();
            if (!entry.getKey().dimension().equals(dimension)) {
                continue;
            }

            // The entry is removed before it is applied, so an impact is used at most once even
            // when all its targets have vanished.
            iterator.remove();
            final ImpactIntent intent = entry.getValue();
            ServerSubLevel standing = null;
            if (intent.standingId() != null) {
                // The support body is looked up again by id because it may have been removed since
                // the packet arrived.
                final SubLevel standingCandidate = container.getSubLevel(intent.standingId());
                if (standingCandidate instanceof final ServerSubLevel serverStanding && !serverStanding.isRemoved()) {
                    standing = serverStanding;
                }
            }

            applyImpact(physicsSystem, container, standing, intent);
        }
    }

    /**
     * Computes one combined impact impulse from the player's mass, the mass-weighted approach
     * speed and restitution, and the support body's inverse mass, then shares it among the
     * targets.
     */
    private static void applyImpact(
            final SubLevelPhysicsSystem physicsSystem,
            final ServerSubLevelContainer container,
            final @Nullable ServerSubLevel standing,
            final ImpactIntent intent
    ) {
        if (intent.targets().isEmpty()) {
            return;
        }

        // The first target's direction stands in for the whole group when measuring how easily the
        // support body moves along the push.
        final Vector3d representativeDirection = new Vector3d(intent.targets().getFirst().globalPushDirection()).normalize();
        Vector3dc standingContact = null;
        Vector3d standingVelocity = null;
        double standingInverseMass = 0.0;
        // If the support body's mass data or inverse mass is unusable, the contact point is
        // cleared, so no reaction is applied and its inverse mass stays 0.
        if (standing != null && intent.standingLocalContact() != null) {
            standingContact = intent.standingLocalContact();
            final Vector3d standingLocalDirection = standing.logicalPose()
                    .transformNormalInverse(representativeDirection, new Vector3d())
                    .normalize();
            final MassData standingMass = standing.getMassTracker();
            if (!standingMass.isInvalid() && standingMass.getCenterOfMass() != null) {
                final double inverseMass = standingMass.getInverseNormalMass(standingContact, standingLocalDirection);
                if (Double.isFinite(inverseMass) && inverseMass > 0.0) {
                    standingInverseMass = inverseMass;
                    standingVelocity = Sable.HELPER.getVelocity(physicsSystem.getLevel(), standing, standingContact, new Vector3d());
                } else {
                    standingContact = null;
                }
            } else {
                standingContact = null;
            }
        }

        final List<ImpactTargetState> targets = new ArrayList<>(intent.targets().size());
        double totalEffectiveMass = 0.0;
        double weightedApproach = 0.0;
        double weightedRestitution = 0.0;
        for (final ImpactTargetIntent targetIntent : intent.targets()) {
            final SubLevel candidate = container.getSubLevel(targetIntent.targetId());
            // A target that is also the support body is skipped.
            if (!(candidate instanceof final ServerSubLevel target) || target.isRemoved() || target == standing) {
                continue;
            }

            final Vector3d globalDirection = new Vector3d(targetIntent.globalPushDirection()).normalize();
            final Vector3d localDirection = target.logicalPose()
                    .transformNormalInverse(globalDirection, new Vector3d())
                    .normalize();
            final MassData mass = target.getMassTracker();
            if (mass.isInvalid() || mass.getCenterOfMass() == null) {
                continue;
            }

            final double inverseMass = mass.getInverseNormalMass(targetIntent.localContact(), localDirection);
            if (!Double.isFinite(inverseMass) || inverseMass <= 0.0) {
                continue;
            }

            final Vector3d targetVelocity = Sable.HELPER.getVelocity(
                    physicsSystem.getLevel(),
                    target,
                    targetIntent.localContact(),
                    new Vector3d()
            );
            // Relative approach is the player's speed into the target, minus the target's own
            // speed along the push, plus the support body's speed along it. Example: 2.0 minus 0.5
            // with a still support gives 1.5.
            double relativeApproach = targetIntent.playerApproachSpeed() - targetVelocity.dot(globalDirection);
            if (standingVelocity != null) {
                relativeApproach += standingVelocity.dot(globalDirection);
            }
            // Targets already separating from the player add nothing.
            if (!Double.isFinite(relativeApproach) || relativeApproach <= 0.0) {
                continue;
            }

            // Effective mass is the inverse of the inverse normal mass at the contact along the
            // push direction.
            final double effectiveMass = 1.0 / inverseMass;
            final double restitution = contactRestitution(target, targetIntent.localContact(), localDirection);
            targets.add(new ImpactTargetState(target, targetIntent.localContact(), globalDirection, localDirection, effectiveMass));
            totalEffectiveMass += effectiveMass;
            weightedApproach += effectiveMass * relativeApproach;
            // Restitution is weighted by mass times approach speed, so dividing by
            // weightedApproach gives its mean. Example: mass 10, approach 1, restitution 0.5 with
            // mass 30, approach 2, restitution 0 gives a total mass of 40, a mean approach of
            // 70/40 = 1.75 and a mean restitution of 5/70.
            weightedRestitution += effectiveMass * relativeApproach * restitution;
        }
        if (targets.isEmpty() || !Double.isFinite(totalEffectiveMass) || totalEffectiveMass <= 0.0 || weightedApproach <= 0.0) {
            return;
        }

        final double meanApproach = weightedApproach / totalEffectiveMass;
        final double meanRestitution = weightedRestitution / weightedApproach;
        final double totalImpulse = PushMath.coupledImpactImpulse(
                PushableConfig.PLAYER_MASS.get(),
                PushableConfig.IMPACT_TRANSFER.get(),
                meanApproach,
                totalEffectiveMass,
                standingInverseMass,
                meanRestitution
        );
        if (!Double.isFinite(totalImpulse) || totalImpulse <= 1.0e-8) {
            return;
        }

        final Vector3d globalReaction = new Vector3d();
        for (final ImpactTargetState target : targets) {
            // Each target's share is proportional to its effective mass; a total of 8 over masses
            // 10 and 30 gives 2 and 6.
            final double impulse = totalImpulse * target.effectiveMass() / totalEffectiveMass;
            physicsSystem.getPhysicsHandle(target.target()).applyImpulseAtPoint(
                    target.localContact(),
                    target.localDirection().mul(impulse, new Vector3d())
            );
            // The world-space sum of all applied impulses becomes the reaction on the support
            // body.
            globalReaction.fma(impulse, target.globalDirection());
        }

        if (standing != null && standingContact != null && standingInverseMass > 0.0) {
            // The reaction is the negated sum, turned into the support body's frame and applied at
            // the feet point.
            final Vector3d localReaction = standing.logicalPose()
                    .transformNormalInverse(globalReaction, new Vector3d())
                    .negate();
            physicsSystem.getPhysicsHandle(standing).applyImpulseAtPoint(standingContact, localReaction);
        }
    }

    /**
     * Returns the restitution of the first non-air block found by stepping 0.0625, 0.25 and 0.5
     * from the contact along the local push direction. The result is clamped to 0..1, and is 0
     * when every probe hits air or the value is not finite. Positions are in the same local
     * coordinates that are checked against the target's plot bounds.
     */
    private static double contactRestitution(
            final ServerSubLevel target,
            final Vector3dc localContact,
            final Vector3dc localDirection
    ) {
        final Vector3d sample = new Vector3d();
        for (final double depth : CONTACT_SAMPLE_DEPTHS) {
            sample.set(localContact).fma(depth, localDirection);
            final BlockState state = target.getLevel().getBlockState(BlockPos.containing(sample.x, sample.y, sample.z));
            if (!state.isAir()) {
                final double restitution = PhysicsBlockPropertyHelper.getRestitution(state);
                return Double.isFinite(restitution) ? Math.clamp(restitution, 0.0, 1.0) : 0.0;
            }
        }

        return 0.0;
    }

    /**
     * Drains this dimension's jump reactions and applies each to its body once, turning the world
     * direction into the body's frame and scaling it by the stored impulse.
     */
    private static void applyPendingReactions(final SubLevelPhysicsSystem physicsSystem, final ServerSubLevelContainer container) {
        if (PENDING_REACTIONS.isEmpty()) {
            return;
        }

        final ResourceKey<Level> dimension = physicsSystem.getLevel().dimension();
        final Iterator<Map.Entry<PushKey, ReactionIntent>> iterator = PENDING_REACTIONS.entrySet().iterator();
        while (iterator.hasNext()) {
            final Map.Entry<PushKey, ReactionIntent> entry = iterator.next();
            if (!entry.getKey().dimension().equals(dimension)) {
                continue;
            }

            iterator.remove();
            final ReactionIntent intent = entry.getValue();
            final SubLevel candidate = container.getSubLevel(intent.targetId());
            if (!(candidate instanceof final ServerSubLevel target) || target.isRemoved()) {
                continue;
            }

            final Vector3d localDirection = target.logicalPose()
                    .transformNormalInverse(intent.globalDirection(), new Vector3d())
                    .normalize()
                    .mul(intent.impulse());
            physicsSystem.getPhysicsHandle(target).applyImpulseAtPoint(intent.localContact(), localDirection);
        }
    }

    /**
     * Applies each live continuous push for this dimension. A push is dropped when it is older
     * than CONTACT_TIMEOUT_TICKS or the player is gone, has changed level, or cannot push. A
     * player who has only lost footing keeps the intent but pushes nothing this step.
     */
    private static void applyContinuousPushes(
            final SubLevelPhysicsSystem physicsSystem,
            final ServerSubLevelContainer container,
            final double timeStep
    ) {
        if (ACTIVE_PUSHES.isEmpty()) {
            return;
        }

        final ServerLevel level = physicsSystem.getLevel();
        final long gameTime = level.getGameTime();
        final Iterator<Map.Entry<PushKey, PushIntent>> iterator = ACTIVE_PUSHES.entrySet().iterator();
        while (iterator.hasNext()) {
            final Map.Entry<PushKey, PushIntent> entry = iterator.next();
            final PushKey key = entry.getKey();
            final PushIntent intent = entry.getValue();
            if (!key.dimension().equals(level.dimension())) {
                continue;
            }

            // Example: a packet received at tick 100 with a timeout of 5 stays active through tick
            // 105 and is removed at tick 106.
            if (gameTime - intent.receivedGameTime() > PushableConfig.CONTACT_TIMEOUT_TICKS.get()) {
                iterator.remove();
                continue;
            }

            final ServerPlayer player = level.getServer().getPlayerList().getPlayer(key.playerId());
            if (player == null
                    || player.serverLevel() != level
                    || player.isSpectator()
                    || !player.isAlive()
                    || player.isPassenger()
                    || player.getAbilities().flying) {
                iterator.remove();
                continue;
            }

            final SubLevel standingSubLevel = Sable.HELPER.getTrackingSubLevel(player);
            if (!hasLeverage(player, standingSubLevel)) {
                continue;
            }

            applyContinuousPush(physicsSystem, container, player, standingSubLevel, intent, timeStep);
        }
    }

    /**
     * Turns one push intent into an impulse for this step. The commanded force is scaled by state
     * and attributes, limited by traction, then turned into an impulse by limitContinuousImpulse.
     * It is shared by effective mass, and the opposite impulse goes to the body underfoot.
     */
    private static void applyContinuousPush(
            final SubLevelPhysicsSystem physicsSystem,
            final ServerSubLevelContainer container,
            final ServerPlayer player,
            final @Nullable SubLevel standingSubLevelCandidate,
            final PushIntent intent,
            final double timeStep
    ) {
        if (intent.targets().isEmpty()) {
            return;
        }

        final Vector3d representativeDirection = new Vector3d(intent.targets().getFirst().globalPushDirection()).normalize();
        ServerSubLevel standingSubLevel = null;
        Vector3d standingContact = null;
        Vector3d standingVelocity = null;
        double standingInverseMass = 0.0;
        if (standingSubLevelCandidate instanceof final ServerSubLevel serverStanding && !serverStanding.isRemoved()) {
            standingSubLevel = serverStanding;
            // Unlike impacts, the support point is recomputed every step from the player's current
            // feet, raised by 0.05.
            standingContact = standingSubLevel.logicalPose().transformPositionInverse(
                    new Vector3d(player.getX(), player.getY() + 0.05, player.getZ()),
                    new Vector3d()
            );
            final Vector3d standingLocalDirection = standingSubLevel.logicalPose()
                    .transformNormalInverse(representativeDirection, new Vector3d())
                    .normalize();
            final MassData standingMass = standingSubLevel.getMassTracker();
            if (!standingMass.isInvalid() && standingMass.getCenterOfMass() != null) {
                final double inverseMass = standingMass.getInverseNormalMass(standingContact, standingLocalDirection);
                if (Double.isFinite(inverseMass) && inverseMass > 0.0) {
                    standingInverseMass = inverseMass;
                    standingVelocity = Sable.HELPER.getVelocity(
                            physicsSystem.getLevel(),
                            standingSubLevel,
                            standingContact,
                            new Vector3d()
                    );
                } else {
                    standingSubLevel = null;
                    standingContact = null;
                }
            } else {
                standingSubLevel = null;
                standingContact = null;
            }
        }

        final List<ContinuousTargetState> targets = new ArrayList<>(intent.targets().size());
        double totalEffectiveMass = 0.0;
        double weightedRelativeSpeed = 0.0;
        for (final PushTargetIntent targetIntent : intent.targets()) {
            final SubLevel candidate = container.getSubLevel(targetIntent.targetId());
            // Distance is checked again each step because the player can move away from the stored
            // contact point between packets.
            if (!(candidate instanceof final ServerSubLevel target) || target.isRemoved() || target == standingSubLevel
                    || !contactIsNearPlayer(player, target, targetIntent.localContact())) {
                continue;
            }

            final Vector3d globalDirection = new Vector3d(targetIntent.globalPushDirection()).normalize();
            final Vector3d localDirection = target.logicalPose()
                    .transformNormalInverse(globalDirection, new Vector3d())
                    .normalize();
            final MassData mass = target.getMassTracker();
            if (mass.isInvalid() || mass.getCenterOfMass() == null) {
                continue;
            }

            final double inverseMass = mass.getInverseNormalMass(targetIntent.localContact(), localDirection);
            if (!Double.isFinite(inverseMass) || inverseMass <= 0.0) {
                continue;
            }

            final Vector3d targetVelocity = Sable.HELPER.getVelocity(
                    physicsSystem.getLevel(),
                    target,
                    targetIntent.localContact(),
                    new Vector3d()
            );
            // Relative speed is the target's speed along the push, minus the support body's speed
            // along it.
            double relativeSpeed = targetVelocity.dot(globalDirection);
            if (standingVelocity != null) {
                relativeSpeed -= standingVelocity.dot(globalDirection);
            }
            if (!Double.isFinite(relativeSpeed)) {
                continue;
            }

            final double effectiveMass = 1.0 / inverseMass;
            targets.add(new ContinuousTargetState(
                    target,
                    targetIntent.localContact(),
                    globalDirection,
                    localDirection,
                    effectiveMass
            ));
            totalEffectiveMass += effectiveMass;
            weightedRelativeSpeed += effectiveMass * relativeSpeed;
        }
        if (targets.isEmpty() || !Double.isFinite(totalEffectiveMass) || totalEffectiveMass <= 0.0) {
            return;
        }

        // Example: a maximum force of 100 at effort 0.5 and a sprint multiplier of 1.5 gives 75,
        // before crouch and strength scaling.
        double commandedForce = PushableConfig.MAX_PUSH_FORCE.get() * intent.effort();
        if (player.isSprinting()) {
            commandedForce *= PushableConfig.SPRINT_MULTIPLIER.get();
        }
        if (player.isCrouching()) {
            commandedForce *= PushableConfig.CROUCH_MULTIPLIER.get();
        }

        final AttributeInstance strengthAttribute = player.getAttribute(SableAttributes.PUNCH_STRENGTH);
        if (strengthAttribute != null) {
            // A negative strength attribute is treated as 0, which cancels the push.
            commandedForce *= Math.max(0.0, strengthAttribute.getValue());
        }

        // Water takes precedence over climbing when both apply.
        final double leverageScale = player.isInWater()
                ? WATER_LEVERAGE_SCALE
                : player.onClimbable()
                ? CLIMBING_LEVERAGE_SCALE
                : 1.0;
        final double gravityMagnitude = DimensionPhysicsData.getGravity(physicsSystem.getLevel()).length();
        final double availableForce = PushMath.tractionLimitedForce(
                commandedForce,
                PushableConfig.PLAYER_MASS.get(),
                gravityMagnitude,
                PushableConfig.TRACTION_COEFFICIENT.get(),
                leverageScale
        );
        // The mean speed is weighted by effective mass, and the combined inverse mass adds the
        // support body's. Example: a total effective mass of 40 and a standing inverse mass of
        // 0.05 give 0.025 + 0.05 = 0.075.
        final double totalImpulse = PushMath.limitContinuousImpulse(
                availableForce,
                timeStep,
                PushableConfig.MAX_PUSH_SPEED.get(),
                weightedRelativeSpeed / totalEffectiveMass,
                1.0 / totalEffectiveMass + standingInverseMass
        );
        if (!Double.isFinite(totalImpulse) || totalImpulse <= 1.0e-8) {
            return;
        }

        final Vector3d globalReaction = new Vector3d();
        for (final ContinuousTargetState target : targets) {
            // The impulse is shared in proportion to effective mass, as for impacts.
            final double impulse = totalImpulse * target.effectiveMass() / totalEffectiveMass;
            final RigidBodyHandle targetHandle = physicsSystem.getPhysicsHandle(target.target());
            targetHandle.applyImpulseAtPoint(
                    target.localContact(),
                    target.localDirection().mul(impulse, new Vector3d())
            );
            globalReaction.fma(impulse, target.globalDirection());
        }

        if (standingSubLevel != null && standingContact != null && standingInverseMass > 0.0) {
            final RigidBodyHandle standingHandle = physicsSystem.getPhysicsHandle(standingSubLevel);
            final Vector3d localReaction = standingSubLevel.logicalPose()
                    .transformNormalInverse(globalReaction, new Vector3d())
                    .negate();
            standingHandle.applyImpulseAtPoint(standingContact, localReaction);
        }
    }

    /**
     * Returns a contact with a unit push direction pointing into the target, or null when the
     * report cannot be verified. If the server recorded a first collision with this target, that
     * data must agree with the report and replaces it. Otherwise the report is accepted only if it
     * sits beside the player, with its speed capped by observed motion.
     */
    private static @Nullable VerifiedContact resolveContact(
            final ServerPlayer player,
            final ServerSubLevel target,
            final PushIntentPayload.Contact packetContact
    ) {
        final Vector3d reportedContact = new Vector3d(packetContact.contactX(), packetContact.contactY(), packetContact.contactZ());
        final Vector3d reportedOutwardNormal = new Vector3d(
                packetContact.outwardNormalX(),
                packetContact.outwardNormalY(),
                packetContact.outwardNormalZ()
        );
        final double reportedNormalLength = reportedOutwardNormal.length();
        // Non-finite values and normals far from unit length reject the contact before any other
        // work.
        if (!reportedContact.isFinite()
                || !reportedOutwardNormal.isFinite()
                || !Double.isFinite(reportedNormalLength)
                || reportedNormalLength < MIN_REPORTED_NORMAL_LENGTH
                || reportedNormalLength > MAX_REPORTED_NORMAL_LENGTH
                || !Float.isFinite(packetContact.approachSpeedPerTick())) {
            return null;
        }
        reportedOutwardNormal.normalize();
        // Negative reported speeds clamp to 0 and so fall under the minimum.
        final double reportedApproach = Math.clamp(packetContact.approachSpeedPerTick(), 0.0, MAX_APPROACH_SPEED_PER_TICK);
        if (reportedApproach < MIN_APPROACH_SPEED_PER_TICK) {
            return null;
        }

        final SubLevelEntityCollision.CollisionInfo collision =
                ((EntityMovementExtension) player).sable$getCollisionInfo();
        if (collision != null && collision.firstCollisions != null) {
            // An entry here means the server's own movement code hit this target, which makes the
            // contact authoritative.
            final SubLevelEntityCollision.FirstCollisionInfo serverContact = collision.firstCollisions.get(target);
            if (serverContact != null) {
                final Vector3d serverOutwardNormal = new Vector3d(serverContact.globalDirection());
                final double serverNormalLength = serverOutwardNormal.length();
                // A degenerate server normal rejects the contact instead of falling back to the
                // client's report.
                if (!serverOutwardNormal.isFinite()
                        || !Double.isFinite(serverNormalLength)
                        || serverNormalLength < 1.0e-6) {
                    return null;
                }
                serverOutwardNormal.div(serverNormalLength);
                if (serverOutwardNormal.dot(reportedOutwardNormal) < AUTHORITATIVE_NORMAL_DOT_MINIMUM) {
                    return null;
                }

                // The contact point is rebuilt from server data and must lie within 0.8 blocks of
                // the reported point.
                final Vector3d authoritativeContact = surfaceContact(
                        player,
                        target,
                        serverContact.localLocation(),
                        serverOutwardNormal
                );
                if (authoritativeContact.distanceSquared(reportedContact)
                        > AUTHORITATIVE_CONTACT_TOLERANCE * AUTHORITATIVE_CONTACT_TOLERANCE) {
                    return null;
                }
                // When the motion before collision is known, approach is that motion projected
                // onto the inward normal; for example motion (0.1, 0, 0) against normal (-1, 0, 0)
                // gives 0.1. The reported speed is used only when it is absent.
                double approach = reportedApproach;
                final Vec3 attemptedMotion = collision.preDeltaMovement;
                if (attemptedMotion != null) {
                    approach = -(attemptedMotion.x * serverOutwardNormal.x
                            + attemptedMotion.y * serverOutwardNormal.y
                            + attemptedMotion.z * serverOutwardNormal.z);
                    approach = Math.clamp(approach, 0.0, MAX_APPROACH_SPEED_PER_TICK);
                }
                if (approach < MIN_APPROACH_SPEED_PER_TICK) {
                    return null;
                }

                return new VerifiedContact(
                        authoritativeContact,
                        serverOutwardNormal.negate(new Vector3d()),
                        approach,
                        serverContact.horizontal(),
                        collision.preTrackingSubLevel,
                        true
                );
            }
        }

        // Without server collision data, the reported point must be beside the player and on the
        // player's side of the surface.
        if (!fallbackContactIsAdjacent(player, target, reportedContact, reportedOutwardNormal)) {
            return null;
        }

        final Vec3 knownMovement = player.getKnownMovement();
        final Vec3 currentMovement = player.getDeltaMovement();
        // Approach is capped by the larger of the known and current movement into the surface plus
        // 0.025; for example a report of 0.3 against a movement of 0.1 gives 0.125.
        final double knownApproach = -(knownMovement.x * reportedOutwardNormal.x
                + knownMovement.y * reportedOutwardNormal.y
                + knownMovement.z * reportedOutwardNormal.z);
        final double currentApproach = -(currentMovement.x * reportedOutwardNormal.x
                + currentMovement.y * reportedOutwardNormal.y
                + currentMovement.z * reportedOutwardNormal.z);
        final double fallbackVelocityLimit = Math.clamp(
                Math.max(knownApproach, currentApproach) + FALLBACK_SPEED_TOLERANCE_PER_TICK,
                0.0,
                MAX_APPROACH_SPEED_PER_TICK
        );
        final double approach = Math.min(reportedApproach, fallbackVelocityLimit);
        if (approach < MIN_APPROACH_SPEED_PER_TICK) {
            return null;
        }

        // Fallback contacts carry no pre-collision sub-level and are marked non-authoritative.
        return new VerifiedContact(
                reportedContact,
                reportedOutwardNormal.negate(new Vector3d()),
                approach,
                Math.abs(reportedOutwardNormal.y) < HORIZONTAL_NORMAL_Y_LIMIT,
                null,
                false
        );
    }

    /**
     * True when the contact, in world space, lies inside the player's box grown by 0.45 and the
     * player's mid-height point lies on the outward side of the surface, with 0.05 slack.
     */
    private static boolean fallbackContactIsAdjacent(
            final ServerPlayer player,
            final ServerSubLevel target,
            final Vector3dc localContact,
            final Vector3dc outwardNormal
    ) {
        final Vector3d globalContact = target.logicalPose().transformPosition(localContact, new Vector3d());
        if (!globalContact.isFinite()) {
            return false;
        }

        final AABB allowedBounds = player.getBoundingBox().inflate(FALLBACK_CONTACT_PADDING);
        if (!allowedBounds.contains(globalContact.x, globalContact.y, globalContact.z)) {
            return false;
        }

        final double centerY = player.getY() + player.getBbHeight() * 0.5;
        final double contactToPlayerDot = (player.getX() - globalContact.x) * outwardNormal.x()
                + (centerY - globalContact.y) * outwardNormal.y()
                + (player.getZ() - globalContact.z) * outwardNormal.z();
        return contactToPlayerDot >= -0.05;
    }

    /**
     * Shifts the server's local collision point, in world space, by the player box's half-extent
     * along the normal, into the surface, and returns it in the target's local frame. Example:
     * normal (1, 0, 0) and a box 0.6 wide give a shift of 0.3.
     */
    private static Vector3d surfaceContact(
            final ServerPlayer player,
            final ServerSubLevel target,
            final Vector3dc localBoundsCenter,
            final Vector3dc outwardNormal
    ) {
        final AABB bounds = player.getBoundingBox();
        final double supportDistance = Math.abs(outwardNormal.x()) * bounds.getXsize() * 0.5
                + Math.abs(outwardNormal.y()) * bounds.getYsize() * 0.5
                + Math.abs(outwardNormal.z()) * bounds.getZsize() * 0.5;
        final Vector3d globalContact = target.logicalPose().transformPosition(localBoundsCenter, new Vector3d())
                .fma(-supportDistance, outwardNormal);
        return target.logicalPose().transformPositionInverse(globalContact, new Vector3d());
    }

    /**
     * Measures from the player's position at half box height to the contact in world space,
     * comparing squared distances.
     */
    private static boolean contactIsNearPlayer(
            final ServerPlayer player,
            final ServerSubLevel target,
            final Vector3dc localContact
    ) {
        final Vector3d globalContact = target.logicalPose().transformPosition(localContact, new Vector3d());
        if (!globalContact.isFinite()) {
            return false;
        }

        final double centerY = player.getY() + player.getBbHeight() * 0.5;
        final double maxDistance = PushableConfig.MAX_CONTACT_DISTANCE.get();
        return globalContact.distanceSquared(player.getX(), centerY, player.getZ()) <= maxDistance * maxDistance;
    }

    /**
     * Plot bounds are in whole blocks; an inverted box rejects every point, and the maximum gets
     * +1 so the far face of the last block counts. Example: minX 0 and maxX 3 accept x from -1.5
     * to 5.5.
     */
    private static boolean contactIsInsideTargetBounds(final ServerSubLevel target, final Vector3dc localContact) {
        final BoundingBox3ic bounds = target.getPlot().getBoundingBox();
        if (bounds.maxX() < bounds.minX() || bounds.maxY() < bounds.minY() || bounds.maxZ() < bounds.minZ()) {
            return false;
        }

        return localContact.x() >= bounds.minX() - CONTACT_BOUNDS_PADDING
                && localContact.x() <= bounds.maxX() + 1.0 + CONTACT_BOUNDS_PADDING
                && localContact.y() >= bounds.minY() - CONTACT_BOUNDS_PADDING
                && localContact.y() <= bounds.maxY() + 1.0 + CONTACT_BOUNDS_PADDING
                && localContact.z() >= bounds.minZ() - CONTACT_BOUNDS_PADDING
                && localContact.z() <= bounds.maxZ() + 1.0 + CONTACT_BOUNDS_PADDING;
    }

    /**
     * Footing comes from a tracked sub-level, the ground, water or a climbable block; riding or
     * flying removes it.
     */
    private static boolean hasLeverage(final ServerPlayer player, final @Nullable SubLevel standingSubLevel) {
        return !player.isPassenger()
                && !player.getAbilities().flying
                && (standingSubLevel != null || player.onGround() || player.isInWater() || player.onClimbable());
    }

    /**
     * Drops every entry for this player across all dimensions; per-dimension cleanup ticks are
     * kept.
     */
    static void removePlayer(final UUID playerId) {
        LAST_PACKET_TICKS.remove(playerId);
        ACTIVE_PUSHES.keySet().removeIf(key -> key.playerId().equals(playerId));
        PENDING_IMPACTS.keySet().removeIf(key -> key.playerId().equals(playerId));
        PENDING_REACTIONS.keySet().removeIf(key -> key.playerId().equals(playerId));
        LAST_CONTACT_TICKS.keySet().removeIf(key -> key.playerId().equals(playerId));
    }

    /**
     * Drops all intents, contact history and the cleanup tick for one dimension.
     */
    static void removeDimension(final ResourceKey<Level> dimension) {
        ACTIVE_PUSHES.keySet().removeIf(key -> key.dimension().equals(dimension));
        PENDING_IMPACTS.keySet().removeIf(key -> key.dimension().equals(dimension));
        PENDING_REACTIONS.keySet().removeIf(key -> key.dimension().equals(dimension));
        LAST_CONTACT_TICKS.keySet().removeIf(key -> key.dimension().equals(dimension));
        LAST_CLEANUP_TICKS.remove(dimension);
    }

    /**
     * Empties every map; onPhysicsTick calls this while the mod is disabled.
     */
    static void clear() {
        ACTIVE_PUSHES.clear();
        PENDING_IMPACTS.clear();
        PENDING_REACTIONS.clear();
        LAST_CONTACT_TICKS.clear();
        LAST_PACKET_TICKS.clear();
        LAST_CLEANUP_TICKS.clear();
    }

    /**
     * Key for the per-player intent maps, so a player's intents in different dimensions are kept
     * apart.
     */
    private record PushKey(ResourceKey<Level> dimension, UUID playerId) {
    }

    /**
     * Key for contact history, one entry per dimension, player and target.
     */
    private record ContactKey(ResourceKey<Level> dimension, UUID playerId, UUID targetId) {
    }

    /**
     * Verified contact: the point in the target's local frame, a unit world direction into the
     * target, approach speed per tick, and the body underfoot before the collision, which is only
     * set on the authoritative path.
     */
    private record VerifiedContact(
            Vector3dc localContact,
            Vector3dc globalPushDirection,
            double approachSpeedPerTick,
            boolean horizontal,
            @Nullable SubLevel preTrackingSubLevel,
            boolean authoritative
    ) {
        /**
         * The explicit accessor only carries the nullability annotation.
         */
        public @Nullable SubLevel preTrackingSubLevel() {
            return preTrackingSubLevel;
        }
    }

    private record ResolvedContact(
            ServerSubLevel target,
            VerifiedContact contact
    ) {
    }

    private record PushTargetIntent(
            UUID targetId,
            Vector3dc localContact,
            Vector3dc globalPushDirection
    ) {
    }

    /**
     * Continuous push for one player: the targets, effort in 0..1, and the game tick of the
     * packet, used for the timeout.
     */
    private record PushIntent(List<PushTargetIntent> targets, double effort, long receivedGameTime) {
    }

    /**
     * One impact target; playerApproachSpeed is already per second.
     */
    private record ImpactTargetIntent(
            UUID targetId,
            Vector3dc localContact,
            Vector3dc globalPushDirection,
            double playerApproachSpeed
    ) {
    }

    /**
     * Impact for one player, with the optional support body and the feet point in that body's
     * frame, both taken when the packet was accepted.
     */
    private record ImpactIntent(
            List<ImpactTargetIntent> targets,
            @Nullable UUID standingId,
            @Nullable Vector3dc standingLocalContact
    ) {
        public @Nullable UUID standingId() {
            return standingId;
        }

        public @Nullable Vector3dc standingLocalContact() {
            return standingLocalContact;
        }
    }

    /**
     * Per-target data gathered for an impact during one physics step; localDirection is only read,
     * through mul into a new vector.
     */
    private record ImpactTargetState(
            ServerSubLevel target,
            Vector3dc localContact,
            Vector3dc globalDirection,
            Vector3d localDirection,
            double effectiveMass
    ) {
    }

    /**
     * Per-target data for one continuous push step, used in the same way as the impact state.
     */
    private record ContinuousTargetState(
            ServerSubLevel target,
            Vector3dc localContact,
            Vector3dc globalDirection,
            Vector3d localDirection,
            double effectiveMass
    ) {
    }

    /**
     * Jump reaction: the body id, the local feet point, a world-space direction, and the impulse
     * size.
     */
    private record ReactionIntent(UUID targetId, Vector3dc localContact, Vector3dc globalDirection, double impulse) {
    }
}
