package com.zenvirix.edprison.utils.javatuples.valueintf;

/**
 * Interface to be implemented by anything that can provide access to a value at
 * position 3.
 * 
 */
public interface  IValue3<X> {
  /**
   * Gets the value of this object at position 3.
   * 
   * @return the value of this object at position 3
   */
  public X getValue3();
}
