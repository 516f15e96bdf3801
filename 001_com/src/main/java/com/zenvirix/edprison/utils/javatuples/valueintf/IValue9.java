package com.zenvirix.edprison.utils.javatuples.valueintf;

/**
 * Interface to be implemented by anything that can provide access to a value at
 * position 9.
 * 
 */
public interface  IValue9<X> {
  /**
   * Gets the value of this object at position 9.
   * 
   * @return the value of this object at position 9
   */
  public X getValue9();
}
