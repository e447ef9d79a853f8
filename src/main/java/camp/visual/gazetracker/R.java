package camp.visual.gazetracker;

public final class R {

  private R() { /* ignore for constant value */ }

  public static final class drawable {
    public static final int notify_panel_notification_icon_bg = 0x7f010000;

    private drawable() {}
  }

  public static final class id {
    public static final int title                       = 0x7f020014;

    private id() {};
  }

}
