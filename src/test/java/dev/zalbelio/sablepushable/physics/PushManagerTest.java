/*
 * Exercises the server's push bookkeeping end to end. Client contacts arrive in PushIntentPayload
 * packets and are checked against server-side collisions. A fresh contact gives an impact, and
 * later physics ticks give a continuous push. Tests cover refusal of implausible contacts, one
 * packet per game tick, the first contact per target, footing, timeout, cancellation, the enabled
 * switch and the speed cap.
 */
package dev.zalbelio.sablepushable.physics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.zalbelio.sablepushable.PushableConfig;
import dev.zalbelio.sablepushable.example.IntegratedServer;
import dev.zalbelio.sablepushable.network.PushIntentPayload;

import java.util.List;
import java.util.UUID;

import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

import org.joml.Vector3d;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The player stands on the ground at x 0.2..0.8, z 0.2..0.8; the crate's face is at x 0.8. */
class PushManagerTest extends CrateFixture {
    @BeforeEach
    void walk() {
        // The server must see the player moving +x for contacts along -x to be plausible.
        host.serverPlayer.setKnownMovement(WALK);
    }

    double speed(ServerSubLevel body) {
        return body.getLinearVelocity().x;
    }

    /** A client report with no server collision behind it, one game tick later, then a physics tick. */
    void report(PushIntentPayload.Contact... contacts) {
        // Each report lands in a new game tick, because only a tick's first packet counts.
        host.level.setGameTime(host.level.getGameTime() + 1);
        PacketDistributor.sendToServer(new PushIntentPayload(List.of(contacts)));
        host.physics.tick(IntegratedServer.TIME_STEP);
    }

    /**
     * Contact points are in the body's local frame. For example, local (0.0, 0.9, 0.5) on the
     * crate at (0.8, 1.0, 0.0) is world (0.8, 1.9, 0.5), on its face beside the player.
     */
    static PushIntentPayload.Contact contact(UUID target, double x, double y, double z, float nx, float speed) {
        return new PushIntentPayload.Contact(target, x, y, z, nx, 0.0F, 0.0F, speed);
    }

    @Test
    void walkingIntoABodyImpactsAndKeepsPushingIt() {
        host.tick(WALK, FACE, crate);
        double afterImpact = speed(crate);
        host.tick(WALK, FACE, crate);

        assertTrue(afterImpact > 0.0);
        assertTrue(speed(crate) > afterImpact);
    }

    @Test
    void implausibleContactsAreDropped() {
        UUID id = crate.getUniqueId();
        ServerSubLevel far = host.addBody(new Vector3d(10.0, 1.0, 0.0), 20.0, PLANKS, 1, 1);

        // A normal of length 0.5 is refused.
        report(contact(id, 0.0, 0.9, 0.5, -0.5F, 0.2F));
        // A normal of length 1.5 is refused.
        report(contact(id, 0.0, 0.9, 0.5, -1.5F, 0.2F));
        // A speed of 0.001 is refused; 0.01 is accepted in the next test.
        report(contact(id, 0.0, 0.9, 0.5, -1.0F, 0.001F));
        // This point lands at world x 0.8 beside the player, but it lies far outside the far
        // body's own block.
        report(contact(far.getUniqueId(), -9.2, 0.9, 0.5, -1.0F, 0.2F));
        // A +x normal points along the walk instead of against it.
        report(contact(id, 0.0, 0.9, 0.5, 1.0F, 0.2F));
        PushableConfig.MAX_CONTACT_DISTANCE.set(0.5);
        // With the distance limit cut to 0.5, a point at world y 2.5 is refused. The limit is then
        // put back to 2.25.
        report(contact(id, 0.0, 1.5, 0.5, -1.0F, 0.2F));
        PushableConfig.MAX_CONTACT_DISTANCE.set(2.25);
        // A server collision along z does not back a client contact along x.
        IntegratedServer.collide(host.serverPlayer, new Vec3(0.0, 0.0, 0.2), new Vector3d(0.0, 0.0, -1.0), crate);
        report(contact(id, 0.0, 0.9, 0.5, -1.0F, 0.2F));
        IntegratedServer.collide(host.serverPlayer, WALK, FACE, crate);
        // World z 1.4 is outside the player's z range of 0.2..0.8.
        report(contact(id, 0.0, 0.9, 1.4, -1.0F, 0.2F));
        // None of the eight reports moved either body.
        assertEquals(0.0, crate.getLinearVelocity().length());
        assertEquals(0.0, speed(far));

        ServerSubLevel side = host.addBody(new Vector3d(0.0, 1.0, 0.8), 20.0, PLANKS, 1, 1);
        // Only the x collision with the crate backs this packet. The crate is pushed, but the side
        // body's z contact is not.
        report(contact(id, 0.0, 0.9, 0.5, -1.0F, 0.2F),
                new PushIntentPayload.Contact(side.getUniqueId(), 0.5, 0.9, 0.0, 0.0F, 0.0F, -1.0F, 0.2F));
        assertTrue(speed(crate) > 0.0);
        assertEquals(0.0, side.getLinearVelocity().z);
    }

    @Test
    void onlyTheFirstPacketOfATickAndTheFirstContactForATargetCount() {
        PushableConfig.IMPACT_TRANSFER.set(0.0);
        ServerSubLevel twin = host.addBody(new Vector3d(0.8, 1.0, 1.0), 20.0, PLANKS, 1, 1);

        // This contact is dropped for its short normal, but its packet still uses up the game
        // tick.
        report(contact(crate.getUniqueId(), 0.0, 0.9, 0.5, -0.5F, 0.2F));
        // A second packet in the same game tick is ignored, even though its contact is valid.
        PacketDistributor.sendToServer(new PushIntentPayload(List.of(contact(crate.getUniqueId(), 0.0, 0.9, 0.5, -1.0F, 0.2F))));
        host.physics.tick(IntegratedServer.TIME_STEP);
        assertEquals(0.0, speed(crate));

        // Two contacts for the same crate: only the first, with speed 0.01, may count.
        report(contact(crate.getUniqueId(), 0.0, 0.9, 0.5, -1.0F, 0.01F),
                contact(crate.getUniqueId(), 0.0, 0.9, 0.5, -1.0F, 0.2F));
        report(contact(twin.getUniqueId(), 0.0, 0.9, 0.1, -1.0F, 0.01F));
        assertTrue(speed(crate) > 0.0);
        // Both bodies were pushed from reports carrying 0.01, so equal speeds tie the crate's push
        // to the first of its two contacts.
        assertEquals(speed(twin), speed(crate), 1.0E-12);
    }

    @Test
    void impactFiresOnlyOnAFreshContact() {
        // With the push force at 0, only impacts change the speed.
        PushableConfig.MAX_PUSH_FORCE.set(0.0);
        host.tick(WALK, FACE, crate);
        double afterImpact = speed(crate);
        // A contact continuing from the last tick is not fresh, so the speed is unchanged.
        host.tick(WALK, FACE, crate);
        assertEquals(afterImpact, speed(crate));

        // A four-tick gap makes the next contact count as fresh again.
        host.level.setGameTime(host.level.getGameTime() + 4);
        host.tick(WALK, FACE, crate);
        assertTrue(speed(crate) > afterImpact);
    }

    @Test
    void continuousPushNeedsFootingAndAnotherTarget() {
        PushableConfig.IMPACT_TRANSFER.set(0.0);
        // A contact made while airborne does not start a push, even after landing.
        host.serverPlayer.setOnGround(false);
        host.tick(WALK, FACE, crate);
        host.serverPlayer.setOnGround(true);
        host.physics.tick(IntegratedServer.TIME_STEP);
        assertEquals(0.0, speed(crate));

        // The player stands on the crate itself, so a report against it must not push it.
        host.placePlayer(0.5, 1.0, 0.5, crate);
        report(contact(crate.getUniqueId(), 0.0, 0.9, 0.5, -1.0F, 0.2F));
        host.placePlayer(0.5, 1.0, 0.5, null);
        host.physics.tick(IntegratedServer.TIME_STEP);
        assertEquals(0.0, speed(crate));

        // On the ground and standing on no body, the same walk does push.
        host.tick(WALK, FACE, crate);
        assertTrue(speed(crate) > 0.0);
    }

    @Test
    void pushExpiresAfterTheContactTimeout() {
        PushableConfig.IMPACT_TRANSFER.set(0.0);
        host.tick(WALK, FACE, crate);
        double[] speeds = new double[3];
        // After one contact, game time advances with no new contact.
        for (int tick = 0; tick < 3; tick++) {
            host.level.setGameTime(host.level.getGameTime() + 1);
            host.physics.tick(IntegratedServer.TIME_STEP);
            speeds[tick] = speed(crate);
        }

        // The push still acts on the second tick and has expired by the third.
        assertTrue(speeds[1] > speeds[0]);
        assertEquals(speeds[1], speeds[2]);
    }

    @Test
    void aReportWithNoPushTargetCancelsThePush() {
        PushableConfig.IMPACT_TRANSFER.set(0.0);
        host.tick(WALK, FACE, crate);
        double pushed = speed(crate);

        // Walking down onto an upward normal reports no push target, which ends the push from the
        // tick before.
        host.tick(new Vec3(0.0, -0.2, 0.0), new Vector3d(0.0, 1.0, 0.0), crate);

        assertTrue(pushed > 0.0);
        assertEquals(pushed, speed(crate));
    }

    @Test
    void disablingDropsAllPushState() {
        host.tick(WALK, FACE, crate);
        double pushed = speed(crate);

        PushableConfig.ENABLED.set(false);
        // One physics tick with pushing disabled clears all push state, so re-enabling does not
        // resume the earlier push.
        host.physics.tick(IntegratedServer.TIME_STEP);
        PushableConfig.ENABLED.set(true);
        host.physics.tick(IntegratedServer.TIME_STEP);

        assertEquals(pushed, speed(crate));
    }

    @Test
    void continuousPushStopsAtTheMaximumSpeed() {
        PushableConfig.IMPACT_TRANSFER.set(0.0);
        PushableConfig.MAX_PUSH_FORCE.set(1000.0);
        PushableConfig.TRACTION_COEFFICIENT.set(4.0);
        PushableConfig.MAX_PUSH_SPEED.set(0.5);
        // 100 ticks with a huge force and traction must still end at or just under the 0.5 cap.
        for (int tick = 0; tick < 100; tick++) {
            host.tick(WALK, FACE, crate);
        }

        assertTrue(speed(crate) > 0.49);
        assertTrue(speed(crate) <= 0.5);
    }
}
