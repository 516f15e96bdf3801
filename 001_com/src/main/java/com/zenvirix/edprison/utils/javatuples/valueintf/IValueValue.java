package com.zenvirix.edprison.utils.javatuples.valueintf;

/**
 * Interface to be implemented by anything that can provide access to a value
 * associated with a key or label.
 * 
 */
public interface IValueValue<X> {
  /**
   * Gets the value associated with the key or label.
   * 
   * @return the value associated with the key or label
   */
  public X getValue();
}
