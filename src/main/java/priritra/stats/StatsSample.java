package priritra.stats;

/**
 * One reading of the process counters the crash context keeps: CPU time in ms, used heap bytes
 * and live thread count.
 */
public class StatsSample {
    public final long statA;
    public final long statB;
    public final long statC;

    public StatsSample(long statA, long statB, long statC) {
        this.statA = statA;
        this.statB = statB;
        this.statC = statC;
    }
}
