// Stand-in for Minecraft's MinecraftServer: one overworld on a world folder, its players and its commands.
package net.minecraft.server;

import java.io.File;

import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;

public class MinecraftServer {
    private final ServerLevel overworld;
    private final PlayerList playerList = new PlayerList(this);
    private final Commands commands;

    public MinecraftServer(File worldFolder) {
        overworld = new ServerLevel(this, new File(worldFolder, "data"));
        commands = new Commands();
    }

    public ServerLevel m_129783_() {
        return overworld;
    }

    public PlayerList m_6846_() {
        return playerList;
    }

    public Commands m_129892_() {
        return commands;
    }

    /**
     * Saves only the overworld's data storage; Minecraft also saves players, chunks and every
     * level.
     */
    public void save() {
        overworld.m_8895_().save();
    }
}
