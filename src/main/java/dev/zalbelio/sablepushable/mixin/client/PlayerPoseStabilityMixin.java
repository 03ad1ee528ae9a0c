/*
 * Adjusts Player's pose fit check after it returns: a false result is changed to true when
 * ClientPoseStability says the pose should stay upright, and a true result is left alone.
 */
package dev.zalbelio.sablepushable.mixin.client;

import dev.zalbelio.sablepushable.client.ClientPoseStability;

import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Player.class)
public abstract class PlayerPoseStabilityMixin {
    @Inject(method = "canPlayerFitWithinBlocksAndEntitiesWhen", at = @At("RETURN"), cancellable = true)
    private void sablePushable$stabilizePose(final Pose pose, final CallbackInfoReturnable<Boolean> callback) {
        // The double cast through Object lets the mixin refer to the target Player instance.
        if (!callback.getReturnValue() && ClientPoseStability.shouldKeepUpright((Player) (Object) this, pose)) {
            callback.setReturnValue(true);
        }
    }
}
