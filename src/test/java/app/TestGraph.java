package app;

/**
 * The graph that the tests export: two labelled nodes joined by an edge, the first selected,
 * shown by the current view, of the given size over a white background.
 */
public final class TestGraph {
  private TestGraph() {
  }

  /**
   * Creates the graph.
   * @param width the width of the view.
   * @param height the height of the view.
   * @return the graph, its view current.
   */
  public static y.view.ic create(final int width, final int height) {
    final y.view.ic graph = new y.view.ic();
    // Nodes at x 10 and 150, each 80 by 30, give bounds of 220 by 30. With 10 units of margin, the
    // export is 240 by 50.
    graph.a("Alpha", 10, 10);
    graph.a("Beta", 150, 10);
    graph.a(0, 1);
    graph.b(0);
    final y.view.u view = new y.view.u(graph);
    view.setSize(width, height);
    view.c(new y.view.if_(view, java.awt.Color.WHITE));
    graph.b(view);
    return graph;
  }
}
