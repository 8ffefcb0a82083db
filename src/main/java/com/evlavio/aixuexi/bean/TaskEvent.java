package com.evlavio.aixuexi.bean;

public class TaskEvent {
	public int eventType;

	public ReadWeekTaskItem e;

	public TaskEvent(int eventType, ReadWeekTaskItem e)
	{
		this.eventType = eventType;
		this.e = e;
	}
}
