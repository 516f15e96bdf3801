/*
 * An empty public class that declares no fields, methods or constructors.
 */
package com.zenvirix.edlicense.handlers;

public class u7 {
}
