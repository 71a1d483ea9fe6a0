package com.calrivan.full.adapter;

import com.calrivan.full.entities.DisplayServiceType;

import reflection.TypeCapture;

import java.util.List;

public class DisplayServiceTypeListToken extends TypeCapture<List<DisplayServiceType>> {
}
