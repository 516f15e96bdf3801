/*
 * An empty public class that declares no fields, methods or constructors.
 */
package com.zenvirix.edlicense.utils.y012;

public class m3 {
}
