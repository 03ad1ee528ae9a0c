// Stand-in of Minecraft's Entity: the state the host sets and the getters the mod calls.
package net.minecraft.world.entity;

import dev.ryanhcode.sable.mixinterface.entity.entity_sublevel_collision.EntityMovementExtension;
import dev.ryanhcode.sable.sublevel.SubLevel;
import dev.ryanhcode.sable.sublevel.entity_collision.SubLevelEntityCollision;

import java.util.UUID;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity implements EntityMovementExtension {
    public int tickCount;
    private final Level level;
    private final UUID uuid;
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private Pose pose = Pose.STANDING;
    private boolean onGround;
    private boolean inWater;
    private boolean passenger;
    private boolean alive = true;
    private boolean sprinting;
    private SubLevelEntityCollision.CollisionInfo collisionInfo;
    private SubLevel trackingSubLevel;

    protected Entity(Level level, UUID uuid) {
        this.level = level;
        this.uuid = uuid;
    }

    public abstract EntityDimensions getDimensions(Pose pose);

    public Level level() {
        return level;
    }

    public UUID getUUID() {
        return uuid;
    }

    public Vec3 position() {
        return position;
    }

    public double getX() {
        return position.x;
    }

    public double getY() {
        return position.y;
    }

    public double getZ() {
        return position.z;
    }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 deltaMovement) {
        this.deltaMovement = deltaMovement;
    }

    public void setPose(Pose pose) {
        this.pose = pose;
    }

    public boolean isCrouching() {
        return pose == Pose.CROUCHING;
    }

    public AABB getBoundingBox() {
        return getDimensions(pose).makeBoundingBox(position);
    }

    public double getBbHeight() {
        return getDimensions(pose).height();
    }

    public boolean onGround() {
        return onGround;
    }

    public void setOnGround(boolean onGround) {
        this.onGround = onGround;
    }

    /**
     * Minecraft updates this from nearby fluid each tick; here it holds only what the host last
     * set.
     */
    public boolean isInWater() {
        return inWater;
    }

    public void setInWater(boolean inWater) {
        this.inWater = inWater;
    }

    /**
     * Minecraft answers from whether the entity has a vehicle; here it is a host-set flag.
     */
    public boolean isPassenger() {
        return passenger;
    }

    public void setPassenger(boolean passenger) {
        this.passenger = passenger;
    }

    /**
     * Minecraft also checks removal and, for living entities, health; here it is only a flag.
     */
    public boolean isAlive() {
        return alive;
    }

    public void setAlive(boolean alive) {
        this.alive = alive;
    }

    public boolean isSprinting() {
        return sprinting;
    }

    public void setSprinting(boolean sprinting) {
        this.sprinting = sprinting;
    }

    @Override
    public SubLevelEntityCollision.CollisionInfo sable$getCollisionInfo() {
        return collisionInfo;
    }

    @Override
    public void sable$setCollisionInfo(SubLevelEntityCollision.CollisionInfo collisionInfo) {
        this.collisionInfo = collisionInfo;
    }

    @Override
    public SubLevel sable$getTrackingSubLevel() {
        return trackingSubLevel;
    }

    @Override
    public void sable$setTrackingSubLevel(SubLevel trackingSubLevel) {
        this.trackingSubLevel = trackingSubLevel;
    }
}
