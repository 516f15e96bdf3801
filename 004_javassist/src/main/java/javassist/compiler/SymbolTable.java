package javassist.compiler;

import java.util.HashMap;

import javassist.compiler.ast.Declarator;

/**
 * Compile-time symbol table.
 * The key is a name of a symbol and the value is its declarator.
 */
public final class SymbolTable extends HashMap<String, Declarator> {
	private static final long serialVersionUID = 1L;
	private SymbolTable parent;

	/**
	 * Adds or replaces a binding in this table only; the parent tables are not changed.
	 */
	public void append(String symbol, Declarator value) {
		put(symbol, value);
	}

	/**
     * Creates a symbol table.
     */
    public SymbolTable() {
        this(null);
    }

    /**
     * Creates a child symbol table.  The parent table is the given table.
     */
    public SymbolTable(SymbolTable parent) {
        super();
        this.parent = parent;
    }

    /**
     * Looks for a variable with the given name.  If this table is a child,
     * it delegates the lookup to the parent table if not found.
     *
     * @return  null if the variable is not found.
     */
    public Declarator lookup(String name) {
        // Names in this table shadow the same names in the parent tables.
        Declarator found = get(name);
        if (found == null && parent != null)
            return parent.lookup(name);
        else
            return found;
    }

    /**
     * Returns the parent table.  It never returns null if this
     * is a child table.
     */
    public SymbolTable getParent() {
        return parent;
    }
}
