/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.norrotia.locker.utils;

public class Pattern
{
}
