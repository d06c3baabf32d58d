/*
 * Defines a fixed set of project change kinds as shared constants, passed with the project to
 * ProjectStateListener.notify. The private constructor makes these constants the only instances,
 * so they can be compared by reference. toString returns the label given at construction, which is
 * not always the field name.
 */
package com.renriza.ui.model.util;

public class ProjectChangeEvent {
  public static final ProjectChangeEvent OPENED = new ProjectChangeEvent("OPENED");
  public static final ProjectChangeEvent CLOSED = new ProjectChangeEvent("CLOSED");
  public static final ProjectChangeEvent UPDATED = new ProjectChangeEvent("UPDATED");
  public static final ProjectChangeEvent FOLDERS_CHANGED = new ProjectChangeEvent("FOLDERS_CHANGED");
  public static final ProjectChangeEvent SAVE_STATE_CHANGED = new ProjectChangeEvent("SAVE_STATE_CHANGED");
  public static final ProjectChangeEvent FILTERS_INITIALIZED = new ProjectChangeEvent("FILTERS_INITIALIZED");
  /**
   * Prints as FILTERS_CHANGED.
   */
  public static final ProjectChangeEvent FILTER_SETS_CHANGED = new ProjectChangeEvent("FILTERS_CHANGED");
  public static final ProjectChangeEvent USER_TAGS_CHANGED = new ProjectChangeEvent("USER_TAGS_CHANGED");
  public static final ProjectChangeEvent UPDATE_STARTED = new ProjectChangeEvent("UPDATE_STARTED");
  /**
   * Prints as OPENING.
   */
  public static final ProjectChangeEvent START_OPENING = new ProjectChangeEvent("OPENING");

  private final String myName;

  private ProjectChangeEvent(String name) {
    myName = name;
  }

  @Override
  public String toString() {
    return myName;
  }
}
