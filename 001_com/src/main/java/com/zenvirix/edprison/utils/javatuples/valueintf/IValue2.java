package com.zenvirix.edprison.utils.javatuples.valueintf;

/**
 * Interface to be implemented by anything that can provide access to a value at
 * position 2.
 * 
 */
public interface  IValue2<X> {
  /**
   * Gets the value of this object at position 2.
   * 
   * @return the value of this object at position 2
   */
  public X getValue2();
}
