/*
 * Drives the death-group feature end to end on the stub server. Each test starts a fresh
 * MinecraftServer on its own temporary world folder, joins Steve and Alex, and runs deathgroup
 * commands through the server's dispatcher as a level-4 console whose replies are collected into
 * messages. Results are checked two ways: by the exact reply lines, and by reading DeathGroupData
 * for the overworld. Two helper commands, probe and boom, are registered on each server so tests
 * can count the commands run on respawn and feed in one that throws. Persistence is checked by
 * saving and then opening a second server on the same folder.
 */
package com.brineto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OnPlayerDeathTest {
    /**
     * JUnit gives each test a new empty folder, so no group data carries over between tests; the
     * server keeps its saved data in a data folder inside it.
     */
    @TempDir
    Path world;
    private MinecraftServer server;
    private ServerPlayer steve;
    private ServerPlayer alex;
    private CommandSourceStack console;
    /**
     * Collects every reply sent to the console source; run empties it first, and the operator test
     * writes into it too.
     */
    private final List<String> messages = new ArrayList<>();
    /**
     * Counts runs of probe, so the respawn tests can see how often a stored probe ran.
     */
    private int probes;

    @BeforeAll
    static void loadMod() {
        // Each MinecraftServer built later creates a Commands that posts RegisterCommandsEvent on
        // that bus, and the tests expect deathgroup to arrive through that event.
        new OnPlayerDeath(); // once: the event bus is static
    }

    @BeforeEach
    void startServer() {
        server = new MinecraftServer(world.toFile());
        steve = server.m_6846_().join("Steve");
        alex = server.m_6846_().join("Alex");
        // Level 4 is the highest permission level, so the console passes every requirement,
        // probe's included.
        console = new CommandSourceStack(server.m_129783_(), 4, message -> messages.add(message.getString()));
        // Runs only at level 4, and says so to its source
        server.m_129892_().getDispatcher().register(Commands.m_82127_("probe").requires(source -> source.m_6761_(4))
                .executes(context -> {
                    // The reply lets a test see whether the source it ran under was silenced.
                    context.getSource().m_288197_(() -> Component.m_237113_("probed"), false);
                    return ++probes;
                }));
        server.m_129892_().getDispatcher().register(Commands.m_82127_("boom").executes(context -> {
            // An unchecked exception, which Commands.m_230957_ in these stubs does not catch, so
            // it reaches whoever ran the command.
            throw new IllegalStateException("boom");
        }));
    }

    /**
     * m_230957_ strips a leading slash, so "/deathgroup ..." and "deathgroup ..." act alike; the
     * copy keeps the result from changing when the next call clears messages.
     */
    private List<String> run(String command) {
        messages.clear();
        server.m_129892_().m_230957_(console, command);
        return List.copyOf(messages);
    }

    private DeathGroupData data() {
        return DeathGroupData.get(server.m_129783_());
    }

    @Test
    void createMakesAGroup() {
        assertEquals(List.of("✓ Group created: vip"), run("/deathgroup create vip"));
        assertTrue(data().groupExists("vip"));
    }

    @Test
    void deleteRemovesTheGroup() {
        run("deathgroup create vip");
        assertEquals(List.of("✓ Group deleted: vip"), run("deathgroup delete vip"));
        assertFalse(data().groupExists("vip"));
    }

    @Test
    void addPutsAnOnlinePlayerInTheGroup() {
        run("deathgroup create vip");
        assertEquals(List.of("✓ Player Steve added to group vip"), run("deathgroup add vip Steve"));
        assertEquals(Set.of(steve.m_20148_()), data().getGroup("vip").getPlayers());
    }

    @Test
    void removeTakesThePlayerOut() {
        run("deathgroup create vip");
        run("deathgroup add vip Steve");
        run("deathgroup add vip Alex");
        assertEquals(List.of("✓ Player Steve removed from group vip"), run("deathgroup remove vip Steve"));
        assertEquals(Set.of(alex.m_20148_()), data().getGroup("vip").getPlayers());
    }

    @Test
    void addcmdKeepsTheWholeCommand() {
        run("deathgroup create vip");
        // The rest of the line is kept whole, spaces included, and stored without the slash that
        // the reply adds.
        assertEquals(List.of("✓ Command added to group vip: /say hello world"), run("deathgroup addcmd vip say hello world"));
        assertEquals(List.of("say hello world"), data().getGroup("vip").getCommands());
    }

    @Test
    void addcmdStoresOnlyWhatTheOperatorMayRun() {
        // A level-2 source may use deathgroup itself, but probe needs 4, so storing probe is
        // refused while deathgroup list is accepted.
        CommandSourceStack operator = new CommandSourceStack(server.m_129783_(), 2, message -> messages.add(message.getString()));
        run("deathgroup create vip");
        // run cleared messages before create, not after, so create's reply is dropped here to
        // leave only the two addcmd replies.
        messages.clear();
        server.m_129892_().m_230957_(operator, "deathgroup addcmd vip /probe");
        server.m_129892_().m_230957_(operator, "deathgroup addcmd vip deathgroup list");
        assertEquals(List.of("✗ You may not run this command: /probe", "✓ Command added to group vip: /deathgroup list"), messages);
        assertEquals(List.of("deathgroup list"), data().getGroup("vip").getCommands());
    }

    @Test
    void removecmdCountsFromOne() {
        run("deathgroup create vip");
        run("deathgroup addcmd vip say a");
        run("deathgroup addcmd vip say b");
        run("deathgroup addcmd vip say c");
        // Indexes count from 1: removing 2 from [say a, say b, say c] takes say b and leaves [say
        // a, say c].
        assertEquals(List.of("✓ Command #2 removed from group vip"), run("deathgroup removecmd vip 2"));
        assertEquals(List.of("say a", "say c"), data().getGroup("vip").getCommands());
    }

    @Test
    void clearcmdEmptiesTheCommands() {
        run("deathgroup create vip");
        run("deathgroup addcmd vip say a");
        assertEquals(List.of("✓ All commands from group vip have been cleared"), run("deathgroup clearcmd vip"));
        assertTrue(data().getGroup("vip").getCommands().isEmpty());
    }

    @Test
    void listCountsPlayersAndCommands() {
        assertEquals(List.of("No groups have been created"), run("deathgroup list"));
        run("deathgroup create vip");
        run("deathgroup add vip Steve");
        run("deathgroup addcmd vip say a");
        run("deathgroup addcmd vip say b");
        assertEquals(List.of("=== Death Groups ===", "• vip - 1 player(s), 2 command(s)"), run("deathgroup list"));
    }

    @Test
    void infoNamesOnlinePlayersAndNumbersCommands() {
        UUID offline = UUID.randomUUID();
        run("deathgroup create vip");
        run("deathgroup add vip Steve");
        // Added straight to the data, since add takes only an online player; info then shows this
        // player by UUID because no name is known.
        data().addPlayerToGroup("vip", offline);
        run("deathgroup addcmd vip say a");
        run("deathgroup addcmd vip say b");
        List<String> info = run("deathgroup info vip");
        // Entries 0 and 1 are the header and player count, 2 and 3 the two players, and 4 to 6 the
        // commands numbered from 1.
        assertEquals(List.of("=== Group: vip ===", "Players (2):"), info.subList(0, 2));
        // Compared as a set because player order is not fixed.
        assertEquals(Set.of("  • Steve", "  • " + offline), Set.copyOf(info.subList(2, 4)));
        assertEquals(List.of("Commands (2):", "  1. /say a", "  2. /say b"), info.subList(4, 7));
    }

    @Test
    void onlyOperatorsManageGroups() {
        // Run as Steve's own source rather than the console: the command must be refused, and the
        // refusal must reach Steve's chat.
        server.m_129892_().m_230957_(steve.m_20203_(), "deathgroup create vip");
        assertFalse(data().groupExists("vip"));
        assertFalse(steve.chat.isEmpty());
        run("deathgroup create vip");
        assertTrue(data().groupExists("vip"));
    }

    @Test
    void respawnRunsTheCommandsOfEveryGroupAtLevelFourSilently() {
        run("deathgroup create vip");
        run("deathgroup create staff");
        run("deathgroup add vip Steve");
        run("deathgroup add staff Steve");
        // probe needs level 4, so its run proves respawn commands get that level; the staff
        // command shows that a second group of the same player runs too.
        run("deathgroup addcmd vip probe");
        run("deathgroup addcmd staff deathgroup create revived");
        server.m_6846_().respawn(steve);
        assertEquals(1, probes);
        assertTrue(data().groupExists("revived"));
        // probe replies to its source, so an empty chat shows the respawn commands ran silently.
        assertTrue(steve.chat.isEmpty());
        // Alex is in no group, so the count stays at 1.
        server.m_6846_().respawn(alex);
        assertEquals(1, probes);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(steve, true)); // out of the End, not dead
        assertEquals(1, probes);
    }

    @Test
    void groupsAreKeptWithTheWorld() {
        run("deathgroup create vip");
        run("deathgroup add vip Steve");
        run("deathgroup addcmd vip say hi");
        // Writes the overworld's data into the test folder; the second server below reads it back
        // from the same folder, with Steve's UUID intact.
        server.save();
        DeathGroupData loaded = DeathGroupData.get(new MinecraftServer(world.toFile()).m_129783_());
        assertEquals(Set.of("vip"), loaded.getGroupNames());
        assertEquals(Set.of(steve.m_20148_()), loaded.getGroup("vip").getPlayers());
        assertEquals(List.of("say hi"), loaded.getGroup("vip").getCommands());
    }

    @Test
    void subcommandsOnAMissingGroupFail() {
        // Each of these names group x, which was never created, and each must give the same
        // refusal.
        for (String command : List.of("delete x", "add x Steve", "remove x Steve", "addcmd x say a", "clearcmd x", "info x")) {
            assertEquals(List.of("✗ Group does not exist: x"), run("deathgroup " + command));
        }
        // removecmd on a missing group gives the generic removal failure, not the missing-group
        // one.
        assertEquals(List.of("✗ Failed to remove command"), run("deathgroup removecmd x 1"));
        assertTrue(data().getGroupNames().isEmpty());
    }

    @Test
    void createTwiceFails() {
        run("deathgroup create vip");
        run("deathgroup addcmd vip say a");
        // A second create must leave the first group as it was, commands included.
        assertEquals(List.of("✗ Group already exists: vip"), run("deathgroup create vip"));
        assertEquals(List.of("say a"), data().getGroup("vip").getCommands());
    }

    @Test
    void removecmdOutOfRangeRemovesNothing() {
        run("deathgroup create vip");
        run("deathgroup addcmd vip say a");
        // With one command stored, 2 is past the end.
        assertEquals(List.of("✗ Failed to remove command"), run("deathgroup removecmd vip 2"));
        // 0 may be stopped by the argument or by the removal; either way it must not report
        // success.
        assertFalse(run("deathgroup removecmd vip 0").get(0).startsWith("✓"));
        assertEquals(List.of("say a"), data().getGroup("vip").getCommands());
    }

    @Test
    void addRefusesAPlayerWhoIsNotOnline() {
        run("deathgroup create vip");
        assertEquals(List.of("No player was found"), run("deathgroup add vip Nobody"));
        assertTrue(data().getGroup("vip").getPlayers().isEmpty());
    }

    @Test
    void aFailingCommandDoesNotStopTheOthersOnRespawn() {
        run("deathgroup create vip");
        run("deathgroup add vip Steve");
        // boom is stored first, so probe runs after the throw; probes at 1 shows the failure
        // stayed within its own command.
        run("deathgroup addcmd vip boom");
        run("deathgroup addcmd vip probe");
        server.m_6846_().respawn(steve);
        assertEquals(1, probes);
    }

    @Test
    void loadingSkipsAPlayerThatIsNotAUuid() {
        UUID uuid = UUID.randomUUID();
        // Builds by hand the layout load reads: Groups maps each group name to a compound holding
        // Players and Commands lists of strings.
        ListTag players = new ListTag();
        // Not a UUID, so load must drop this entry and keep the valid one after it.
        players.add(StringTag.m_129297_("not-a-uuid"));
        players.add(StringTag.m_129297_(uuid.toString()));
        ListTag commands = new ListTag();
        commands.add(StringTag.m_129297_("say hi"));
        CompoundTag group = new CompoundTag();
        group.m_128365_("Players", players);
        group.m_128365_("Commands", commands);
        CompoundTag groups = new CompoundTag();
        groups.m_128365_("vip", group);
        CompoundTag tag = new CompoundTag();
        tag.m_128365_("Groups", groups);

        DeathGroupData.DeathGroup loaded = DeathGroupData.load(tag).getGroup("vip");
        assertEquals(Set.of(uuid), loaded.getPlayers());
        assertEquals(List.of("say hi"), loaded.getCommands());
    }
}
