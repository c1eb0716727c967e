package app.export.base;

/**
 * Abstract base class for image export plugins.
 */
public abstract class ImageExportBase extends y.c.b.n {

  static final protected java.lang.String SELECTION_PAINTING_KEY = "SELECTION_PAINTING";
  static final protected java.lang.String IMAGE_KEY = "IMAGE";

  protected ImageExportBase(java.lang.String formatName) {
    super(formatName);
    this.c((byte) 0);
    this.b(false);
  }

  /**
   * Adds plugin specific default settings to the given <code>xd</code>.
   * This particular implementation merely adds the <code>SELECTION_PAINTING</code>
   * key with the default value <code>false</code>.
   * @param settings the <code>xd</code> to which the default settings for this exporter should be added.
   */
  protected void addPaintingDefaults(final y.f.xd settings) {
    settings.c(SELECTION_PAINTING_KEY, false);
  }

  /**
   * Applies paint modes for the current settings of <code>SELECTION_PAINTING_KEY</code>.
   */
  protected void applyPaintModes() {
    // When selection painting is on, only y.view.lf.o is set; otherwise y.view.lf.o and
    // y.view.lf.h are both set.
    if (d().q(SELECTION_PAINTING_KEY)) {
      ((app.export.pdf.VectorGraphicsExporter) ib()).setPaintMode(y.view.lf.o);
    } else {
      ((app.export.pdf.VectorGraphicsExporter) ib()).setPaintModes(y.view.lf.o, y.view.lf.h);
    }
  }

  /**
   * Creates and configures a new <code>xd</code> for this exporter.
   * This particular implementation adds the inherited defaults after <code>VIEWPORT</code>
   * and {@link #addPaintingDefaults(y.f.xd)} after {@link #IMAGE_KEY}.
   */
  protected y.f.xd s() {
    final y.f.xd settings = new y.f.xd(l());
    settings.o("VIEWPORT");
    f(settings);
    settings.o(IMAGE_KEY);
    addPaintingDefaults(settings);
    return settings;
  }

  /**
   * Order matters here: the export view is set up, paint modes and the background renderer are
   * configured, and only then does super.q() run. After super.q() the renderer is bound back to
   * the original view and graph.b receives the original view.
   */
  protected void q() {
    final app.export.pdf.VectorGraphicsExporter exporter = (app.export.pdf.VectorGraphicsExporter) ib();
    // export through a temporary view and switch back to the original view afterwards
    final y.view.ic graph = m();
    final y.view.u exportView = exporter.createExportView(graph);

    final y.view.u originalView = this.f();

    graph.b(exportView);
    b(exportView, originalView);
    exportView.c(originalView.od());

    applyPaintModes();

    final y.view.ec backgroundRenderer = originalView.gc();
    if (backgroundRenderer instanceof y.view.if_) {
      final y.view.if_ boundRenderer = (y.view.if_) backgroundRenderer;
      // The background renderer is bound to the export view only for the duration of super.q() and
      // is bound back right after.
      boundRenderer.b(exportView);
      exportView.c(boundRenderer);
      super.q();
      boundRenderer.b(originalView);
    } else {
      super.q();
    }

    graph.d(graph.nc());
    graph.b(originalView);
  }
}
