// Stand-in for the game's own commands (Minecraft can't be had here): gamerule, weather, time set,
// gamemode, difficulty, fill, setblock, tp/teleport, summon, kill, execute as/at/run and place
// structure, with the coordinates (~ and ^) and selectors (@s @p @a @e[type=..,limit=..,sort=nearest],
// a player's name) that the mod's harnesses and a player building a house use; and item replace
// block, with which a player puts items into a chest.
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.phys.Vec3;

/**
 * Each command is registered as a literal with one greedy string argument that is split on
 * whitespace and parsed by hand, where vanilla builds typed Brigadier argument nodes, so a wrong
 * argument type fails only when the command runs.
 */
public final class VanillaCommands {
    private interface Body {
        int run(CommandSourceStack source, String[] args) throws CommandSyntaxException;
    }

    private VanillaCommands() {}

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        add(dispatcher, "gamerule", VanillaCommands::gamerule);
        add(dispatcher, "weather", VanillaCommands::weather);
        add(dispatcher, "time", VanillaCommands::time);
        add(dispatcher, "gamemode", VanillaCommands::gamemode);
        add(dispatcher, "difficulty", VanillaCommands::difficulty);
        add(dispatcher, "fill", VanillaCommands::fill);
        add(dispatcher, "setblock", VanillaCommands::setblock);
        add(dispatcher, "tp", VanillaCommands::teleport);
        add(dispatcher, "teleport", VanillaCommands::teleport);
        add(dispatcher, "summon", VanillaCommands::summon);
        add(dispatcher, "kill", VanillaCommands::kill);
        add(dispatcher, "place", VanillaCommands::place);
        add(dispatcher, "item", VanillaCommands::item);
        add(dispatcher, "execute", (src, args) -> execute(dispatcher, src, args, 0));
    }

    private static void add(CommandDispatcher<CommandSourceStack> dispatcher, String name, Body body) {
        dispatcher.register(Commands.m_82127_(name).requires(s -> s.m_6761_(2))
                .then(Commands.m_82129_("args", StringArgumentType.greedyString())
                        .executes(c -> body.run(c.getSource(), StringArgumentType.getString(c, "args").trim().split("\\s+")))));
    }

    private static CommandSyntaxException error(String message) {
        return new CommandSyntaxException(message);
    }

    private static int done(CommandSourceStack source, String message) {
        source.m_288197_(() -> Component.m_237113_(message), true);
        return 1;
    }

    private static int gamerule(CommandSourceStack source, String[] a) throws CommandSyntaxException {
        if (a.length < 2 || !source.level().m_46469_().set(a[0], a[1])) throw error("Incorrect argument for command");
        return done(source, "Gamerule " + a[0] + " is now set to: " + a[1]);
    }

    private static int weather(CommandSourceStack source, String[] a) throws CommandSyntaxException {
        boolean rain = a[0].equals("rain") || a[0].equals("thunder");
        if (!rain && !a[0].equals("clear")) throw error("Incorrect argument for command");
        source.level().m_8606_(rain ? 0 : 6000, rain ? 6000 : 0, rain, a[0].equals("thunder"));
        return done(source, "Set the weather to " + a[0]);
    }

    private static int time(CommandSourceStack source, String[] a) throws CommandSyntaxException {
        // Only time set is handled, where vanilla also has time add and time query. Times with d,
        // s or t units, which vanilla accepts, fail in number here.
        if (a.length < 2 || !a[0].equals("set")) throw error("Incorrect argument for command");
        long t = switch (a[1]) {
            case "day" -> 1000;
            case "noon" -> 6000;
            case "night" -> 13000;
            case "midnight" -> 18000;
            default -> (long) number(a[1]);
        };
        source.level().m_8615_(t);
        return done(source, "Set the time to " + t);
    }

    private static int gamemode(CommandSourceStack source, String[] a) throws CommandSyntaxException {
        ServerPlayer.GameMode mode;
        try {
            mode = ServerPlayer.GameMode.valueOf(a[0].toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            throw error("Unknown game mode: " + a[0]);
        }
        List<Entity> targets = a.length > 1 ? select(source, a[1]) : List.of(self(source));
        for (Entity e : targets) {
            if (e instanceof ServerPlayer p) p.setGameMode(mode);
        }
        return done(source, "Set game mode to " + a[0]);
    }

    /**
     * Only the argument form is registered, so a bare difficulty does not report the current one
     * as vanilla's does.
     */
    private static int difficulty(CommandSourceStack source, String[] a) throws CommandSyntaxException {
        try {
            source.level().setDifficulty(Difficulty.valueOf(a[0].toUpperCase(Locale.ROOT)));
        } catch (IllegalArgumentException e) {
            throw error("Unknown difficulty: " + a[0]);
        }
        return done(source, "The difficulty has been set to " + a[0]);
    }

    private static int fill(CommandSourceStack source, String[] a) throws CommandSyntaxException {
        if (a.length < 7) throw error("Incorrect argument for command");
        BlockPos from = BlockPos.m_274446_(position(source, a, 0));
        BlockPos to = BlockPos.m_274446_(position(source, a, 3));
        // Any mode after the block (replace, destroy, hollow, keep, outline) is ignored and the
        // volume has no limit, unlike vanilla. The count covers every position in the box, not
        // just blocks that changed.
        BlockState state = blockState(a[6]);
        int n = 0;
        for (BlockPos pos : BlockPos.m_121940_(from, to)) {
            source.level().m_46597_(pos.m_7949_(), state);
            n++;
        }
        return done(source, "Successfully filled " + n + " block(s)");
    }

    private static int setblock(CommandSourceStack source, String[] a) throws CommandSyntaxException {
        if (a.length < 4) throw error("Incorrect argument for command");
        BlockPos pos = BlockPos.m_274446_(position(source, a, 0));
        // A trailing mode (destroy, keep, replace) is ignored. Setting a block to the state it
        // already has still succeeds, where vanilla reports that it could not set the block.
        source.level().m_46597_(pos, blockState(a[3]));
        return done(source, "Changed the block at " + pos.m_123344_());
    }

    /** tp TARGETS X Y Z [YAW PITCH | facing entity SELECTOR], or tp X Y Z for the source itself. */
    private static int teleport(CommandSourceStack source, String[] a) throws CommandSyntaxException {
        int at = a[0].startsWith("@") || (a.length != 3 && !isCoordinate(a[0])) ? 1 : 0;
        List<Entity> targets = at == 1 ? select(source, a[0]) : List.of(self(source));
        if (a.length == 2 && at == 1) {
            Entity dest = select(source, a[1]).get(0);
            for (Entity e : targets) e.m_6021_(dest.m_20185_(), dest.m_20186_(), dest.m_20189_());
            return done(source, "Teleported " + targets.size() + " entities");
        }
        Vec3 dest = position(source, a, at);
        for (Entity e : targets) {
            float yaw = e.m_146908_();
            float pitch = e.m_146909_();
            if (a.length > at + 4 && a[at + 3].equals("facing") && a[at + 4].equals("entity")) {
                List<Entity> seen = select(source, a[at + 5]);
                if (seen.isEmpty()) throw error("No entity was found");
                Vec3 d = seen.get(0).m_146892_().m_82546_(dest.m_82520_(0, e.m_20192_(), 0));
                yaw = (float) (Math.toDegrees(Math.atan2(d.f_82481_, d.f_82479_)) - 90);
                pitch = (float) -Math.toDegrees(Math.atan2(d.f_82480_, Math.sqrt(d.f_82479_ * d.f_82479_ + d.f_82481_ * d.f_82481_)));
            } else if (a.length > at + 4) {
                yaw = (float) relative(a[at + 3], yaw);
                pitch = (float) relative(a[at + 4], pitch);
            }
            e.m_7678_(dest.f_82479_, dest.f_82480_, dest.f_82481_, yaw, pitch);
        }
        return done(source, "Teleported " + targets.size() + " entities");
    }

    private static int summon(CommandSourceStack source, String[] a) throws CommandSyntaxException {
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(new ResourceLocation(a[0]));
        if (type == null) throw error("Unknown entity: " + a[0]);
        Vec3 at = a.length >= 4 ? position(source, a, 1) : source.position();
        // Any NBT after the coordinates is ignored, unlike vanilla, which applies it to the new
        // entity.
        Entity e = type.m_20615_(source.level());
        e.m_7678_(at.f_82479_, at.f_82480_, at.f_82481_, 0, 0);
        source.level().m_7967_(e);
        return done(source, "Summoned new " + a[0]);
    }

    private static int kill(CommandSourceStack source, String[] a) throws CommandSyntaxException {
        List<Entity> targets = a[0].isEmpty() ? List.of(self(source)) : select(source, a[0]);
        for (Entity e : targets) e.m_6469_(e.m_269291_().genericKill(), Float.MAX_VALUE);
        return done(source, "Killed " + targets.size() + " entities");
    }

    /** place structure ID [X Y Z]: builds the registered structure's template and records where it stands. */
    private static int place(CommandSourceStack source, String[] a) throws CommandSyntaxException {
        if (a.length < 2 || !a[0].equals("structure")) throw error("Incorrect argument for command");
        ResourceLocation id = new ResourceLocation(a[1]);
        BlockPos origin = BlockPos.m_274446_(a.length >= 5 ? position(source, a, 2) : source.position());
        ServerLevel level = source.level();
        Structure structure = level.m_9598_().m_175515_(Registries.f_256944_).m_6246_(
                net.minecraft.resources.ResourceKey.m_135785_(Registries.f_256944_, id));
        if (structure == null) throw error("There is no structure with type " + id);
        // Vanilla place structure runs the structure's own generation. This stub instead places
        // the template with the same id, its corner at origin, and records a start that spans the
        // template's size.
        StructureTemplate template = StructureTemplate.load(id);
        template.placeInWorld(level, origin);
        BlockPos far = origin.m_7918_(template.size().m_123341_() - 1, template.size().m_123342_() - 1, template.size().m_123343_() - 1);
        level.m_215010_().addStart(new StructureStart(structure, origin, far));
        return done(source, "Generated structure " + id + " at " + origin.m_123344_());
    }

    /** item replace block X Y Z container.N with ITEM [COUNT]: puts a stack into a slot of the container there. */
    private static int item(CommandSourceStack source, String[] a) throws CommandSyntaxException {
        // Only the block target with the with form is handled, where vanilla also takes entity
        // targets and the from form.
        if (a.length < 8 || !a[0].equals("replace") || !a[1].equals("block") || !a[6].equals("with")
                || !a[5].startsWith("container.")) throw error("Incorrect argument for command");
        BlockPos pos = BlockPos.m_274446_(position(source, a, 2));
        if (!(source.level().m_7702_(pos) instanceof Container c)) {
            throw error("Target pos " + pos.m_123344_() + " is not a container");
        }
        int slot = (int) number(a[5].substring("container.".length()));
        if (slot < 0 || slot >= c.m_6643_()) throw error("The target does not have slot " + a[5]);
        Item item = BuiltInRegistries.ITEM.get(new ResourceLocation(a[7]));
        if (item == null) throw error("Unknown item '" + a[7] + "'");
        c.m_6836_(slot, new ItemStack(item, a.length > 8 ? (int) number(a[8]) : 1));
        return done(source, "Replaced a slot at " + pos.m_123344_() + " with " + item);
    }

    /** execute as SEL | at SEL ... run COMMAND */
    private static int execute(CommandDispatcher<CommandSourceStack> dispatcher, CommandSourceStack source, String[] a, int i)
            throws CommandSyntaxException {
        if (i >= a.length) throw error("Unknown or incomplete command");
        if (a[i].equals("run")) {
            return dispatcher.execute(String.join(" ", java.util.Arrays.copyOfRange(a, i + 1, a.length)), source);
        }
        // Only as, at and run are handled. Vanilla's other execute subcommands, such as
        // positioned, if, unless and store, fail here.
        if (i + 1 >= a.length || !(a[i].equals("as") || a[i].equals("at"))) throw error("Incorrect argument for command");
        int result = 0;
        for (Entity e : select(source, a[i + 1])) {
            CommandSourceStack next = a[i].equals("as") ? source.at(e, source.position()) : source.at(source.entity(), e.m_20182_());
            result += execute(dispatcher, next, a, i + 2);
        }
        return result;
    }

    private static Entity self(CommandSourceStack source) throws CommandSyntaxException {
        if (source.entity() == null) throw error("An entity is required to run this command here");
        return source.entity();
    }

    /** Entities named by a selector or a player's name. */
    private static List<Entity> select(CommandSourceStack source, String selector) throws CommandSyntaxException {
        ServerLevel level = source.level();
        List<Entity> out = new ArrayList<>();
        if (selector.equals("@s")) {
            out.add(self(source));
        } else if (selector.equals("@a") || selector.equals("@p")) {
            out.addAll(level.m_6907_());
            out.sort(Comparator.comparingDouble(e -> e.m_20182_().m_82557_(source.position())));
            if (selector.equals("@p") && out.size() > 1) out.subList(1, out.size()).clear();
        } else if (selector.startsWith("@e")) {
            String type = null;
            int limit = Integer.MAX_VALUE;
            if (selector.startsWith("@e[")) {
                // Options other than type and limit, including sort, distance and tag, are
                // silently ignored, where vanilla applies them or rejects unknown ones.
                for (String kv : selector.substring(3, selector.length() - 1).split(",")) {
                    String[] p = kv.split("=", 2);
                    if (p[0].equals("type")) type = new ResourceLocation(p[1]).toString();
                    if (p[0].equals("limit")) limit = (int) number(p[1]);
                }
            }
            for (Entity e : level.entityList()) {
                if (type == null || type.equals(String.valueOf(BuiltInRegistries.ENTITY_TYPE.getKey(e.m_6095_())))) out.add(e);
            }
            // Vanilla sorts a limited selection by nearest when no sort is given, so both read the same here.
            out.sort(Comparator.comparingDouble(e -> e.m_20182_().m_82557_(source.position())));
            if (out.size() > limit) out.subList(limit, out.size()).clear();
        } else {
            for (ServerPlayer p : level.m_6907_()) {
                if (p.m_36316_().getName().equals(selector)) out.add(p);
            }
            if (out.isEmpty()) throw error("No player was found");
        }
        return out;
    }

    /** Three coordinates from args[i]: absolute, ~relative to the source, or ^local to its facing. */
    private static Vec3 position(CommandSourceStack source, String[] a, int i) throws CommandSyntaxException {
        if (a.length < i + 3) throw error("Incomplete (expected 3 coordinates)");
        Vec3 base = source.position();
        if (a[i].startsWith("^")) {
            Entity e = source.entity();
            Vec3 forward = Vec3.m_82498_(e == null ? 0 : e.m_146909_(), e == null ? 0 : e.m_146908_());
            Vec3 up = Vec3.m_82498_((e == null ? 0 : e.m_146909_()) - 90, e == null ? 0 : e.m_146908_());
            Vec3 left = new Vec3(forward.f_82481_, 0, -forward.f_82479_).m_82541_();
            double l = local(a[i]), u = local(a[i + 1]), f = local(a[i + 2]);
            return base.m_82549_(left.m_82490_(l)).m_82549_(up.m_82490_(u)).m_82549_(forward.m_82490_(f));
        }
        return new Vec3(coordinate(a[i], base.f_82479_, true), coordinate(a[i + 1], base.f_82480_, false),
                coordinate(a[i + 2], base.f_82481_, true));
    }

    private static double local(String s) throws CommandSyntaxException {
        return s.length() == 1 ? 0 : number(s.substring(1));
    }

    private static double coordinate(String s, double base, boolean centre) throws CommandSyntaxException {
        if (s.startsWith("~")) return relative(s, base);
        double v = number(s);
        return centre && !s.contains(".") ? v + 0.5 : v;
    }

    private static double relative(String s, double base) throws CommandSyntaxException {
        return s.startsWith("~") ? base + (s.length() == 1 ? 0 : number(s.substring(1))) : number(s);
    }

    private static boolean isCoordinate(String s) {
        return s.startsWith("~") || s.startsWith("^") || s.matches("-?[0-9.]+");
    }

    private static double number(String s) throws CommandSyntaxException {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            throw error("Expected a number, found " + s);
        }
    }

    /** id or id[prop=value,...], the minecraft namespace by default. */
    private static BlockState blockState(String text) throws CommandSyntaxException {
        int bracket = text.indexOf('[');
        String id = bracket < 0 ? text : text.substring(0, bracket);
        Block block = BuiltInRegistries.BLOCK.get(new ResourceLocation(id));
        if (block == null) throw error("Unknown block type '" + id + "'");
        BlockState state = block.m_49966_();
        if (bracket >= 0) {
            for (String kv : text.substring(bracket + 1, text.length() - 1).split(",")) {
                String[] p = kv.split("=", 2);
                state = with(state, p[0], p[1], id);
            }
        }
        return state;
    }

    private static <T extends Comparable<T>> BlockState with(BlockState state, String name, String value, String id)
            throws CommandSyntaxException {
        for (Property<?> property : state.getValues().keySet()) {
            if (property.getName().equals(name)) {
                @SuppressWarnings("unchecked")
                Property<T> p = (Property<T>) property;
                T v = p.getValue(value).orElseThrow(() -> error("Block " + id + " does not accept '" + value + "' for " + name));
                return state.m_61124_(p, v);
            }
        }
        throw error("Block " + id + " does not have a property '" + name + "'");
    }
}
