/*
 * Exports through the PDF plug-in and checks the page size, the selection setting, and that the
 * graph's views are left as they were.
 */
package app.export.pdf;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.junit.jupiter.api.Test;

class PdfExportPluginTest {
  /**
   * Counts opaque pixels in the view's selection colour; the 240 by 50 page is the node bounds,
   * 220 by 30, plus 10 on each side.
   */
  private static int selectionPixels(final PdfExportPlugin plugin, final y.view.ic graph) throws Exception {
    final ByteArrayOutputStream out = new ByteArrayOutputStream();
    plugin.a(graph, out);
    try (PDDocument doc = Loader.loadPDF(out.toByteArray())) {
      assertEquals(1, doc.getNumberOfPages());
      assertEquals(240, doc.getPage(0).getMediaBox().getWidth());
      assertEquals(50, doc.getPage(0).getMediaBox().getHeight());
      final BufferedImage page = new PDFRenderer(doc).renderImage(0);
      int count = 0;
      for (int x = 0; x < page.getWidth(); x++) {
        for (int y = 0; y < page.getHeight(); y++) {
          count += page.getRGB(x, y) == 0xFF0000FF ? 1 : 0;
        }
      }
      return count;
    }
  }

  @Test
  void exportsThroughATemporaryViewAndGivesTheOriginalBack() throws Exception {
    final y.view.ic graph = app.TestGraph.create(600, 400);
    final y.view.u original = graph.nc();
    original.c(-100, -100);
    final y.view.u other = new y.view.u(graph);
    graph.b(other);
    graph.b(original);
    final PdfExportPlugin plugin = new PdfExportPlugin();
    assertSame(plugin.ib(), plugin.ib());
    ((PdfExport) plugin.ib()).setPageFormat(PdfExport.VIEW_PAGE_FORMAT);

    // Selection painting is off until the setting is turned on, so Alpha's mark shows only in the
    // second export.
    assertEquals(0, selectionPixels(plugin, graph));
    plugin.d().c("SELECTION_PAINTING", true);
    assertTrue(selectionPixels(plugin, graph) > 0);

    assertSame(original, graph.nc());
    final BufferedImage image = new BufferedImage(600, 400, BufferedImage.TYPE_INT_ARGB);
    original.l(image.createGraphics());
    // White at the corner shows the original's background still fills its own area from view point
    // (-100, -100).
    assertEquals(0xFFFFFFFF, image.getRGB(0, 0));
    graph.d(original);
    // Removing the original makes the last added remaining view current, so other being current
    // shows the exports left no view of their own registered.
    assertSame(other, graph.nc());
  }
}
