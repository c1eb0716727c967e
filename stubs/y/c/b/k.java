package y.c.b;

/**
 * Stand-in for the host editor's output handler (the type that an export plug-in's
 * <code>ib()</code> returns): the host writes a graph through it.
 */
public abstract class k {
  /**
   * Writes the given graph.
   * @param graph the graph.
   * @param out the stream to write to.
   * @throws java.io.IOException if writing fails.
   */
  public abstract void b(y.view.ic graph, java.io.OutputStream out) throws java.io.IOException;
}
