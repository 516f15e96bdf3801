/*
 * Creates a Person and stores its name and whether it is a Metalevel in jobs.person, so a run
 * shows whether the class was made reflective.
 */
package javassist.jobs;

import javassist.tools.reflect.Metalevel;

/** A program made reflective by tools.reflect. */
public class Person {
    private final String name;

    public Person(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public static void main(String[] args) {
        Person person = new Person(args[0]);
        System.setProperty("jobs.person", person.getName() + ":" + (((Object) person) instanceof Metalevel));
    }
}
