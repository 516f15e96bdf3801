package javassist.jobs;

/** An object exported by the rmi AppletServer. */
public class Counter {
    /**
     * This is a running total, so each answer depends on every earlier add.
     */
    private int total;

    public int add(int n) {
        total += n;
        return total;
    }
}
