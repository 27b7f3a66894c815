// Stand-in for the dedicated server's start: loads the mod, joins the named players and reads console lines.
package net.minecraft.server;

import com.brineto.OnPlayerDeath;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

public class Main {
    public static void main(String[] args) throws IOException {
        new OnPlayerDeath(); // as Forge's loader constructs the @Mod class
        MinecraftServer server = new MinecraftServer(new File("world"));
        for (String name : args) server.m_6846_().join(name);
        CommandSourceStack console = new CommandSourceStack(server.m_129783_(), 4,
                message -> System.out.println(message.getString()));
        System.out.println("Server started with " + args.length + " player(s) online; type stop to save and quit");

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            line = line.trim();
            // respawn is a console word of this stub only, since Minecraft's server has no such
            // command; here it respawns the named online player.
            if (line.startsWith("respawn ")) {
                String name = line.substring("respawn ".length()).trim();
                ServerPlayer player = server.m_6846_().byName(name);
                if (player == null) System.out.println("No player named " + name + " is online");
                else server.m_6846_().respawn(player);
            } else if (!line.isEmpty()) {
                server.m_129892_().m_230957_(console, line);
            }
        }
        server.save();
        System.out.println("Saved the world; server stopped");
    }
}
