/*
 * Event object pairing an int eventType with the ReadWeekTaskItem it concerns.
 */
package com.evlavio.aixuexi.bean;

public class TaskEvent {
	public int eventType;

	public ReadWeekTaskItem item;

	public TaskEvent(int eventType, ReadWeekTaskItem item)
	{
		this.eventType = eventType;
		this.item = item;
	}
}
