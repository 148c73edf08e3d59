/*
 * Holds two edges in public mutable fields, with neither checked for null.
 */
package com.welvavan.framework.base.widget.cropimage.cropwindow.edge;

/**
 * A pair of edges.
 */
public class EdgePair {
  public MyEdge first;
  public MyEdge second;

  public EdgePair(MyEdge first, MyEdge second) {
    this.first = first;
    this.second = second;
  }
}
