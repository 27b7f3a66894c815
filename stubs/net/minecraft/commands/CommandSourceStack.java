// Stand-in for Minecraft's CommandSourceStack: who runs a command, at which permission level, and where its messages go.
package net.minecraft.commands;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;

public class CommandSourceStack {
    private final ServerLevel level;
    private final int permission;
    private final Consumer<Component> output;
    private final boolean silent;

    public CommandSourceStack(ServerLevel level, int permission, Consumer<Component> output) {
        this(level, permission, output, false);
    }

    private CommandSourceStack(ServerLevel level, int permission, Consumer<Component> output, boolean silent) {
        this.level = level;
        this.permission = permission;
        this.output = output;
        this.silent = silent;
    }

    public boolean m_6761_(int level) {
        return permission >= level;
    }

    public ServerLevel m_81372_() {
        return level;
    }

    /**
     * broadcastToAdmins is ignored here; Minecraft may also pass the message to online operators
     * when it is true.
     */
    public void m_288197_(Supplier<Component> message, boolean broadcastToAdmins) {
        if (!silent) output.accept(message.get());
    }

    public void m_81352_(Component message) {
        if (!silent) output.accept(message);
    }

    public CommandSourceStack m_81325_(int permission) {
        return new CommandSourceStack(level, permission, output, silent);
    }

    public CommandSourceStack m_81324_() {
        return new CommandSourceStack(level, permission, output, true);
    }
}
