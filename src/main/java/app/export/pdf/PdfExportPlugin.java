package app.export.pdf;

/**
 * The editor's PDF export plug-in: writes the exported view through a {@link PdfExport}.
 */
public class PdfExportPlugin extends app.export.base.ImageExportBase {
  /**
   * There is one exporter for the plug-in's whole life, so settings made through ib() carry over
   * to every export.
   */
  private final PdfExport exporter = new PdfExport();

  /**
   * Creates a new instance.
   */
  public PdfExportPlugin() {
    super("PDF");
  }

  /**
   * Returns the exporter, the same one on each call.
   * @return the exporter.
   */
  public y.c.b.k ib() {
    return exporter;
  }
}
