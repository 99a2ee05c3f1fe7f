// Stand-in for Minecraft 1.20.1's EntitySelector (the real game can't be had here): a parsed player
// argument, resolved against the command's source when the command runs.
package net.minecraft.commands.arguments.selector;

import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import javax.annotation.Nullable;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

public class EntitySelector {
    /** What the argument named. */
    public enum Kind {
        /** A player by name. */
        NAME,
        /** @s: the source itself. */
        SELF,
        /** @p: the player nearest to where the command runs. */
        NEAREST,
        /** @r: a random player. */
        RANDOM
    }

    private final Kind kind;
    @Nullable private final String playerName;

    public EntitySelector(Kind kind, @Nullable String playerName) {
        this.kind = kind;
        this.playerName = playerName;
    }

    /** The one player selected; fails when there is none. */
    public ServerPlayer findSinglePlayer(CommandSourceStack source) throws CommandSyntaxException {
        List<ServerPlayer> players = source.m_81377_().m_6846_().m_11314_();
        ServerPlayer found = switch (kind) {
            case NAME -> players.stream()
                    .filter(p -> p.m_36316_().getName().equalsIgnoreCase(playerName)).findFirst().orElse(null);
            case SELF -> source.entity() instanceof ServerPlayer p ? p : null;
            case NEAREST -> source.level().m_6907_().stream()
                    .min(Comparator.comparingDouble(p -> p.m_20182_().m_82557_(source.position()))).orElse(null);
            case RANDOM -> players.isEmpty() ? null : players.get(ThreadLocalRandom.current().nextInt(players.size()));
        };
        if (found == null) throw new CommandSyntaxException("No player was found");
        return found;
    }
}
