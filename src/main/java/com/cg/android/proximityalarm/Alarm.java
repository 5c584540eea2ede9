/*
 * A plain data holder for one proximity alarm: its ids, name, description, map location, radius,
 * distance, active, deleted and triggered flags, and last trigger time. The fields have no logic
 * and no validation, and each setter simply overwrites its field.
 */
package com.cg.android.proximityalarm;

import com.google.android.maps.GeoPoint;

public class Alarm {
	private int alarmId = 0;
	private int userId = 0;
	private String name = null;
	private String desc = null;
	private GeoPoint loc = null;
	private int radius = 0;
	/**
	 * The distance starts at 10000 rather than 0, so an alarm whose distance was never set does
	 * not read as being at its location.
	 */
	private float dist = 10000;
	/**
	 * These flags are boxed but are only written through primitive setters, so the unboxing in the
	 * getters always has a value.
	 */
	private Boolean isActive = true;
	private Boolean isDeleted = false;
	private Boolean isTriggered = false;
	private double lastTriggered = 0.0;
	
	public int getAlarmId() {
		return alarmId;
	}
	public int getUserId() {
		return userId;
	}
	public String getName() {
		return name;
	}
	public String getDesc() {
		return desc;
	}
	public GeoPoint getLoc() {
		return loc;
	}
	public int getRadius() {
		return radius;
	}
	public float getDistance() {
		return dist;
	}
	public boolean getIsActive() {
		return isActive;
	}
	public boolean getIsDeleted() {
		return isDeleted;
	}
	public boolean getIsTriggered() {
		return isTriggered;
	}
	public double getLastTriggered() {
		return lastTriggered;
	}
	public void setAlarmId(int id) {
		alarmId = id;
	}
	public void setUserId(int id) {
		userId = id;
	}
	public void setName(String s) {
		name = s;
	}
	public void setDesc(String s) {
		desc = s;
	}
	public void setLoc(GeoPoint p) {
		loc = p;
	}
	public void setRadius(int r) {
		radius = r;
	}
	public void setDistance(float f) {
		dist = f;
	}
	public void setIsActive(boolean b) {
		isActive = b;
	}
	public void setIsDeleted(boolean b) {
		isDeleted = b;
	}
	public void setIsTriggered(boolean b) {
		isTriggered = b;
	}
	public void setLastTriggered(double d) {
		lastTriggered = d;
	}
}
