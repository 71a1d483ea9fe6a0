/*
 * A result type that declares no fields or methods of its own.
 */
package com.calrivan.full.entities;

public class AlipayAppResult {
}
