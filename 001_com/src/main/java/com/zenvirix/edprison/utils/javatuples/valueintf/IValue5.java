package com.zenvirix.edprison.utils.javatuples.valueintf;

/**
 * Interface to be implemented by anything that can provide access to a value at
 * position 5.
 * 
 */
public interface  IValue5<X> {
  /**
   * Gets the value of this object at position 5.
   * 
   * @return the value of this object at position 5
   */
  public X getValue5();
}
