package com.zenvirix.edprison.utils.javatuples.valueintf;

/**
 * Interface to be implemented by anything that can provide access to a value at
 * position 6.
 * 
 */
public interface  IValue6<X> {
  /**
   * Gets the value of this object at position 6.
   * 
   * @return the value of this object at position 6
   */
  public X getValue6();
}
