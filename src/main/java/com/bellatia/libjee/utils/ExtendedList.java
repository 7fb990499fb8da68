/*
 * An ArrayList subclass that adds no members of its own.
 */
package com.bellatia.libjee.utils;

import java.util.ArrayList;

public class ExtendedList<E> extends ArrayList<E> {

}
