package javassist.jobs;

import javassist.tools.rmi.ObjectImporter;

/** A program that calls the exported Counter through its stub. */
public class RmiClient {
    public static void main(String[] args) throws Exception {
        ObjectImporter importer = new ObjectImporter("127.0.0.1", Integer.parseInt(args[0]));
        Counter counter = (Counter) importer.getObject("counter");
        // Java evaluates left to right, so add(5) reaches the remote Counter before add(2).
        System.setProperty("jobs.rmi", counter.add(5) + "," + counter.add(2));
    }
}
