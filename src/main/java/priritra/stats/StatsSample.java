/*
 * Immutable: the three values are fixed by the constructor and read through public final fields.
 */
package priritra.stats;

/**
 * One reading of the process counters the crash context keeps: CPU time in ms, used heap bytes
 * and live thread count.
 */
public class StatsSample {
    public final long cpuTimeMs;
    public final long usedHeapBytes;
    public final long threadCount;

    public StatsSample(long cpuTimeMs, long usedHeapBytes, long threadCount) {
        this.cpuTimeMs = cpuTimeMs;
        this.usedHeapBytes = usedHeapBytes;
        this.threadCount = threadCount;
    }
}
