package com.meltalor.loottery.game.path;

import com.meltalor.loottery.config.LootteryConfig;
import com.meltalor.loottery.game.ScratchCardData;
import com.meltalor.loottery.game.ScratchCardType;
import com.meltalor.loottery.reward.RewardPool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;

public final class LootteryPathGame {

    public static final int NORTH = 0b00000001;
    public static final int EAST = 0b00000010;
    public static final int SOUTH = 0b00000100;
    public static final int WEST = 0b00001000;
    /**
     * Slot of the prize item, directly after the 25 tiles (indices 0–24); symbol and revealed
     * arrays therefore have 26 entries.
     */
    public static final int PRIZE_INDEX = 25;

    private static final int GRID_SIZE = 5;
    private static final int TILE_COUNT = GRID_SIZE * GRID_SIZE;
    private static final int[] DIRECTIONS = { NORTH, EAST, SOUTH, WEST };
    /**
     * OPPOSITES, DX and DY are parallel to DIRECTIONS by index; y grows downward, so NORTH moves
     * by DY = -1.
     */
    private static final int[] OPPOSITES = { SOUTH, WEST, NORTH, EAST };
    private static final int[] DX = { 0, 1, 0, -1 };
    private static final int[] DY = { -1, 0, 1, 0 };

    private LootteryPathGame() {}

    /**
     * Takes the number after "path:" and keeps its low four bits: "path:5" gives NORTH|SOUTH, and
     * "path:17" gives 1 (NORTH). Null, other prefixes or a non-number give 0, a tile closed on
     * every side.
     */
    public static int mask(String symbol) {
        if (symbol == null || !symbol.startsWith("path:"))
            return 0;
        try {
            return Integer.parseInt(symbol.substring(5)) & 0b1111;
        } catch (NumberFormatException ignored) {
            return 0;
        }
    }

    /**
     * Breadth-first search from tile 0 that steps only into revealed tiles with matching openings
     * on both sides; both corner tiles must be revealed first. Each tile is enqueued at most once
     * because visited is set before enqueueing, so a 25-slot queue suffices.
     */
    public static boolean connected(String[] symbols, boolean[] revealed) {
        if (symbols.length < TILE_COUNT || revealed.length < TILE_COUNT)
            return false;
        if (!revealed[0] || !revealed[TILE_COUNT - 1])
            return false;

        boolean[] visited = new boolean[TILE_COUNT];
        int[] queue = new int[TILE_COUNT];
        int head = 0;
        int tail = 1;

        queue[0] = 0;
        visited[0] = true;

        while (head < tail) {
            int index = queue[head++];
            if (index == TILE_COUNT - 1)
                return true;

            // Row-major layout: index 7 is x = 2, y = 1.
            int x = index % GRID_SIZE;
            int y = index / GRID_SIZE;
            int currentMask = mask(symbols[index]);

            for (int d = 0; d < DIRECTIONS.length; d++) {
                int nx = x + DX[d];
                int ny = y + DY[d];
                if (!inside(nx, ny) || (currentMask & DIRECTIONS[d]) == 0)
                    continue;

                int next = ny * GRID_SIZE + nx;
                if (visited[next] || !revealed[next] || (mask(symbols[next]) & OPPOSITES[d]) == 0)
                    continue;

                visited[next] = true;
                queue[tail++] = next;
            }
        }
        return false;
    }

    /**
     * Optimistic search: true only when no route to tile 24 could exist whatever the hidden tiles
     * turn out to be. It stays false until tile 0 is revealed.
     */
    public static boolean impossible(String[] symbols, boolean[] revealed) {
        if (symbols.length < TILE_COUNT || revealed.length < TILE_COUNT)
            return false;
        if (!revealed[0])
            return false;

        // Unrevealed tiles are treated as open in every direction.
        boolean[] visited = new boolean[TILE_COUNT];
        int[] queue = new int[TILE_COUNT];
        int head = 0;
        int tail = 1;

        queue[0] = 0;
        visited[0] = true;

        while (head < tail) {
            int index = queue[head++];
            if (index == TILE_COUNT - 1)
                return false;

            int x = index % GRID_SIZE;
            int y = index / GRID_SIZE;
            for (int d = 0; d < DIRECTIONS.length; d++) {
                int nx = x + DX[d];
                int ny = y + DY[d];
                if (!inside(nx, ny))
                    continue;

                int next = ny * GRID_SIZE + nx;
                if (visited[next])
                    continue;
                // A side is blocked only by a tile already revealed; hidden tiles on either side
                // of a step never block it.
                if (revealed[index] && (mask(symbols[index]) & DIRECTIONS[d]) == 0)
                    continue;
                if (revealed[next] && (mask(symbols[next]) & OPPOSITES[d]) == 0)
                    continue;

                visited[next] = true;
                queue[tail++] = next;
            }
        }
        return true;
    }

    /**
     * Requires exactly 26 entries. A certain loss ends the card even before the prize slot is
     * revealed. Otherwise the prize must be revealed, and the card ends on a complete route or
     * once all 25 tiles are uncovered.
     */
    public static boolean finished(String[] symbols, boolean[] revealed) {
        if (symbols.length != PRIZE_INDEX + 1 || revealed.length != PRIZE_INDEX + 1)
            return false;
        if (impossible(symbols, revealed))
            return true;
        if (!revealed[PRIZE_INDEX])
            return false;
        if (connected(symbols, revealed))
            return true;

        for (int i = 0; i < TILE_COUNT; i++) {
            if (!revealed[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * The prize is drawn whether or not the card wins; only the maze shape decides the outcome.
     * Returns null when the pool is empty.
     */
    public static ScratchCardData generate(RandomSource random) {
        List<Item> pool = RewardPool.getEligibleItems();
        if (pool.isEmpty())
            return null;

        String prize = BuiltInRegistries.ITEM.getKey(pool.get(random.nextInt(pool.size()))).toString();
        boolean winning = random.nextDouble() < LootteryConfig.PATH_WIN_CHANCE.get();
        int[] masks = new int[TILE_COUNT];

        if (winning) {
            generateWinningMaze(random, masks);
        } else {
            generateLosingMaze(random, masks);
        }

        String[] symbols = new String[TILE_COUNT + 1];
        for (int i = 0; i < TILE_COUNT; i++)
            symbols[i] = "path:" + masks[i];
        symbols[PRIZE_INDEX] = prize;

        // The 26 revealed flags start false, covering the tiles and the prize slot.
        return new ScratchCardData(ScratchCardType.PATH, symbols, new boolean[TILE_COUNT + 1], prize, false);
    }

    /**
     * Random walk from tile 0 that links each step to an unvisited neighbour. When stuck, it jumps
     * without linking to a random visited tile that still has an unvisited neighbour; each visited
     * tile was linked from an earlier visited one, so they all chain back to tile 0. The walk
     * stops on reaching tile 24 or when no such tile is left. Extra branches at 30% then add loops
     * and dead ends.
     */
    private static void generateWinningMaze(RandomSource random, int[] masks) {
        boolean[] visited = new boolean[TILE_COUNT];
        int current = 0;
        visited[current] = true;

        while (current != TILE_COUNT - 1) {
            List<Integer> options = new ArrayList<>();
            int x = current % GRID_SIZE;
            int y = current / GRID_SIZE;

            for (int d = 0; d < DIRECTIONS.length; d++) {
                int nx = x + DX[d];
                int ny = y + DY[d];
                if (!inside(nx, ny))
                    continue;
                int next = ny * GRID_SIZE + nx;
                if (!visited[next]) {
                    options.add(d);
                }
            }

            if (!options.isEmpty()) {
                int direction = options.get(random.nextInt(options.size()));
                int next = neighbor(current, direction);
                connect(masks, current, next, direction);
                visited[next] = true;
                current = next;
            } else {
                current = findVisitedWithUnvisitedNeighbor(random, visited);
                if (current == -1)
                    break;
            }
        }

        // If no route links the corners, lays a monotone east/south route over the existing masks.
        if (!connectedMasks(masks)) {
            createDirectRoute(random, masks);
        }

        addBranches(random, masks, 0.3f);
    }

    /**
     * Tries up to 100 candidates and keeps the first whose walk lasted at least 5 steps and whose
     * branched maze still cannot reach tile 24. If none qualifies, it falls back to a fixed
     * layout.
     */
    private static void generateLosingMaze(RandomSource random, int[] masks) {
        int[] candidate = new int[TILE_COUNT];

        for (int attempt = 0; attempt < 100; attempt++) {
            Arrays.fill(candidate, 0);
            boolean[] visited = new boolean[TILE_COUNT];
            int current = 0;
            int target = TILE_COUNT - 1;
            visited[current] = true;

            // Gives 7 to 18 steps. The walk never enters tile 24, but branches added later may
            // reach it, hence the connectedMasks check below.
            int steps = 7 + random.nextInt(12);
            int i = 0;
            for (; i < steps; i++) {
                List<Integer> options = new ArrayList<>();
                int x = current % GRID_SIZE;
                int y = current / GRID_SIZE;
                for (int d = 0; d < DIRECTIONS.length; d++) {
                    int nx = x + DX[d];
                    int ny = y + DY[d];
                    if (!inside(nx, ny))
                        continue;
                    int next = ny * GRID_SIZE + nx;
                    if (next != target && !visited[next]) {
                        options.add(d);
                    }
                }

                // A walk boxed in by visited tiles ends early; i then holds the number of steps
                // actually taken.
                if (options.isEmpty())
                    break;

                int direction = options.get(random.nextInt(options.size()));
                int next = neighbor(current, direction);
                connect(candidate, current, next, direction);
                visited[next] = true;
                current = next;
            }

            if (i >= 5) {
                addBranches(random, candidate, 0.30f);

                if (!connectedMasks(candidate)) {
                    System.arraycopy(candidate, 0, masks, 0, TILE_COUNT);
                    return;
                }
            }
        }

        createLosingFallback(random, masks);
    }

    /**
     * Each internal edge is considered once, from its lower-index tile (east or south neighbour),
     * and an edge that is still closed is opened with the given probability. Existing openings are
     * never removed.
     */
    private static void addBranches(RandomSource random, int[] masks, float chance) {
        for (int index = 0; index < TILE_COUNT; index++) {
            int x = index % GRID_SIZE;
            int y = index / GRID_SIZE;

            for (int d = 0; d < DIRECTIONS.length; d++) {
                int nx = x + DX[d];
                int ny = y + DY[d];
                if (!inside(nx, ny))
                    continue;

                int next = ny * GRID_SIZE + nx;
                if (next <= index)
                    continue;
                if ((masks[index] & DIRECTIONS[d]) != 0)
                    continue;
                if (random.nextFloat() >= chance)
                    continue;

                connect(masks, index, next, d);
            }
        }
    }

    /**
     * Moves from (0,0) to (4,4) in exactly 8 steps. It goes east or south at random, forced south
     * on the last column and east on the bottom row.
     */
    private static void createDirectRoute(RandomSource random, int[] masks) {
        int x = 0;
        int y = 0;
        int target = GRID_SIZE - 1;

        while (x != target || y != target) {
            boolean east = x < target && (y == target || random.nextBoolean());
            int from = y * GRID_SIZE + x;
            // Index into DIRECTIONS: 1 = east, 2 = south
            int direction = east ? 1 : 2;
            x += east ? 1 : 0;
            y += east ? 0 : 1;
            int to = y * GRID_SIZE + x;
            connect(masks, from, to, direction);
        }
    }

    /**
     * Opens the top row 0→4, then the right column 4→19, stopping one tile short of the goal,
     * before adding sparse branches.
     */
    private static void createLosingFallback(RandomSource random, int[] masks) {
        Arrays.fill(masks, 0);
        for (int x = 0; x < GRID_SIZE - 1; x++) {
            connect(masks, x, x + 1, 1);
        }
        for (int y = 0; y < GRID_SIZE - 2; y++) {
            connect(masks, y * GRID_SIZE + (GRID_SIZE - 1), (y + 1) * GRID_SIZE + (GRID_SIZE - 1), 2);
        }

        addBranches(random, masks, 0.15f);
        // Cut the goal tile off if the branches happened to reach it.
        if (connectedMasks(masks)) {
            masks[TILE_COUNT - 1] = 0;
            // Tiles 19 and 23 are the goal's only neighbours; clearing their facing bits keeps
            // every opening matched after the goal's own mask is zeroed.
            masks[TILE_COUNT - GRID_SIZE - 1] &= ~SOUTH;
            masks[TILE_COUNT - 2] &= ~EAST;
        }
    }

    /**
     * Each qualifying visited tile is listed once (break), so the pick is uniform over tiles;
     * returns -1 when every visited tile is boxed in.
     */
    private static int findVisitedWithUnvisitedNeighbor(RandomSource random, boolean[] visited) {
        List<Integer> options = new ArrayList<>();
        for (int index = 0; index < TILE_COUNT; index++) {
            if (!visited[index])
                continue;

            int x = index % GRID_SIZE;
            int y = index / GRID_SIZE;
            for (int direction = 0; direction < DIRECTIONS.length; direction++) {
                int nx = x + DX[direction];
                int ny = y + DY[direction];
                if (inside(nx, ny) && !visited[ny * GRID_SIZE + nx]) {
                    options.add(index);
                    break;
                }
            }
        }

        if (options.isEmpty())
            return -1;
        return options.get(random.nextInt(options.size()));
    }

    /**
     * Same corner-to-corner search as connected, but over raw masks with every tile treated as
     * revealed; used while building mazes.
     */
    private static boolean connectedMasks(int[] masks) {
        boolean[] visited = new boolean[TILE_COUNT];
        int[] queue = new int[TILE_COUNT];
        int head = 0;
        int tail = 1;
        visited[0] = true;
        queue[0] = 0;

        while (head < tail) {
            int index = queue[head++];
            if (index == TILE_COUNT - 1)
                return true;

            int x = index % GRID_SIZE;
            int y = index / GRID_SIZE;
            for (int d = 0; d < DIRECTIONS.length; d++) {
                int nx = x + DX[d];
                int ny = y + DY[d];
                if (!inside(nx, ny) || (masks[index] & DIRECTIONS[d]) == 0)
                    continue;

                int next = ny * GRID_SIZE + nx;
                if (visited[next] || (masks[next] & OPPOSITES[d]) == 0)
                    continue;
                visited[next] = true;
                queue[tail++] = next;
            }
        }
        return false;
    }

    /**
     * direction is an index 0–3 into DIRECTIONS, not a bit value. Both tiles get their facing bit,
     * and OR makes repeated links harmless.
     */
    private static void connect(int[] masks, int from, int to, int direction) {
        masks[from] |= DIRECTIONS[direction];
        masks[to] |= OPPOSITES[direction];
    }

    /**
     * Does no bounds check; callers pass only directions already tested with inside.
     */
    private static int neighbor(int index, int direction) {
        int x = index % GRID_SIZE;
        int y = index / GRID_SIZE;
        return (y + DY[direction]) * GRID_SIZE + (x + DX[direction]);
    }

    private static boolean inside(int x, int y) {
        return x >= 0 && x < GRID_SIZE && y >= 0 && y < GRID_SIZE;
    }
}
