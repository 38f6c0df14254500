/*
 * Declares an empty class with no fields and no methods.
 */
package com.obvarel.passenger.model;

public class Placeholder {
}
