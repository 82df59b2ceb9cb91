/*
 * Defines a fixed ladder of Rank constants, each holding a level and a terminal flag. RANKS holds
 * them so that next() can step forward by indexing with level plus one. precedes compares two
 * ranks by level and uses the terminal flag to break ties.
 */
package app.model;

public class Rank {

    public static final Rank RANK_0 = new Rank(0, false);

    public static final Rank RANK_1 = new Rank(1, true);

    public static final Rank RANK_2 = new Rank(2, false);

    public static final Rank RANK_3 = new Rank(3, true);

    public static final Rank RANK_4 = new Rank(4, false);

    public static final Rank RANK_5 = new Rank(5, true);

    public static final Rank RANK_6 = new Rank(6, false);

    public static final Rank RANK_7 = new Rank(7, true);

    public static final Rank RANK_8 = new Rank(8, false);

    public static final Rank RANK_9 = new Rank(9, true);

    public static final Rank RANK_10A = new Rank(10, false);

    public static final Rank RANK_10B = new Rank(10, true);

    /**
     * next() relies on this order. Indexes 0 to 9 must hold the ranks of those levels, and
     * RANK_10B must sit at index 11, right after RANK_10A.
     */
    public static final Rank[] RANKS = new Rank[]{
            RANK_0,
            RANK_1,
            RANK_2,
            RANK_3,
            RANK_4,
            RANK_5,
            RANK_6,
            RANK_7,
            RANK_8,
            RANK_9,
            RANK_10A,
            RANK_10B
    };

    public final boolean terminal;

    public final int level;

    public Rank(int level, boolean terminal) {
        this.level = level;
        this.terminal = terminal;
    }

    /**
     * A lower level always precedes. At equal levels, the result is true when this rank is
     * non-terminal or is RANK_9. For example, RANK_10A.precedes(RANK_10B) is true, while
     * RANK_3.precedes(RANK_3) is false.
     */
    public boolean precedes(Rank rank) {
        return this.level < rank.level || (!this.terminal || RANK_9 == this) && this.level == rank.level;
    }

    /**
     * Terminal ranks return themselves. Non-terminal ranks move to RANKS[level + 1], so RANK_4
     * gives RANK_5 and RANK_10A gives RANKS[11], which is RANK_10B.
     */
    public Rank next() {
        return this.terminal ? this : RANKS[this.level + 1];
    }

}
