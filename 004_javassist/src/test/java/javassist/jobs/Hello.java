package javassist.jobs;

/** A program the library's loaders and the Viewer run. */
public class Hello {
    public static void main(String[] args) {
        // A system property carries the result to a test that runs this under another loader;
        // args[0] must be given.
        System.setProperty("jobs.hello", "ran " + args[0]);
        System.out.println(System.getProperty("jobs.hello"));
    }
}
