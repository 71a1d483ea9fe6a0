/*
 * Declares no members, so instances carry nothing beyond what Object provides.
 */
package com.calrivan.full.entities.v2;

public class ObjDTO {
}
