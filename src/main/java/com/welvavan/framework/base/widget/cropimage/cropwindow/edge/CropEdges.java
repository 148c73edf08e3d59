/*
 * Groups the four edges of one crop window; each edge holds a reference back to this object, so
 * its width, height and clamping use the sibling edges' current positions.
 */
package com.welvavan.framework.base.widget.cropimage.cropwindow.edge;

public class CropEdges {
  private MyEdge left = new MyEdge(MyEdge.EdgeType.LEFT, this);
  private MyEdge top = new MyEdge(MyEdge.EdgeType.TOP, this);
  private MyEdge right = new MyEdge(MyEdge.EdgeType.RIGHT, this);
  private MyEdge bottom = new MyEdge(MyEdge.EdgeType.BOTTOM, this);

  public MyEdge getBottom() {
    return bottom;
  }

  public MyEdge getLeft() {
    return left;
  }

  public MyEdge getRight() {
    return right;
  }

  public MyEdge getTop() {
    return top;
  }
}
