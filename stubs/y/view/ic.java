package y.view;

/**
 * Stand-in for the host editor's graph (obfuscated <code>y.view.ic</code>): labelled nodes, edges
 * between them, a node selection, and the views that show the graph, one of them current.
 */
public class ic {
  /** Width of a node's box. */
  static final double NODE_WIDTH = 80;
  /** Height of a node's box. */
  static final double NODE_HEIGHT = 30;

  final java.util.List labels = new java.util.ArrayList();
  final java.util.List boxes = new java.util.ArrayList();
  final java.util.List edges = new java.util.ArrayList();
  final java.util.Set selected = new java.util.HashSet();
  private final java.util.List views = new java.util.ArrayList();
  private u current;

  /**
   * Adds a labelled node.
   * @param label the node's label.
   * @param x the left of the node's box.
   * @param y the top of the node's box.
   * @return the node's index.
   */
  public int a(final String label, final double x, final double y) {
    labels.add(label);
    boxes.add(new java.awt.geom.Rectangle2D.Double(x, y, NODE_WIDTH, NODE_HEIGHT));
    return labels.size() - 1;
  }

  /**
   * Adds an edge.
   * @param source the index of the source node.
   * @param target the index of the target node.
   */
  public void a(final int source, final int target) {
    edges.add(new int[]{source, target});
  }

  /**
   * Selects a node.
   * @param node the index of the node.
   */
  public void b(final int node) {
    selected.add(Integer.valueOf(node));
  }

  /**
   * Returns the bounds of all nodes, empty at the origin for a graph without nodes.
   * @return the bounds in world coordinates.
   */
  public java.awt.geom.Rectangle2D a() {
    final java.awt.geom.Rectangle2D bounds = new java.awt.geom.Rectangle2D.Double();
    for (int i = 0; i < boxes.size(); i++) {
      final java.awt.geom.Rectangle2D box = (java.awt.geom.Rectangle2D) boxes.get(i);
      if (i == 0) {
        bounds.setRect(box);
      } else {
        bounds.add(box);
      }
    }
    return bounds;
  }

  /**
   * Makes the given view the current one, adding it to the views of this graph.
   * @param view the view.
   */
  public void b(final u view) {
    if (!views.contains(view)) {
      views.add(view);
    }
    current = view;
  }

  /**
   * Returns the current view.
   * @return the current view, or <code>null</code> if this graph has no view.
   */
  public u nc() {
    return current;
  }

  /**
   * Removes the given view; if it was the current one, the view added last of those
   * remaining becomes current.
   * @param view the view.
   */
  public void d(final u view) {
    views.remove(view);
    if (current == view) {
      current = views.isEmpty() ? null : (u) views.get(views.size() - 1);
    }
  }
}
