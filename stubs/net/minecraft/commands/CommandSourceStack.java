// Stand-in for Minecraft 1.20.1's CommandSourceStack (the real game can't be had here): who runs a
// command: where its replies go, where and in which level it runs, its permission level, and the
// entity running it (a player, or none for the server console).
package net.minecraft.commands;

import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack {
    private final Consumer<Component> output;
    private final Vec3 position;
    private final ServerLevel level;
    private final int permissionLevel;
    private final String textName;
    private final MinecraftServer server;
    @Nullable private final Entity entity;
    private final boolean silent;

    /**
     * output receives the replies (a player's chat, or the console); textName names the source in
     * logs; entity is the one running the command (null for the console).
     */
    public CommandSourceStack(Consumer<Component> output, Vec3 position, ServerLevel level, int permissionLevel,
                              String textName, MinecraftServer server, @Nullable Entity entity) {
        this(output, position, level, permissionLevel, textName, server, entity, false);
    }

    private CommandSourceStack(Consumer<Component> output, Vec3 position, ServerLevel level, int permissionLevel,
                               String textName, MinecraftServer server, @Nullable Entity entity, boolean silent) {
        this.output = output;
        this.position = position;
        this.level = level;
        this.permissionLevel = permissionLevel;
        this.textName = textName;
        this.server = server;
        this.entity = entity;
        this.silent = silent;
    }

    /** withPermission: the same source at another permission level. */
    public CommandSourceStack m_81325_(int level) {
        return new CommandSourceStack(output, position, this.level, level, textName, server, entity, silent);
    }

    /** withSuppressedOutput: the same source with its success replies not shown. */
    public CommandSourceStack m_81324_() {
        return new CommandSourceStack(output, position, level, permissionLevel, textName, server, entity, true);
    }

    /** hasPermission: at least this permission level (2 for op commands, 4 for the console). */
    public boolean m_6761_(int level) {
        return permissionLevel >= level;
    }

    /** getPlayerOrException: the player running the command; fails for the console or a non-player. */
    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) return player;
        throw new CommandSyntaxException("A player is required to run this command here");
    }

    /** The entity running the command, or null for the console. */
    @Nullable
    public Entity entity() {
        return entity;
    }

    /** Where the command runs. */
    public Vec3 position() {
        return position;
    }

    public ServerLevel level() {
        return level;
    }

    /** getServer */
    public MinecraftServer m_81377_() {
        return server;
    }

    /**
     * sendSuccess: a reply to the source, unless the source is silenced. (Echoing it to the other
     * ops, as broadcastToAdmins asks, is left out: nothing here shows it.)
     */
    public void m_288197_(Supplier<Component> message, boolean broadcastToAdmins) {
        if (!silent) output.accept(message.get());
    }

    /** sendFailure: an error reply, in red; shown even for a silenced source. */
    public void m_81352_(Component message) {
        output.accept(Component.m_237113_(message.toString()).m_130940_(ChatFormatting.RED));
    }

    /** The same source run by another entity from another place (execute as/at). */
    public CommandSourceStack at(@Nullable Entity runner, Vec3 where) {
        return new CommandSourceStack(output, where, level, permissionLevel, textName, server, runner, silent);
    }
}
