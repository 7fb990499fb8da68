/*
 * An empty class with no fields or methods.
 */
package com.bellatia.libjee.utils;

public class Placeholder {
}
