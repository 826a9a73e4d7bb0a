package kd.epm.eb.common.utils;

/**
 * Gathers the steps of a piece of work for one log line: each step with the milliseconds since the
 * start, and plain notes.
 */
public class LogStats {

    /**
     * Timing starts when the object is built, not at the first step.
     */
    private final long start = System.currentTimeMillis();
    private final StringBuilder text;

    public LogStats(String title) {
        this.text = new StringBuilder(title);
    }

    /**
     * A step, with the time it was reached.
     */
    public void add(String step) {
        // Times add up from the start: steps at 5ms and 12ms mean the second step took 7ms.
        text.append(" | ").append(step).append(" (").append(System.currentTimeMillis() - start).append("ms)");
    }

    /**
     * A note.
     */
    public void addInfo(String info) {
        text.append(" | ").append(info);
    }

    @Override
    public String toString() {
        return text.toString();
    }
}
