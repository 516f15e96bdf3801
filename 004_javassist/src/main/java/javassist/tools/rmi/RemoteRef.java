package javassist.tools.rmi;

import java.io.Serializable;

/**
 * Remote reference to a remote object.
 * <br>
 * It is a data structure containing an id number of the
 * <code>remote</code> object and the name of the class
 * of the remote object.
 */
public class RemoteRef implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * The id number of the <code>remote</code> object.
     */
    public int oid;
    /**
     * The class name of the remote object. The one-argument constructor leaves it null.
     */
    public String classname;

    /**
     * Constructs a <code>RemoteRef</code> instance.
     *
     * @param i     the object id
     * @param name  the name of the class of the remote object.
     */
    public RemoteRef(int i, String name) {
        oid = i;
        classname = name;
    }

    /**
     * Constructs a <code>RemoteRef</code> instance.
     *
     * @param i     the object id
     */
    public RemoteRef(int i) {
        oid = i;
        classname = null;
    }
}
