/*
 * Event object carrying only an int eventType, which the constructor sets.
 */
package com.evlavio.aixuexi.bean;

public class MainEvent {
  public int eventType;

  public MainEvent(int eventType)
  {
    this.eventType = eventType;
  }

}
