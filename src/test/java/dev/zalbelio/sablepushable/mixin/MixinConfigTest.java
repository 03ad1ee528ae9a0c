/*
 * Reads the mod's packaged descriptors from the test classpath and checks them against the code.
 * The mods TOML must name the mod id sable_pushable and the mixin config file. That JSON's first
 * common and first client entries must resolve to the two PlayerPoseStabilityMixin classes, and
 * each class's sablePushable$stabilizePose handler must inject into
 * canPlayerFitWithinBlocksAndEntitiesWhen.
 */
package dev.zalbelio.sablepushable.mixin;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.List;

import net.minecraft.world.entity.Pose;

import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

class MixinConfigTest {
    static Reader resource(String name) {
        // A missing resource gives a null stream, and the reader constructor then throws, failing
        // the test.
        return new InputStreamReader(MixinConfigTest.class.getClassLoader().getResourceAsStream(name), StandardCharsets.UTF_8);
    }

    @Test
    void modsTomlNamesTheMixinConfigWhichListsBothPoseMixins() throws Exception {
        Config mods = new TomlParser().parse(resource("META-INF/neoforge.mods.toml"));
        // The TOML array of mixins tables parses to a list of Config, one per entry.
        List<Config> mixinConfigs = mods.get("mixins");
        assertEquals("sable_pushable.mixins.json", mixinConfigs.getFirst().get("config"));
        assertEquals("sable_pushable", mods.<List<Config>>get("mods").getFirst().get("modId"));

        JsonObject config = JsonParser.parseReader(resource("sable_pushable.mixins.json")).getAsJsonObject();
        String mixinPackage = config.get("package").getAsString();
        // Entries are names relative to the package field; Class.forName throws if the joined name
        // does not resolve.
        Class<?> common = Class.forName(mixinPackage + "." + config.getAsJsonArray("mixins").get(0).getAsString());
        Class<?> client = Class.forName(mixinPackage + "." + config.getAsJsonArray("client").get(0).getAsString());
        assertEquals(PlayerPoseStabilityMixin.class, common);
        assertEquals(dev.zalbelio.sablepushable.mixin.client.PlayerPoseStabilityMixin.class, client);
        for (Class<?> mixin : List.of(common, client)) {
            // getDeclaredMethod needs the exact parameter types, so a changed handler signature
            // throws NoSuchMethodException here.
            Inject inject = mixin.getDeclaredMethod("sablePushable$stabilizePose", Pose.class, CallbackInfoReturnable.class)
                    .getAnnotation(Inject.class);
            assertArrayEquals(new String[] {"canPlayerFitWithinBlocksAndEntitiesWhen"}, inject.method());
        }
    }
}
