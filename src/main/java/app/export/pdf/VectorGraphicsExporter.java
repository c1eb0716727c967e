package app.export.pdf;

/**
 * Base class of the exporters that write the current view of a graph through a FreeHEP
 * VectorGraphics 2D API implementation.
 */
public abstract class VectorGraphicsExporter extends y.c.b.k {
  /**
   * Empty until a setter is called, so by default the view paints with no paint modes.
   */
  private y.view.lf[] paintModes = new y.view.lf[0];

  /**
   * Returns the name of the format that this exporter writes.
   * @return the format name.
   */
  public abstract String getFormatName();

  /**
   * Creates the temporary view through which the given graph is exported.
   * @param graph the graph to export.
   * @return a new view of the graph.
   */
  public y.view.u createExportView(final y.view.ic graph) {
    return new y.view.u(graph);
  }

  /**
   * Sets the paint mode handed to the view's painting.
   * @param paintMode the paint mode.
   */
  public void setPaintMode(final y.view.lf paintMode) {
    this.paintModes = new y.view.lf[]{paintMode};
  }

  /**
   * Sets the paint modes handed to the view's painting.
   * @param paintMode the first paint mode.
   * @param otherPaintMode the second paint mode.
   */
  public void setPaintModes(final y.view.lf paintMode, final y.view.lf otherPaintMode) {
    this.paintModes = new y.view.lf[]{paintMode, otherPaintMode};
  }

  /**
   * Exports the current view of the given graph, painted with the paint modes set on this exporter.
   * @param graph the graph.
   * @param out the stream to write to.
   * @throws java.io.IOException if writing fails.
   */
  public void b(final y.view.ic graph, final java.io.OutputStream out) throws java.io.IOException {
    // Exports the graph's current view, not a view from createExportView. The page size is that
    // view's size.
    final y.view.u view = graph.nc();
    view.b(paintModes);
    try {
      exportPages(createGraphics(out, view.getSize()), view);
    } finally {
      // Runs even when writing throws, so the view is never left with this exporter's modes. It is
      // set to no modes, not to the modes the view had before.
      view.b(new y.view.lf[0]);
    }
  }

  /**
   * Writes one page. startExport must come before the painting and endExport after it, because
   * endExport finishes the document.
   */
  void exportPages(org.freehep.graphics2d.AbstractVectorGraphics g, y.view.u view) throws java.io.IOException {
    g.startExport();
    view.l(g);
    g.endExport();
  }

  abstract org.freehep.graphics2d.AbstractVectorGraphics createGraphics(java.io.OutputStream out, java.awt.Dimension dim);
}
