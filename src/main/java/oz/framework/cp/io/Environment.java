package oz.framework.cp.io;

/**
 * What a client tells of itself: its viewer type, and the kind of viewer it really is (one of
 * the viewer codes of LicenseManager).
 */
public class Environment {

  private int viewerType;
  private int rViewerType;

  public Environment(int viewerType, int rViewerType) {
    this.viewerType = viewerType;
    this.rViewerType = rViewerType;
  }

  public int getViewerType() {
    return viewerType;
  }

  public int getRViewerType() {
    return rViewerType;
  }
}
