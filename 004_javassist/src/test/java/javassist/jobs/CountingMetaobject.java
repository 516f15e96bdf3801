/*
 * Records the name of each method call it traps in the jobs.trapped system property, then lets the
 * Metaobject base class carry out the call, so the property holds the last one.
 */
package javassist.jobs;

import javassist.tools.reflect.Metaobject;

/** A metaobject that notes the last method it trapped. */
public class CountingMetaobject extends Metaobject {
    public CountingMetaobject(Object self, Object[] args) {
        super(self, args);
    }

    @Override
    public Object trapMethodcall(int identifier, Object[] args) throws Throwable {
        System.setProperty("jobs.trapped", getMethodName(identifier));
        return super.trapMethodcall(identifier, args);
    }
}
