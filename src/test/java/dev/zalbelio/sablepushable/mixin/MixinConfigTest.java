package dev.zalbelio.sablepushable.mixin;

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
import net.minecraft.world.entity.player.Player;

import org.junit.jupiter.api.Test;

class MixinConfigTest {
    static Reader resource(String name) {
        return new InputStreamReader(MixinConfigTest.class.getClassLoader().getResourceAsStream(name), StandardCharsets.UTF_8);
    }

    @Test
    void modsTomlNamesTheMixinConfigWhichListsBothPoseMixins() throws Exception {
        Config mods = new TomlParser().parse(resource("META-INF/neoforge.mods.toml"));
        List<Config> mixinConfigs = mods.get("mixins");
        assertEquals("sable_pushable.mixins.json", mixinConfigs.getFirst().get("config"));
        assertEquals("sable_pushable", mods.<List<Config>>get("mods").getFirst().get("modId"));

        JsonObject config = JsonParser.parseReader(resource("sable_pushable.mixins.json")).getAsJsonObject();
        String mixinPackage = config.get("package").getAsString();
        assertEquals(PlayerPoseStabilityMixin.class,
                Class.forName(mixinPackage + "." + config.getAsJsonArray("mixins").get(0).getAsString()));
        assertEquals(dev.zalbelio.sablepushable.mixin.client.PlayerPoseStabilityMixin.class,
                Class.forName(mixinPackage + "." + config.getAsJsonArray("client").get(0).getAsString()));
        Player.class.getMethod("canPlayerFitWithinBlocksAndEntitiesWhen", Pose.class);
    }
}
