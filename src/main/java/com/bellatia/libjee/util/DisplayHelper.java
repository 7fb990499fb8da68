/*
 * Adds nothing, so Platform's static helpers can also be reached through this name.
 */
package com.bellatia.libjee.util;

public class DisplayHelper extends Platform {

}
