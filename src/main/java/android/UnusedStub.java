/*
 * An empty public class with no fields, methods or constructors.
 */
package android;

public class UnusedStub {
}
