package com.zenvirix.edprison.utils.javatuples.valueintf;

/**
 * Interface to be implemented by anything that can provide access to a label.
 * 
 */
public interface IValueLabel<X> {
  /**
   * Gets the label.
   * 
   * @return the label
   */
  public X getLabel();
}
