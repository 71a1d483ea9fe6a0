/*
 * Declares a result type with no fields, methods or behaviour.
 */
package com.calrivan.full.entities;

public class H5AgentResult {
}
