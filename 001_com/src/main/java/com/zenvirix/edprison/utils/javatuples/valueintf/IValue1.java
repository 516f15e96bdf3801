package com.zenvirix.edprison.utils.javatuples.valueintf;

/**
 * Interface to be implemented by anything that can provide access to a value at
 * position 1.
 * 
 */
public interface  IValue1<X> {
  /**
   * Gets the value of this object at position 1.
   * 
   * @return the value of this object at position 1
   */
  public X getValue1();
}
