/*
 * Widens Player's pose-fit check: after the original method returns, a false answer becomes true
 * when PoseStability.shouldKeepUpright accepts the player and pose, so the player counts as
 * fitting. A true answer is never changed.
 */
package dev.zalbelio.sablepushable.mixin;

import dev.zalbelio.sablepushable.physics.PoseStability;

import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Player.class)
public abstract class PlayerPoseStabilityMixin {
    @Inject(
            method = "canPlayerFitWithinBlocksAndEntitiesWhen",
            at = @At("RETURN"),
            cancellable = true)
    private void sablePushable$stabilizePose(final Pose pose, final CallbackInfoReturnable<Boolean> callback) {
        // Only false results are passed on, so the helper runs only when the player would not
        // otherwise fit.
        if (!callback.getReturnValue()
                && PoseStability.shouldKeepUpright((Player) (Object) this, pose)) {
            callback.setReturnValue(true);
        }
    }
}
