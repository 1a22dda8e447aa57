// Stand-in for Minecraft 1.20.1's World (class_1937): a flat world per dimension, with changed blocks kept in a
// map, entities, time, a seeded random, and sounds, particles and explosions recorded for output.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.server.MinecraftServer;

public abstract class class_1937 {
    public static final class_5321<class_1937> field_25179 = new class_5321<>(new class_2960("minecraft", "overworld"));
    public static final class_5321<class_1937> field_25180 = new class_5321<>(new class_2960("minecraft", "the_nether"));
    public static final class_5321<class_1937> field_25181 = new class_5321<>(new class_2960("minecraft", "the_end"));

    /**
     * Fixed false in every world, where the game's flag depends on which side made the world.
     */
    public final boolean field_9236 = false;
    public final class_5819 field_9229 = new class_5819();
    private final class_5321<class_1937> key;
    private final Map<class_2338, class_2680> changedBlocks = new HashMap<>();
    private int highestPlacedY = Integer.MIN_VALUE;
    private final List<class_1297> entities = new ArrayList<>();
    private long time;
    public final List<String> sounds = new ArrayList<>();
    public final Map<String, Integer> particles = new HashMap<>();
    public final List<class_1927> explosions = new ArrayList<>();

    protected class_1937(class_5321<class_1937> key) {
        this.key = key;
    }

    /** Back to the generated blocks, with no entities and nothing recorded. */
    public void clear() {
        changedBlocks.clear();
        highestPlacedY = Integer.MIN_VALUE;
        entities.clear();
        sounds.clear();
        particles.clear();
        explosions.clear();
    }

    public class_5321<class_1937> method_27983() {
        return key;
    }

    public long method_8510() {
        return time;
    }

    public class_5819 method_8409() {
        return field_9229;
    }

    public int method_31607() {
        // Fixed at -64 in every dimension; the game's nether and end start at 0.
        return -64;
    }

    public int method_31600() {
        // Fixed at 320 in every dimension; the game's nether and end reach only 256.
        return 320;
    }

    public class_2338 method_43126() {
        return new class_2338(0, generatedTop() + 1, 0);
    }

    /** The highest generated solid block of every column. */
    private int generatedTop() {
        return key == field_25179 ? 63 : key == field_25180 ? 127 : 49;
    }

    private class_2248 generated(int y) {
        if (key == field_25179) {
            return y == -64 ? class_2246.field_9987 : y < -64 ? class_2246.AIR : y <= 59 ? class_2246.STONE
                    : y <= 62 ? class_2246.DIRT : y == 63 ? class_2246.GRASS_BLOCK : class_2246.AIR;
        }
        if (key == field_25180) {
            return y == 0 || y == 127 ? class_2246.field_9987
                    : (y > 0 && y <= 40) || (y > 100 && y < 127) ? class_2246.NETHERRACK : class_2246.AIR;
        }
        return y >= 0 && y <= 49 ? class_2246.END_STONE : class_2246.AIR;
    }

    public class_2680 method_8320(class_2338 pos) {
        class_2680 changed = changedBlocks.get(pos);
        return changed != null ? changed : generated(pos.method_10264()).getDefaultState();
    }

    public void setBlockState(class_2338 pos, class_2680 state) {
        changedBlocks.put(new class_2338(pos.method_10263(), pos.method_10264(), pos.method_10260()), state);
        if (!state.method_26215()) {
            highestPlacedY = Math.max(highestPlacedY, pos.method_10264());
        }
    }

    public boolean method_22347(class_2338 pos) {
        return method_8320(pos).method_26215();
    }

    public boolean method_8651(class_2338 pos, boolean drop, class_1297 breaker) {
        // Drop and breaker are ignored, so no items fall and no break effects happen, unlike the
        // game.
        if (method_22347(pos)) {
            return false;
        }
        setBlockState(pos, class_2246.AIR.getDefaultState());
        return true;
    }

    /** The first air above the highest solid block of the column. */
    public int method_8624(class_2902.class_2903 type, int x, int z) {
        // The heightmap type is ignored, so every type gives the same height here; an untouched
        // overworld column gives 64.
        class_2338.class_2339 pos = new class_2338.class_2339();
        for (int y = Math.max(generatedTop(), highestPlacedY); y >= method_31607(); y--) {
            if (!method_22347(pos.method_10103(x, y, z))) {
                return y + 1;
            }
        }
        return method_31607();
    }

    public class_2338 method_8598(class_2902.class_2903 type, class_2338 pos) {
        return new class_2338(pos.method_10263(), method_8624(type, pos.method_10263(), pos.method_10260()), pos.method_10260());
    }

    /** The first non-air block along the segment, walked voxel by voxel. */
    public class_3965 method_17742(class_3959 context) {
        class_243 start = context.start;
        class_243 delta = context.end.method_1020(start);
        double[] origin = {start.field_1352, start.field_1351, start.field_1350};
        double[] d = {delta.field_1352, delta.field_1351, delta.field_1350};
        int[] cell = new int[3];
        int[] step = new int[3];
        double[] next = new double[3];
        double[] stride = new double[3];
        for (int axis = 0; axis < 3; axis++) {
            cell[axis] = (int) Math.floor(origin[axis]);
            step[axis] = d[axis] > 0 ? 1 : -1;
            stride[axis] = d[axis] == 0 ? Double.POSITIVE_INFINITY : 1.0 / Math.abs(d[axis]);
            double toEdge = d[axis] > 0 ? cell[axis] + 1 - origin[axis] : origin[axis] - cell[axis];
            next[axis] = toEdge * stride[axis];
        }
        class_2350 side = class_2350.UP;
        double t = 0;
        while (t <= 1) {
            class_2338 pos = new class_2338(cell[0], cell[1], cell[2]);
            // Any non-air block counts as a full cube and the context's shape and fluid choices
            // are ignored, where the game tests each block's actual shape.
            if (!method_22347(pos)) {
                return new class_3965(start.method_1019(delta.method_1021(t)), side, pos, false);
            }
            int axis = next[0] < next[1] ? (next[0] < next[2] ? 0 : 2) : (next[1] < next[2] ? 1 : 2);
            t = next[axis];
            next[axis] += stride[axis];
            cell[axis] += step[axis];
            side = axis == 0 ? (step[0] > 0 ? class_2350.WEST : class_2350.EAST)
                    : axis == 1 ? (step[1] > 0 ? class_2350.DOWN : class_2350.UP)
                    : (step[2] > 0 ? class_2350.NORTH : class_2350.SOUTH);
        }
        return new class_3965(context.end, side, class_2338.ofFloored(context.end.field_1352, context.end.field_1351, context.end.field_1350), true);
    }

    public boolean method_8649(class_1297 entity) {
        // Always accepts the entity, with none of the game's checks.
        entity.world = this;
        entities.add(entity);
        MinecraftServer.log("[spawn] " + entity);
        return true;
    }

    void removeEntity(class_1297 entity) {
        entities.remove(entity);
    }

    public List<class_1297> getEntities() {
        return entities;
    }

    public <T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> predicate) {
        List<T> found = new ArrayList<>();
        for (class_1297 entity : entities) {
            if (type.isInstance(entity) && entity.getBoundingBox().intersects(box) && predicate.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    public void tick() {
        time++;
        for (class_1297 entity : new ArrayList<>(entities)) {
            if (entity.world == this && entity.method_5805()) {
                entity.method_5773();
            }
        }
        entities.removeIf(entity -> !entity.method_5805() && !(entity instanceof class_1657));
    }

    public void method_43128(class_1657 except, double x, double y, double z, class_3414 sound, class_3419 category, float volume, float pitch) {
        // Only the sound id is recorded; position, category, volume and pitch are ignored.
        sounds.add(sound.getId().toString());
        MinecraftServer.log("[sound] " + sound.getId());
    }

    public class_1927 method_8537(class_1297 entity, double x, double y, double z, float power, boolean createFire, class_7867 sourceType) {
        class_1927 explosion = new class_1927(entity, x, y, z, power, createFire);
        explosions.add(explosion);
        MinecraftServer.log("[explosion] power " + power);
        return explosion;
    }

    public enum class_7867 {
        field_40890
    }
}
