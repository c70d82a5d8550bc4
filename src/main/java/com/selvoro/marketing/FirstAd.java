/*
 * Declares a public class with no fields, constructors or methods.
 */
package com.selvoro.marketing;

public class FirstAd {
}
