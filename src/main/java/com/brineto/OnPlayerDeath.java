/*
 * Registers the operator-only /deathgroup command tree that edits DeathGroupData, and runs each
 * player's stored commands when they respawn after death. The constructor subscribes the instance
 * to MinecraftForge.EVENT_BUS, and that is how onRegisterCommands and onPlayerRespawn are both
 * reached. Every command handler and the respawn handler fetch the data anew through
 * DeathGroupData.get and keep no state in this class. addcmd checks each command against the
 * caller's own permissions when it is stored. The respawn handler later runs those commands from a
 * source raised with m_81325_(4) and m_81324_.
 */
package com.brineto;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod("onplayerdeath")
public class OnPlayerDeath {

    public OnPlayerDeath() {
        MinecraftForge.EVENT_BUS.register(this);
    }

    // ==================== COMMAND REGISTRATION ====================
    
    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        // The dispatcher is also captured by the addcmd handler, which parses candidate commands
        // against this same tree.
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();

        // The requires predicate sits on the root literal, so every subcommand below inherits the
        // m_6761_(2) check and none repeats it.
        dispatcher.register(Commands.m_82127_("deathgroup")
                .requires(source -> source.m_6761_(2)) // Requires OP level 2
                
                // Subcommand: /deathgroup create <name>
                .then(Commands.m_82127_("create")
                        .then(Commands.m_82129_("group", StringArgumentType.word())
                                .executes(context -> {
                                    String groupName = StringArgumentType.getString(context, "group");
                                    ServerLevel level = context.getSource().m_81372_();
                                    // Data is fetched for each execution rather than held in a
                                    // field, so every run reads through DeathGroupData.get.
                                    DeathGroupData data = DeathGroupData.get(level);
                                    
                                    // createGroup returns false only for a name already present;
                                    // the handler returns 1 on success and 0 on failure as the
                                    // command result.
                                    if (data.createGroup(groupName)) {
                                        context.getSource().m_288197_(() -> 
                                            Component.m_237113_("✓ Group created: ")
                                                .m_130940_(ChatFormatting.GREEN)
                                                .m_7220_(Component.m_237113_(groupName)
                                                    .m_130940_(ChatFormatting.YELLOW)), true);
                                        return 1;
                                    } else {
                                        // Failures go through m_81352_ with a plain red message,
                                        // unlike the supplier form used for success.
                                        context.getSource().m_81352_(
                                            Component.m_237113_("✗ Group already exists: " + groupName)
                                                .m_130940_(ChatFormatting.RED));
                                        return 0;
                                    }
                                })))
                
                // Subcommand: /deathgroup delete <name>
                .then(Commands.m_82127_("delete")
                        .then(Commands.m_82129_("group", StringArgumentType.word())
                                .executes(context -> {
                                    String groupName = StringArgumentType.getString(context, "group");
                                    ServerLevel level = context.getSource().m_81372_();
                                    DeathGroupData data = DeathGroupData.get(level);
                                    
                                    // deleteGroup drops the group with all its players and
                                    // commands at once; false means the name was not found.
                                    if (data.deleteGroup(groupName)) {
                                        context.getSource().m_288197_(() -> 
                                            Component.m_237113_("✓ Group deleted: " + groupName)
                                                .m_130940_(ChatFormatting.GREEN), true);
                                        // A deleted name can be reused at once by create, and the
                                        // new group starts with no players or commands.
                                        return 1;
                                    } else {
                                        context.getSource().m_81352_(
                                            Component.m_237113_("✗ Group does not exist: " + groupName)
                                                .m_130940_(ChatFormatting.RED));
                                        return 0;
                                    }
                                })))
                
                // Subcommand: /deathgroup add <group> <player>
                .then(Commands.m_82127_("add")
                        .then(Commands.m_82129_("group", StringArgumentType.word())
                                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                        .executes(context -> {
                                            String groupName = StringArgumentType.getString(context, "group");
                                            // The group records the UUID from m_20148_, not the
                                            // player's name, which is read only for the message.
                                            ServerPlayer player = EntityArgument.m_91474_(context, "player");
                                            ServerLevel level = context.getSource().m_81372_();
                                            DeathGroupData data = DeathGroupData.get(level);
                                            
                                            // Succeeds for any existing group even if the player
                                            // is already a member, since the set keeps one copy.
                                            if (data.addPlayerToGroup(groupName, player.m_20148_())) {
                                                context.getSource().m_288197_(() -> 
                                                    Component.m_237113_("✓ Player ")
                                                        .m_130940_(ChatFormatting.GREEN)
                                                        .m_7220_(Component.m_237113_(player.m_7755_().getString())
                                                            .m_130940_(ChatFormatting.AQUA))
                                                        .m_7220_(Component.m_237113_(" added to group ")
                                                            .m_130940_(ChatFormatting.GREEN))
                                                        .m_7220_(Component.m_237113_(groupName)
                                                            .m_130940_(ChatFormatting.YELLOW)), true);
                                                return 1;
                                            } else {
                                                // The only failure addPlayerToGroup reports is a
                                                // missing group, so this message covers every false
                                                // result.
                                                context.getSource().m_81352_(
                                                    Component.m_237113_("✗ Group does not exist: " + groupName)
                                                        .m_130940_(ChatFormatting.RED));
                                                return 0;
                                            }
                                        }))))
                
                // Subcommand: /deathgroup remove <group> <player>
                .then(Commands.m_82127_("remove")
                        .then(Commands.m_82129_("group", StringArgumentType.word())
                                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                        .executes(context -> {
                                            String groupName = StringArgumentType.getString(context, "group");
                                            ServerPlayer player = EntityArgument.m_91474_(context, "player");
                                            ServerLevel level = context.getSource().m_81372_();
                                            DeathGroupData data = DeathGroupData.get(level);
                                            
                                            // Reports success even when the player was not a
                                            // member, because only a missing group makes
                                            // removePlayerFromGroup return false.
                                            if (data.removePlayerFromGroup(groupName, player.m_20148_())) {
                                                context.getSource().m_288197_(() -> 
                                                    Component.m_237113_("✓ Player ")
                                                        .m_130940_(ChatFormatting.GREEN)
                                                        .m_7220_(Component.m_237113_(player.m_7755_().getString())
                                                            .m_130940_(ChatFormatting.AQUA))
                                                        .m_7220_(Component.m_237113_(" removed from group ")
                                                            .m_130940_(ChatFormatting.GREEN))
                                                        .m_7220_(Component.m_237113_(groupName)
                                                            .m_130940_(ChatFormatting.YELLOW)), true);
                                                return 1;
                                            } else {
                                                context.getSource().m_81352_(
                                                    Component.m_237113_("✗ Group does not exist: " + groupName)
                                                        .m_130940_(ChatFormatting.RED));
                                                return 0;
                                            }
                                        }))))
                
                // Subcommand: /deathgroup addcmd <group> <command...>
                .then(Commands.m_82127_("addcmd")
                        .then(Commands.m_82129_("group", StringArgumentType.word())
                                .then(Commands.m_82129_("command", StringArgumentType.greedyString())
                                        .executes(context -> {
                                            String groupName = StringArgumentType.getString(context, "group");
                                            String command = StringArgumentType.getString(context, "command");
                                            ServerLevel level = context.getSource().m_81372_();
                                            DeathGroupData data = DeathGroupData.get(level);
                                            
                                            // It runs at level 4 on respawn, so store only what this operator may run
                                            String input = command.startsWith("/") ? command.substring(1) : command;
                                            // Parses the same input twice, once with the caller's
                                            // own source and once with that source raised by
                                            // m_81325_(4), and compares how far each reader got.
                                            // If the caller's parse stops earlier, some node that
                                            // the raised source accepts was refused for the
                                            // caller. For example, a root command refused for the
                                            // caller leaves that cursor at 0 while the raised
                                            // parse moves past it, so 0 is less and the command is
                                            // rejected. Equal cursors pass, including inputs that
                                            // stop at the same point for both.
                                            if (dispatcher.parse(input, context.getSource()).getReader().getCursor()
                                                    < dispatcher.parse(input, context.getSource().m_81325_(4)).getReader().getCursor()) {
                                                context.getSource().m_81352_(
                                                    Component.m_237113_("✗ You may not run this command: " + command)
                                                        .m_130940_(ChatFormatting.RED));
                                                return 0;
                                            }
                                            // The permission check runs before the group lookup,
                                            // so a refused command aimed at a missing group
                                            // reports the permission error, not the missing group.
                                            if (data.addCommandToGroup(groupName, command)) {
                                                context.getSource().m_288197_(() -> 
                                                    Component.m_237113_("✓ Command added to group ")
                                                        .m_130940_(ChatFormatting.GREEN)
                                                        .m_7220_(Component.m_237113_(groupName)
                                                            .m_130940_(ChatFormatting.YELLOW))
                                                        .m_7220_(Component.m_237113_(": /")
                                                            .m_130940_(ChatFormatting.GREEN))
                                                        .m_7220_(Component.m_237113_(command)
                                                            .m_130940_(ChatFormatting.WHITE)), true);
                                                return 1;
                                            } else {
                                                context.getSource().m_81352_(
                                                    Component.m_237113_("✗ Group does not exist: " + groupName)
                                                        .m_130940_(ChatFormatting.RED));
                                                return 0;
                                            }
                                        }))))
                
                // Subcommand: /deathgroup removecmd <group> <index>
                .then(Commands.m_82127_("removecmd")
                        .then(Commands.m_82129_("group", StringArgumentType.word())
                                .then(Commands.m_82129_("index", IntegerArgumentType.integer(1))
                                        .executes(context -> {
                                            String groupName = StringArgumentType.getString(context, "group");
                                            // Converted to a zero-based list position: /deathgroup
                                            // removecmd g 1 becomes index 0, the first stored
                                            // command.
                                            int index = IntegerArgumentType.getInteger(context, "index") - 1;
                                            ServerLevel level = context.getSource().m_81372_();
                                            DeathGroupData data = DeathGroupData.get(level);
                                            
                                            // The argument checks no upper bound; an index past
                                            // the end makes removeCommandFromGroup return false
                                            // and leaves the list unchanged.
                                            if (data.removeCommandFromGroup(groupName, index)) {
                                                // Adds 1 back so the message echoes the number the
                                                // user typed.
                                                context.getSource().m_288197_(() -> 
                                                    Component.m_237113_("✓ Command #" + (index + 1) + 
                                                        " removed from group " + groupName)
                                                        .m_130940_(ChatFormatting.GREEN), true);
                                                return 1;
                                            } else {
                                                // The text is generic because false stands for
                                                // either a missing group or an out-of-range index.
                                                context.getSource().m_81352_(
                                                    Component.m_237113_("✗ Failed to remove command")
                                                        .m_130940_(ChatFormatting.RED));
                                                return 0;
                                            }
                                        }))))
                
                // Subcommand: /deathgroup clearcmd <group>
                .then(Commands.m_82127_("clearcmd")
                        .then(Commands.m_82129_("group", StringArgumentType.word())
                                .executes(context -> {
                                    String groupName = StringArgumentType.getString(context, "group");
                                    ServerLevel level = context.getSource().m_81372_();
                                    DeathGroupData data = DeathGroupData.get(level);
                                    
                                    // Clears only the commands; the group and its players stay, so
                                    // players can be given new commands later.
                                    if (data.clearCommandsFromGroup(groupName)) {
                                        context.getSource().m_288197_(() -> 
                                            Component.m_237113_("✓ All commands from group " + groupName + 
                                                " have been cleared")
                                                .m_130940_(ChatFormatting.GREEN), true);
                                        return 1;
                                    } else {
                                        context.getSource().m_81352_(
                                            Component.m_237113_("✗ Group does not exist: " + groupName)
                                                .m_130940_(ChatFormatting.RED));
                                        return 0;
                                    }
                                })))
                
                // Subcommand: /deathgroup list
                .then(Commands.m_82127_("list")
                        .executes(context -> {
                            ServerLevel level = context.getSource().m_81372_();
                            DeathGroupData data = DeathGroupData.get(level);
                            // getGroupNames returns a copy in HashSet order, so the order of the
                            // listing is not fixed between runs.
                            Set<String> groups = data.getGroupNames();
                            
                            if (groups.isEmpty()) {
                                context.getSource().m_288197_(() -> 
                                    Component.m_237113_("No groups have been created")
                                        .m_130940_(ChatFormatting.YELLOW), false);
                            } else {
                                context.getSource().m_288197_(() -> 
                                    Component.m_237113_("=== Death Groups ===")
                                        .m_130940_(ChatFormatting.GOLD), false);
                                
                                for (String groupName : groups) {
                                    // Not null here, since every name came from the same data
                                    // during this execution.
                                    DeathGroupData.DeathGroup group = data.getGroup(groupName);
                                    // Counts are read into locals so the message lambda captures
                                    // fixed, effectively final values.
                                    int playerCount = group.getPlayers().size();
                                    int cmdCount = group.getCommands().size();
                                    
                                    context.getSource().m_288197_(() -> 
                                        Component.m_237113_("• ")
                                            .m_130940_(ChatFormatting.GRAY)
                                            .m_7220_(Component.m_237113_(groupName)
                                                .m_130940_(ChatFormatting.YELLOW))
                                            .m_7220_(Component.m_237113_(" - " + playerCount + " player(s), " + 
                                                cmdCount + " command(s)")
                                                .m_130940_(ChatFormatting.WHITE)), false);
                                }
                            }
                            // Returns 1 even when no groups exist, since listing nothing is still
                            // a successful run.
                            return 1;
                        }))
                
                // Subcommand: /deathgroup info <group>
                .then(Commands.m_82127_("info")
                        .then(Commands.m_82129_("group", StringArgumentType.word())
                                .executes(context -> {
                                    String groupName = StringArgumentType.getString(context, "group");
                                    ServerLevel level = context.getSource().m_81372_();
                                    DeathGroupData data = DeathGroupData.get(level);
                                    // getGroup returns null for unknown names, which the next
                                    // check turns into an error and result 0.
                                    DeathGroupData.DeathGroup group = data.getGroup(groupName);
                                    
                                    if (group == null) {
                                        context.getSource().m_81352_(
                                            Component.m_237113_("✗ Group does not exist: " + groupName)
                                                .m_130940_(ChatFormatting.RED));
                                        return 0;
                                    }
                                    
                                    context.getSource().m_288197_(() -> 
                                        Component.m_237113_("=== Group: ")
                                            .m_130940_(ChatFormatting.GOLD)
                                            .m_7220_(Component.m_237113_(groupName)
                                                .m_130940_(ChatFormatting.YELLOW))
                                            .m_7220_(Component.m_237113_(" ===")
                                                .m_130940_(ChatFormatting.GOLD)), false);
                                    
                                    // List players
                                    context.getSource().m_288197_(() -> 
                                        Component.m_237113_("Players (" + group.getPlayers().size() + "):")
                                            .m_130940_(ChatFormatting.GREEN), false);
                                    
                                    // Empty sections print "(none)" instead of leaving only the
                                    // heading.
                                    if (group.getPlayers().isEmpty()) {
                                        context.getSource().m_288197_(() -> 
                                            Component.m_237113_("  (none)")
                                                .m_130940_(ChatFormatting.GRAY), false);
                                    } else {
                                        // Players are listed in set iteration order, which can
                                        // change between runs.
                                        for (UUID uuid : group.getPlayers()) {
                                            // Resolves the UUID through m_11259_; when that
                                            // returns null, the raw UUID string is shown in place
                                            // of a name.
                                            ServerPlayer player = level.m_7654_().m_6846_().m_11259_(uuid);
                                            String playerName = player != null ? 
                                                player.m_7755_().getString() : 
                                                uuid.toString();
                                            context.getSource().m_288197_(() -> 
                                                Component.m_237113_("  • " + playerName)
                                                    .m_130940_(ChatFormatting.AQUA), false);
                                        }
                                    }
                                    
                                    // List commands
                                    context.getSource().m_288197_(() -> 
                                        Component.m_237113_("Commands (" + group.getCommands().size() + "):")
                                            .m_130940_(ChatFormatting.GREEN), false);
                                    
                                    if (group.getCommands().isEmpty()) {
                                        context.getSource().m_288197_(() -> 
                                            Component.m_237113_("  (none)")
                                                .m_130940_(ChatFormatting.GRAY), false);
                                    } else {
                                        // Lines are numbered from 1 in list order, so the number
                                        // shown is exactly what removecmd takes to remove that
                                        // entry.
                                        List<String> commands = group.getCommands();
                                        for (int i = 0; i < commands.size(); i++) {
                                            // The loop variable keeps changing, so the lambda
                                            // needs a final copy to capture.
                                            final int index = i;
                                            context.getSource().m_288197_(() -> 
                                                Component.m_237113_("  " + (index + 1) + ". /")
                                                    .m_130940_(ChatFormatting.GRAY)
                                                    .m_7220_(Component.m_237113_(commands.get(index))
                                                        .m_130940_(ChatFormatting.WHITE)), false);
                                        }
                                    }
                                    
                                    return 1;
                                })))
        );
    }

    // ==================== EVENT HANDLERS ====================
    
    /**
     * Runs the commands of every group the player belongs to when the player respawns after dying.
     */
    @SubscribeEvent
    public void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        // Uses a pattern binding, so events for any entity that is not a ServerPlayer are ignored.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Only respawns where isEndConquered is false go on to run group commands.
        if (event.isEndConquered()) return; // back from the End, not from death
        
        // Protection: verify we're on server side
        if (player.m_9236_().f_46443_) return;

        ServerLevel level = (ServerLevel) player.m_9236_();
        DeathGroupData data = DeathGroupData.get(level);
        // Includes every group that contains the player, so a command present in two groups runs
        // twice, in map iteration order.
        List<String> commands = data.getCommandsForPlayer(player.m_20148_());
        
        // A player in no group, or only in groups with no commands, leaves the handler here
        // without building a source.
        if (!commands.isEmpty()) {
            // Create a command source with OP level 4 to execute commands
            CommandSourceStack source = player.m_20203_()
                    .m_81325_(4) // Permission level 4 (OP)
                    .m_81324_(); // Silent mode (no output in chat)
            
            // Execute all commands for this player
            for (String cmd : commands) {
                // Each command has its own try block, so one throwing command does not stop the
                // rest; the stack trace goes to standard error.
                try {
                    // Runs the stored string exactly as it was added, leading slash included,
                    // through m_129892_().m_230957_.
                    player.f_8924_.m_129892_().m_230957_(source, cmd);
                } catch (Exception e) {
                    // If a command fails, print it and continue with the others
                    e.printStackTrace();
                }
            }
        }
    }
}
