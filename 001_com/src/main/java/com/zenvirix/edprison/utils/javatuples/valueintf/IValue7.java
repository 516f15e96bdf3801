package com.zenvirix.edprison.utils.javatuples.valueintf;

/**
 * Interface to be implemented by anything that can provide access to a value at
 * position 7.
 * 
 */
public interface  IValue7<X> {
  /**
   * Gets the value of this object at position 7.
   * 
   * @return the value of this object at position 7
   */
  public X getValue7();
}
