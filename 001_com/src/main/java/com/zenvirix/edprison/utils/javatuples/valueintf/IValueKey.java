package com.zenvirix.edprison.utils.javatuples.valueintf;

/**
 * Interface to be implemented by anything that can provide access to a key.
 * 
 */
public interface IValueKey<X> {
  /**
   * Gets the key.
   * 
   * @return the key
   */
  public X getKey();
}
