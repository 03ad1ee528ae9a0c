// Stand-in of Sable's EntityMovementExtension: what Sable keeps on every entity about its moves against bodies.
package dev.ryanhcode.sable.mixinterface.entity.entity_sublevel_collision;

import dev.ryanhcode.sable.sublevel.SubLevel;
import dev.ryanhcode.sable.sublevel.entity_collision.SubLevelEntityCollision;

public interface EntityMovementExtension {
    SubLevelEntityCollision.CollisionInfo sable$getCollisionInfo();

    void sable$setCollisionInfo(SubLevelEntityCollision.CollisionInfo collisionInfo);

    SubLevel sable$getTrackingSubLevel();

    void sable$setTrackingSubLevel(SubLevel subLevel);
}
