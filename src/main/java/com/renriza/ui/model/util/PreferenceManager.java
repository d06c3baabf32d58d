package com.renriza.ui.model.util;

import java.util.prefs.Preferences;

/**
 * PreferenceManager handles remembering screen location and size on
 * a per-user basis.  This can be used anywhere in the UI, it is not
 * limited to the project scope.
 */
public class PreferenceManager {
  private Preferences prefs = null;
  static PreferenceManager instance;

  public static final String STACK_TRACE_DIALOG = "STACK_TRACE_DIALOG";
  public static final String REQUEST_DIALOG = "REQUEST_DIALOG";
  public static final String RESPONSE_DIALOG = "RESPONSE_DIALOG";
  public static final String ABSTRACT_DIALOG = "ABSTRACT_DIALOG";
  public static final String RULEPACK_UPDATE_DIALOG = "RULEPACK_UPDATE_DIALOG";
  public static final String STATUS_DIALOG = "STATUS_DIALOG";
  public static final String WARNINGS_DIALOG = "WARNINGS_DIALOG";

  private static final String XPOS = "XPOS";
  private static final String YPOS = "YPOS";
  private static final String WIDTH = "WIDTH";
  private static final String HEIGHT ="HEIGHT";

  private PreferenceManager() {
    // All dialogs share the per-user node for this class's package. Each dialog name gets its own
    // child node below it.
    prefs = Preferences.userNodeForPackage(this.getClass());
  }

  public static PreferenceManager getInstance() {
    if (instance==null) instance = new PreferenceManager();
    return instance;
  }

  /**
   * Get the location and size of the specified component.
   * @param dialog Name to refer to this component as
   * @param defaultX Default X position to use if not in Preferences
   * @param defaultY Default Y position to use if not in Preferences
   * @param defaultW Default width to use if not in Preferences
   * @param defaultH Default height to use if not in Preferences
   * @return array of positions values, in order X,Y,Width, Height
   */
  public int[] getLocationAndSize(String dialog, int defaultX, int defaultY, int defaultW, int defaultH) {
    // node creates the child if it is absent. A name containing '/' is taken as a path of nested
    // nodes.
    Preferences controlPrefs = prefs.node(dialog);

    // Each value falls back to its default when the key is missing or not a valid int.
    int x = controlPrefs.getInt(XPOS, defaultX);
    int y = controlPrefs.getInt(YPOS, defaultY);
    int w = controlPrefs.getInt(WIDTH, defaultW);
    int h = controlPrefs.getInt(HEIGHT, defaultH);
    return new int[] {x,y,w,h};
  }

  /**
   * Store the location and size of the specified component.
   * @param dialog Name to refer to this component as
   * @param x X position to store for this component
   * @param y Y position to store for this component
   * @param w Width to store for this component
   * @param h Height to store for this component
   */
  public void storeLocationAndSize(String dialog, int x, int y, int w, int h) {
    Preferences controlPrefs = prefs.node(dialog);
    // The four values are put without an explicit flush. Persisting them is left to the
    // Preferences backing store.
    controlPrefs.putInt(XPOS,x);
    controlPrefs.putInt(YPOS,y);
    controlPrefs.putInt(WIDTH,w);
    controlPrefs.putInt(HEIGHT,h);
  }

}
