/*
 * An empty public class that declares no fields, methods or constructors.
 */
package com.zenvirix.edlicense.manager;

public class a8 {
}
