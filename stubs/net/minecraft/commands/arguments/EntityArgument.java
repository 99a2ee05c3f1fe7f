// Stand-in for Minecraft 1.20.1's EntityArgument (the real game can't be had here): a command argument
// naming one player: a player name, or the selectors @s (the source), @p (the nearest player) or
// @r (a random player).
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.selector.EntitySelector;
import net.minecraft.server.level.ServerPlayer;

public class EntityArgument implements ArgumentType<EntitySelector> {
    private EntityArgument() {}

    /** player: an argument naming exactly one player. */
    public static EntityArgument m_91466_() {
        return new EntityArgument();
    }

    /** getPlayer: the player the named argument selects, for the command's source. */
    public static ServerPlayer m_91474_(CommandContext<CommandSourceStack> context, String name)
            throws CommandSyntaxException {
        return context.getArgument(name, EntitySelector.class).findSinglePlayer(context.getSource());
    }

    @Override
    public EntitySelector parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        if (reader.canRead() && reader.peek() == '@') {
            reader.skip();
            if (!reader.canRead()) throw selectorError(reader, start);
            char kind = reader.read();
            EntitySelector.Kind selected = switch (kind) {
                case 's' -> EntitySelector.Kind.SELF;
                case 'p' -> EntitySelector.Kind.NEAREST;
                case 'r' -> EntitySelector.Kind.RANDOM;
                default -> throw selectorError(reader, start);
            };
            if (reader.canRead() && reader.peek() != ' ') throw selectorError(reader, start);
            return new EntitySelector(selected, null);
        }
        String playerName = reader.readUnquotedString();
        if (playerName.isEmpty()) {
            reader.setCursor(start);
            throw new CommandSyntaxException("Expected a player name or selector", reader);
        }
        return new EntitySelector(EntitySelector.Kind.NAME, playerName);
    }

    private static CommandSyntaxException selectorError(StringReader reader, int start) {
        reader.setCursor(start);
        return new CommandSyntaxException("Unknown selector type (a player argument takes @s, @p or @r)", reader);
    }
}
