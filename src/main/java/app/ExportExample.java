package app;

/**
 * Plays the editor's part: builds a graph of labelled nodes, each joined to the next and the first
 * selected, exports its view with the PDF export plug-in, then copies the view to the clipboard.
 * Arguments: <code>OUT.pdf [--font N] [--page a4|view|letter|landscape] [--multipage]
 * [--no-outlines] [--selection] [--extended] LABEL...</code>
 */
public class ExportExample {
  /**
   * Runs the example.
   * @param args the arguments.
   * @throws Exception if writing or reading the console fails.
   */
  public static void main(final String[] args) throws Exception {
    // PdfExportPlugin.ib() returns the same exporter on every call, so the settings made on it
    // below are the ones the plug-in writes with.
    final app.export.pdf.PdfExportPlugin plugin = new app.export.pdf.PdfExportPlugin();
    final app.export.pdf.PdfExport exporter = (app.export.pdf.PdfExport) plugin.ib();
    final y.view.ic graph = new y.view.ic();
    boolean extended = false;
    int nodes = 0;
    try {
      // Starts at 1 because args[0] is the output file.
      for (int i = 1; i < args.length; i++) {
        switch (args[i]) {
          // A malformed number throws NumberFormatException, which is an IllegalArgumentException
          // and so reaches the catch below. An unknown mode such as 7 is rejected by setFontMode
          // in the same way.
          case "--font" -> exporter.setFontMode(Byte.parseByte(args[++i]));
          case "--page" -> exporter.setPageFormat(pageFormat(args[++i]));
          case "--multipage" -> exporter.setMultiPage(true);
          case "--no-outlines" -> exporter.setOutlinesEnabled(false);
          case "--selection" -> plugin.d().c("SELECTION_PAINTING", true);
          case "--extended" -> extended = true;
          default -> {
            // Lays the nodes out 8 to a row, 120 apart across and 90 apart down. For example, the
            // ninth label (nodes = 8) goes at (0, 90).
            graph.a(args[i], nodes % 8 * 120, nodes / 8 * 90);
            // After the post-increment, nodes - 2 is the previous node and nodes - 1 is the new
            // one. The second label therefore adds the edge 0 to 1, and the first label adds no
            // edge.
            if (nodes++ > 0) {
              graph.a(nodes - 2, nodes - 1);
            }
          }
        }
      }
    } catch (IllegalArgumentException e) {
      System.err.println("error: " + e);
      System.exit(1);
    }
    graph.b(0);
    final y.view.u view = new y.view.u(graph);
    final java.awt.geom.Rectangle2D bounds = graph.a();
    // Adds a margin of 10 on every side, matching the view point shifted by 10 on the next line.
    view.setSize((int) bounds.getWidth() + 20, (int) bounds.getHeight() + 20);
    view.d(bounds.getX() - 10, bounds.getY() - 10);
    view.c(new y.view.if_(view, java.awt.Color.WHITE));
    // The plug-in exports the graph's current view, so this view must be made current before
    // plugin.a.
    graph.b(view);
    try (java.io.OutputStream out = new java.io.FileOutputStream(args[0])) {
      plugin.a(graph, out);
    }
    System.out.println("wrote " + args[0]);
    // Toolkit.getSystemClipboard throws HeadlessException when there is no display, so the
    // clipboard step is skipped.
    if (java.awt.GraphicsEnvironment.isHeadless()) {
      System.out.println("no display: clipboard skipped");
      return;
    }
    final app.clipboard.ImageTransferable transferable = new app.clipboard.ImageTransferable(view, extended);
    // The transferable is both the contents and the owner.
    java.awt.Toolkit.getDefaultToolkit().getSystemClipboard().setContents(transferable, transferable);
    for (final java.awt.datatransfer.DataFlavor flavor : transferable.getTransferDataFlavors()) {
      System.out.println("clipboard offers " + flavor.getMimeType());
    }
    System.out.println("press Enter to quit");
    // The clipboard's data is produced by the transferable in this process, so the program waits
    // before exiting.
    System.in.read();
    System.exit(0);
  }

  /**
   * Returns null for a4. A new PageFormat is US Letter portrait, 612 by 792 points, which
   * landscape turns to 792 by 612.
   */
  private static java.awt.print.PageFormat pageFormat(final String name) {
    final java.awt.print.PageFormat format = new java.awt.print.PageFormat();
    switch (name) {
      case "a4":
        return null;
      case "view":
        return app.export.pdf.PdfExport.VIEW_PAGE_FORMAT;
      case "letter":
        return format;
      case "landscape":
        format.setOrientation(java.awt.print.PageFormat.LANDSCAPE);
        return format;
      default:
        throw new IllegalArgumentException("unknown page " + name);
    }
  }
}
