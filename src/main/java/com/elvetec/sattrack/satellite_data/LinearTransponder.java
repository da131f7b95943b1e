/*
 * Declares an empty class with no fields or methods, so an instance carries no data.
 */
package com.elvetec.sattrack.satellite_data;

public class LinearTransponder {
}
