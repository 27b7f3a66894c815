// Stand-in for Minecraft's PlayerList: the players online, joined by name as on an offline-mode server.
package net.minecraft.server.players;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final MinecraftServer server;
    private final Map<String, ServerPlayer> players = new LinkedHashMap<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public ServerPlayer join(String name) {
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ServerPlayer player = new ServerPlayer(server, uuid, name);
        players.put(name, player);
        return player;
    }

    public ServerPlayer byName(String name) {
        return players.get(name);
    }

    public ServerPlayer m_11259_(UUID uuid) {
        for (ServerPlayer player : players.values()) {
            if (player.m_20148_().equals(uuid)) return player;
        }
        return null;
    }

    /**
     * Only posts the respawn event, with endConquered false; Minecraft's respawn also builds,
     * places and returns a new player entity.
     */
    public void respawn(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player, false));
    }
}
