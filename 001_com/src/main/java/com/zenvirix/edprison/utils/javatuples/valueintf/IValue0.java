package com.zenvirix.edprison.utils.javatuples.valueintf;

/**
 * Interface to be implemented by anything that can provide access to a value at
 * position 0.
 * 
 */
public interface  IValue0<X> {
  /**
   * Gets the value of this object at position 0.
   * 
   * @return the value of this object at position 0
   */
  public X getValue0();
}
