package com.cryptomorin.xseries.abstractions;

/**
 * Material abstraction, allows the use and testing of unsupported versions.
 */
public interface Material
{
	/**
	 * Name of the material.
	 *
	 * @return name of the material.
	 */
	String name();
	
	/**
	 * Whether the material is supported on the current version.
	 *
	 * @return whether the material is supported.
	 */
	boolean isSupported();

	/**
	 * Returns the first argument if the material is supported.
	 * Otherwise {@code other} will be returned.
	 *
	 * @param other the other material.
	 * @return first argument if it's supported, otherwise the other material.
	 */
	default Material or(Material other)
	{
		// The fallback is returned as is, even when it is unsupported too, so callers chaining
		// several or() calls get the last one.
		return isSupported() ? this : other;
	}

	/**
	 * Redeclared so that implementations compare by material, which lets them serve as map keys
	 * and in equality checks.
	 */
	@Override
	boolean equals(Object obj);
	
	@Override
	int hashCode();
}
