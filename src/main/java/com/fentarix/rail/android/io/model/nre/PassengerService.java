/*
 * Declares an empty class with no fields or methods, only the implicit default constructor.
 */
package com.fentarix.rail.android.io.model.nre;

public class PassengerService {
}
