// Stand-in of Minecraft's Player: pose sizes, abilities, spectator and permission state.
package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private static final EntityDimensions STANDING = new EntityDimensions(0.6, 1.8);
    private static final EntityDimensions CROUCHING = new EntityDimensions(0.6, 1.5);
    private static final EntityDimensions SWIMMING = new EntityDimensions(0.6, 0.6);

    private final Abilities abilities = new Abilities();
    private boolean spectator;
    private int permissionLevel;

    protected Player(Level level, UUID uuid) {
        super(level, uuid);
    }

    @Override
    public EntityDimensions getDimensions(Pose pose) {
        return switch (pose) {
            case STANDING -> STANDING;
            case CROUCHING -> CROUCHING;
            case SWIMMING -> SWIMMING;
        };
    }

    /** The mixins' target: whether the box for the pose is free of collisions. */
    public boolean canPlayerFitWithinBlocksAndEntitiesWhen(Pose pose) {
        // Here the level checks only full-cube blocks, never entities, unlike Minecraft.
        return level().noCollision(this, getDimensions(pose).makeBoundingBox(position()).deflate(1.0E-7));
    }

    public Abilities getAbilities() {
        return abilities;
    }

    public boolean isSpectator() {
        return spectator;
    }

    public void setSpectator(boolean spectator) {
        this.spectator = spectator;
    }

    /**
     * Minecraft reads this from the server's op list; here a host-set level, 0 by default.
     */
    public boolean hasPermissions(int level) {
        return permissionLevel >= level;
    }

    public void setPermissionLevel(int permissionLevel) {
        this.permissionLevel = permissionLevel;
    }
}
