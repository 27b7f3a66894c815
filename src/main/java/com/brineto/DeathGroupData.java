/*
 * Keeps named groups of player UUIDs, each with an ordered list of command strings, as one
 * saved-data object. Each mutator method looks a group up by name, changes it, and then calls
 * m_77762_. getCommandsForPlayer merges the command lists of every group that holds a given UUID.
 * m_7176_ writes all groups under a "Groups" compound, and the static load reads that layout back.
 * get passes load, the no-argument constructor and DATA_NAME to m_164861_ to obtain the instance
 * the other code uses.
 */
package com.brineto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public class DeathGroupData extends SavedData {
    /**
     * Keyed by group name, so names are unique and compared case-sensitively; HashMap iteration
     * order decides both the order of merged commands and the order of the stored tag.
     */
    private final Map<String, DeathGroup> groups = new HashMap<>();
    
    /**
     * Passed to m_164861_ in get as the key the data is saved and found under, so changing it
     * makes existing saved groups unreachable.
     */
    private static final String DATA_NAME = "death_group_data";

    /**
     * Represents a group of players with their associated commands
     */
    public static class DeathGroup {
        /**
         * A set, so adding a UUID that is already present still leaves a single copy.
         */
        private final Set<UUID> players = new HashSet<>();
        /**
         * Keeps insertion order and allows duplicates; positions in this list are the zero-based
         * indexes that removeCommand takes.
         */
        private final List<String> commands = new ArrayList<>();

        /**
         * Both getters hand out the live collections rather than copies, so any change made
         * through them skips the m_77762_ call that the outer methods make.
         */
        public Set<UUID> getPlayers() { return players; }
        public List<String> getCommands() { return commands; }
        
        public void addPlayer(UUID uuid) { players.add(uuid); }
        public void removePlayer(UUID uuid) { players.remove(uuid); }
        public void addCommand(String command) { commands.add(command); }
        /**
         * An out-of-range index, negative or past the end, is ignored without error.
         */
        public void removeCommand(int index) { 
            if (index >= 0 && index < commands.size()) {
                commands.remove(index);
            }
        }
        public void clearCommands() { commands.clear(); }

        public CompoundTag save() {
            CompoundTag tag = new CompoundTag();
            
            // Save players
            ListTag playerList = new ListTag();
            // Each UUID is written in its string form; set iteration order means the player order
            // in the tag can differ between saves.
            players.forEach(uuid -> playerList.add(StringTag.m_129297_(uuid.toString())));
            tag.m_128365_("Players", playerList);
            
            // Save commands
            ListTag commandList = new ListTag();
            commands.forEach(cmd -> commandList.add(StringTag.m_129297_(cmd)));
            tag.m_128365_("Commands", commandList);
            
            return tag;
        }

        /**
         * Rebuilds a group from the layout that save writes; a missing "Players" or "Commands"
         * entry leaves that collection empty instead of failing.
         */
        public static DeathGroup load(CompoundTag tag) {
            DeathGroup group = new DeathGroup();
            
            // Load players
            if (tag.m_128425_("Players", 9)) {
                ListTag playerList = tag.m_128437_("Players", 8);
                playerList.forEach(t -> {
                    try {
                        // A string that UUID.fromString rejects is dropped, so one bad entry costs
                        // only that player and the rest still load.
                        group.players.add(UUID.fromString(t.m_7916_()));
                    } catch (IllegalArgumentException e) {
                        // Invalid UUID, skip
                    }
                });
            }
            
            // Load commands
            if (tag.m_128425_("Commands", 9)) {
                ListTag commandList = tag.m_128437_("Commands", 8);
                commandList.forEach(t -> group.commands.add(t.m_7916_()));
            }
            
            return group;
        }
    }

    // ==================== API METHODS ====================
    
    public boolean createGroup(String groupName) {
        // An existing group is never overwritten; the caller gets false and nothing is changed or
        // marked.
        if (groups.containsKey(groupName)) return false;
        groups.put(groupName, new DeathGroup());
        this.m_77762_(); // Mark dirty
        return true;
    }

    public boolean deleteGroup(String groupName) {
        if (groups.remove(groupName) != null) {
            this.m_77762_();
            return true;
        }
        return false;
    }

    public boolean groupExists(String groupName) {
        return groups.containsKey(groupName);
    }

    public Set<String> getGroupNames() {
        // Returns a copy, so callers may iterate it while groups are created or deleted.
        return new HashSet<>(groups.keySet());
    }

    /**
     * Returns null for an unknown name, so callers must check before use.
     */
    public DeathGroup getGroup(String groupName) {
        return groups.get(groupName);
    }

    public boolean addPlayerToGroup(String groupName, UUID uuid) {
        DeathGroup group = groups.get(groupName);
        if (group == null) return false;
        
        group.addPlayer(uuid);
        this.m_77762_();
        // Returns true whenever the group exists, even if the UUID was already a member.
        return true;
    }

    public boolean removePlayerFromGroup(String groupName, UUID uuid) {
        DeathGroup group = groups.get(groupName);
        if (group == null) return false;
        
        group.removePlayer(uuid);
        this.m_77762_();
        // Returns true even when the UUID was not in the group; false means only that the group is
        // missing.
        return true;
    }

    public boolean addCommandToGroup(String groupName, String command) {
        DeathGroup group = groups.get(groupName);
        if (group == null) return false;
        
        group.addCommand(command);
        this.m_77762_();
        return true;
    }

    public boolean removeCommandFromGroup(String groupName, int index) {
        DeathGroup group = groups.get(groupName);
        if (group == null) return false;
        // Checked here as well as in removeCommand, so an out-of-range index yields false and
        // skips m_77762_ instead of becoming a silent no-op.
        if (index < 0 || index >= group.getCommands().size()) return false;
        
        group.removeCommand(index);
        this.m_77762_();
        return true;
    }

    public boolean clearCommandsFromGroup(String groupName) {
        DeathGroup group = groups.get(groupName);
        if (group == null) return false;
        
        group.clearCommands();
        this.m_77762_();
        return true;
    }

    /**
     * Gets all commands that should be executed when this player respawns.
     * If a player is in multiple groups, all commands from all groups are returned.
     */
    public List<String> getCommandsForPlayer(UUID uuid) {
        List<String> commands = new ArrayList<>();
        for (DeathGroup group : groups.values()) {
            if (group.getPlayers().contains(uuid)) {
                // Merges across groups without removing repeats: a player in group A with [x, y]
                // and group B with [x] gets three entries with x twice, and map iteration decides
                // whether A or B comes first.
                commands.addAll(group.getCommands());
            }
        }
        return commands;
    }

    // ==================== SAVE/LOAD ====================

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        CompoundTag groupsTag = new CompoundTag();
        // Each group's tag is stored under its own name inside one "Groups" compound, which load
        // walks by key.
        groups.forEach((name, group) -> groupsTag.m_128365_(name, group.save()));
        tag.m_128365_("Groups", groupsTag);
        return tag;
    }

    public static DeathGroupData load(CompoundTag tag) {
        DeathGroupData data = new DeathGroupData();
        
        // Without a "Groups" entry the returned data simply has no groups.
        if (tag.m_128425_("Groups", 10)) {
            CompoundTag groupsTag = tag.m_128469_("Groups");
            for (String groupName : groupsTag.m_128431_()) {
                CompoundTag groupTag = groupsTag.m_128469_(groupName);
                data.groups.put(groupName, DeathGroup.load(groupTag));
            }
        }
        
        return data;
    }

    public static DeathGroupData get(ServerLevel level) {
        // The data is always stored on the overworld, whatever level is passed in
        return level.m_7654_().m_129783_().m_8895_().m_164861_(
            DeathGroupData::load, 
            DeathGroupData::new, 
            DATA_NAME
        );
    }
}
