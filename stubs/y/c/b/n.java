package y.c.b;

/**
 * Stand-in for the host editor's export plug-in base (obfuscated <code>y.c.b.n</code>): its settings,
 * the export view set-up, and the write through the handler that {@link #ib()} returns.
 */
public abstract class n {
  /** The <code>VIEWPORT</code> item: export what the original view shows instead of the whole graph. */
  public static final String CLIP_TO_VIEW_KEY = "CLIP_TO_VIEW";
  private static final int MARGIN = 10;

  private final String name;
  private y.f.xd settings;
  private y.view.ic graph;
  private y.view.u view;
  private java.io.OutputStream out;

  /**
   * Creates a plug-in.
   * @param name the name of the format, also the name of the settings.
   */
  protected n(final String name) {
    this.name = name;
  }

  /**
   * A host setting; the stand-in has no use for it.
   * @param value the setting.
   */
  protected void c(final byte value) {
  }

  /**
   * A host setting; the stand-in has no use for it.
   * @param value the setting.
   */
  protected void b(final boolean value) {
  }

  /**
   * Returns the name of this plug-in.
   * @return the name.
   */
  public String l() {
    return name;
  }

  /**
   * Returns the settings, made by {@link #s()} on first use.
   * @return the settings.
   */
  public y.f.xd d() {
    if (settings == null) {
      settings = s();
    }
    return settings;
  }

  /**
   * Creates the settings.
   * @return the settings.
   */
  protected abstract y.f.xd s();

  /**
   * Adds the <code>VIEWPORT</code> defaults.
   * @param settings the settings.
   */
  protected void f(final y.f.xd settings) {
    settings.c(CLIP_TO_VIEW_KEY, false);
  }

  /**
   * Returns the handler that writes the graph.
   * @return the handler.
   */
  public abstract k ib();

  /**
   * Returns the graph being exported.
   * @return the graph.
   */
  protected y.view.ic m() {
    return graph;
  }

  /**
   * Returns the view that the export started from.
   * @return the view.
   */
  protected y.view.u f() {
    return view;
  }

  /**
   * Sets the export view up to show the whole graph, or what the original view shows if
   * {@link #CLIP_TO_VIEW_KEY} is set.
   * @param exportView the export view.
   * @param original the original view.
   */
  protected void b(final y.view.u exportView, final y.view.u original) {
    if (d().q(CLIP_TO_VIEW_KEY)) {
      exportView.setSize(original.getSize());
      exportView.a(original.kd());
      exportView.c(original.ac().x, original.ac().y);
    } else {
      final java.awt.geom.Rectangle2D bounds = graph.a();
      exportView.setSize((int) Math.ceil(bounds.getWidth()) + 2 * MARGIN, (int) Math.ceil(bounds.getHeight()) + 2 * MARGIN);
      exportView.a(1);
      exportView.d(bounds.getX() - MARGIN, bounds.getY() - MARGIN);
    }
  }

  /**
   * Writes the graph through the handler.
   */
  protected void q() {
    try {
      ib().b(graph, out);
    } catch (java.io.IOException e) {
      throw new java.io.UncheckedIOException(e);
    }
  }

  /**
   * Runs this plug-in on the graph's current view, as the host does when the user exports.
   * @param graph the graph.
   * @param out the stream to write to.
   */
  public void a(final y.view.ic graph, final java.io.OutputStream out) {
    this.graph = graph;
    this.view = graph.nc();
    this.out = out;
    q();
  }
}
