/*
 * Exports the test graph straight through a PdfExport and reads the PDF back with PDFBox to check
 * page size, font handling, multi-page tiling and outlines. Settings are changed on one exporter
 * between exports, so each export reflects all settings made so far.
 */
package app.export.pdf;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.print.PageFormat;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PageMode;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.junit.jupiter.api.Test;

class PdfExportTest {
  /**
   * Writes into memory and loads the result; the caller must close the returned document.
   */
  static PDDocument export(final PdfExport exporter, final y.view.ic graph) throws Exception {
    final ByteArrayOutputStream out = new ByteArrayOutputStream();
    exporter.b(graph, out);
    return Loader.loadPDF(out.toByteArray());
  }

  private static float[] pageSize(final PdfExport exporter) throws Exception {
    try (PDDocument doc = export(exporter, app.TestGraph.create(300, 200))) {
      assertEquals(1, doc.getNumberOfPages());
      return new float[]{doc.getPage(0).getMediaBox().getWidth(), doc.getPage(0).getMediaBox().getHeight()};
    }
  }

  @Test
  void pageIsA4TheViewsSizeOrThePageFormats() throws Exception {
    final PdfExport exporter = new PdfExport();
    // Without a page format the page is A4, 595 by 842 points; the view format takes the view's
    // 300 by 200; a default PageFormat is Letter, so landscape gives 792 by 612.
    assertArrayEquals(new float[]{595, 842}, pageSize(exporter));
    exporter.setPageFormat(PdfExport.VIEW_PAGE_FORMAT);
    assertArrayEquals(new float[]{300, 200}, pageSize(exporter));
    final PageFormat landscape = new PageFormat();
    landscape.setOrientation(PageFormat.LANDSCAPE);
    exporter.setPageFormat(landscape);
    assertArrayEquals(new float[]{792, 612}, pageSize(exporter));
  }

  private static List<PDFont> fonts(final PdfExport exporter) throws Exception {
    final List<PDFont> fonts = new ArrayList<>();
    try (PDDocument doc = export(exporter, app.TestGraph.create(300, 200))) {
      for (final COSName name : doc.getPage(0).getResources().getFontNames()) {
        fonts.add(doc.getPage(0).getResources().getFont(name));
      }
    }
    return fonts;
  }

  @Test
  void fontModeWritesTextEmbeddedFontsOrShapes() throws Exception {
    final PdfExport exporter = new PdfExport();
    // In the default mode the page has no font resources, so the labels' text uses no PDF font.
    assertTrue(fonts(exporter).isEmpty());
    exporter.setFontMode(PdfExport.FONT_TEXT);
    assertFalse(fonts(exporter).get(0).isEmbedded());
    exporter.setFontMode(PdfExport.FONT_EMBED);
    assertTrue(fonts(exporter).get(0).isEmbedded());
    // An unknown mode is refused and the previous mode stays set.
    assertThrows(IllegalArgumentException.class, () -> exporter.setFontMode((byte) 7));
    assertEquals(PdfExport.FONT_EMBED, exporter.getFontMode());
  }

  @Test
  void multiPageTilesALargeViewAndRestoresIt() throws Exception {
    final PdfExport exporter = new PdfExport();
    exporter.setMultiPage(true);
    final y.view.ic graph = app.TestGraph.create(1500, 1000);
    final y.view.u view = graph.nc();
    view.c(5, 7);
    try (PDDocument doc = export(exporter, graph)) {
      // A 1500 by 1000 view over 595 by 842 pages needs 3 columns and 2 rows, six pages.
      assertEquals(6, doc.getNumberOfPages());
      for (final PDPage page : doc.getPages()) {
        assertEquals(842, page.getMediaBox().getHeight());
      }
    }
    // Size and view point must be back to their values from before the export.
    assertEquals(new java.awt.Dimension(1500, 1000), view.getSize());
    assertEquals(new java.awt.Point(5, 7), view.ac());
    try (PDDocument doc = export(exporter, app.TestGraph.create(300, 200))) {
      // Multi-page is still on, but a view that fits one page still gives one page.
      assertEquals(1, doc.getNumberOfPages());
    }
  }

  @Test
  void outlinesAreWrittenOnlyWhenEnabled() throws Exception {
    final PdfExport exporter = new PdfExport();
    exporter.setMultiPage(true);
    try (PDDocument doc = export(exporter, app.TestGraph.create(1500, 1000))) {
      assertEquals(PageMode.USE_OUTLINES, doc.getDocumentCatalog().getPageMode());
      int entries = 0;
      // Counts the outline's top-level entries; one is expected for each page.
      for (final Object entry : doc.getDocumentCatalog().getDocumentOutline().children()) {
        entries++;
      }
      assertEquals(6, entries);
    }
    exporter.setOutlinesEnabled(false);
    try (PDDocument doc = export(exporter, app.TestGraph.create(1500, 1000))) {
      // With outlines off the catalog has neither the outline nor the page mode that opens it, so
      // PDFBox reports the default USE_NONE, and all six pages still load.
      assertNull(doc.getDocumentCatalog().getDocumentOutline());
      assertEquals(PageMode.USE_NONE, doc.getDocumentCatalog().getPageMode());
      assertEquals(6, doc.getNumberOfPages());
    }
  }
}
