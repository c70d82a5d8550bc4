/*
 * Declares no members; GameOffer names this class as an explicit Intent target.
 */
package com.selvoro.marketing;

public class Millennial {
}
