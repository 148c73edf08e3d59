/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.welvavan.cooperationproducer.data;

public class DataPlaceholder {

}
