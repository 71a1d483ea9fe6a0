/*
 * Subclasses Gson's TypeToken to capture the generic type List<DisplayServiceType>, so getType()
 * can tell Gson to build that list from JSON.
 */
package com.calrivan.full.adapter;

import com.calrivan.full.entities.DisplayServiceType;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public class DisplayServiceTypeListToken extends TypeToken<List<DisplayServiceType>> {
}
