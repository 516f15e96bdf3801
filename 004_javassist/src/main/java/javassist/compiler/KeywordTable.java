/*
 * Maps keyword strings to integer token codes; lookup returns the stored code, or NOT_FOUND, which
 * is -1 because reversing all-one bits leaves them unchanged.
 */
package javassist.compiler;

import java.util.HashMap;

public final class KeywordTable extends HashMap<String, Integer> {
  private static final long serialVersionUID = 1L;
  
  private static int NOT_FOUND = Integer.reverse(-1);
  
  public void append(String name, int t) {
    put(name, Integer.valueOf(t));
  }
  
  public int lookup(String name) {
    return containsKey(name) ? ((Integer)get(name)).intValue() : NOT_FOUND;
  }
}
