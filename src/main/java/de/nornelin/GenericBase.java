/*
 * Empty public class with no fields or methods, so it defines no behaviour.
 */
package de.nornelin;

public class GenericBase {
}
