package com.zenvirix.edprison.utils.javatuples.valueintf;

/**
 * Interface to be implemented by anything that can provide access to a value at
 * position 4.
 * 
 */
public interface  IValue4<X> {
  /**
   * Gets the value of this object at position 4.
   * 
   * @return the value of this object at position 4
   */
  public X getValue4();
}
