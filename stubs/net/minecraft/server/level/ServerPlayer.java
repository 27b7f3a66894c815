// Stand-in for Minecraft's ServerPlayer: a player on a server, who is not an operator, with the chat it receives.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final MinecraftServer f_8924_;
    public final List<Component> chat = new ArrayList<>();

    public ServerPlayer(MinecraftServer server, UUID uuid, String name) {
        super(uuid, name, server.m_129783_());
        this.f_8924_ = server;
    }

    public CommandSourceStack m_20203_() {
        return new CommandSourceStack(f_8924_.m_129783_(), 0, chat::add);
    }
}
