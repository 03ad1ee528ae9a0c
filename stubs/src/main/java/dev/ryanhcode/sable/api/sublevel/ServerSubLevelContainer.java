// Stand-in of Sable's ServerSubLevelContainer: the bodies of one server level, which the host adds.
package dev.ryanhcode.sable.api.sublevel;

import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.level.Level;

public class ServerSubLevelContainer extends SubLevelContainer {
    private final Map<UUID, ServerSubLevel> subLevels = new LinkedHashMap<>();

    public ServerSubLevelContainer(Level level) {
        attach(level, this);
    }

    public ServerSubLevel add(ServerSubLevel subLevel) {
        subLevels.put(subLevel.getUniqueId(), subLevel);
        return subLevel;
    }

    @Override
    public SubLevel getSubLevel(UUID id) {
        return subLevels.get(id);
    }

    public Collection<ServerSubLevel> getAllSubLevels() {
        return subLevels.values();
    }
}
