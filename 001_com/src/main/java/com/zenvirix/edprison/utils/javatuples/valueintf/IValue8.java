package com.zenvirix.edprison.utils.javatuples.valueintf;

/**
 * Interface to be implemented by anything that can provide access to a value at
 * position 8.
 * 
 */
public interface  IValue8<X> {
  /**
   * Gets the value of this object at position 8.
   * 
   * @return the value of this object at position 8
   */
  public X getValue8();
}
