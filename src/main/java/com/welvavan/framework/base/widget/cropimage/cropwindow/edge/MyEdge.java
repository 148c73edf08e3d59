/*
 * Models one side of a rectangular crop window as a single coordinate: x for left and right, y for
 * top and bottom. Edges are created by CropEdges and read their siblings through it, so a change
 * to one position is seen at once by width, height and every clamp. Callers move an edge directly
 * with setPosition, offset or snapToBounds. They can also move it from the other three edges
 * through CropMath, or with clamp, which snaps to the bounds and keeps opposite edges apart.
 * crossesEdge, isOutOfBounds and isTooClose test positions against a bounds rect without moving
 * anything.
 */
package com.welvavan.framework.base.widget.cropimage.cropwindow.edge;

import android.graphics.Rect;
import android.view.View;

import com.welvavan.framework.base.widget.cropimage.util.CropMath;

public class MyEdge {
  /**
   * Public and static, so a change affects every edge of every crop window; the clamp methods use
   * it as the smallest gap kept between opposite edges.
   */
  public static int snapDistance = 120;

  public enum EdgeType {
    LEFT,
    TOP,
    RIGHT,
    BOTTOM
  }

  private EdgeType type;
  private CropEdges edges;
  /**
   * Starts at 0 until setPosition, offset, clamp, snapToBounds or initToView sets it.
   */
  private float position;

  public MyEdge(EdgeType type, CropEdges edges) {
    this.type = type;
    this.edges = edges;
  }

  /**
   * Gets the position of the edge
   */
  public float getPosition() {
    return position;
  }

  public EdgeType getType() {
    return type;
  }

  public CropEdges getEdges() {
    return edges;
  }

  /**
   * Get the height of the crop window (bottom minus top).
   */
  public float getHeight() {
    // Not checked for order, so the height is negative if bottom sits above top.
    return edges.getBottom().position - edges.getTop().position;
  }

  /**
   * Get the width of the crop window (right minus left).
   */
  public float getWidth() {
    return edges.getRight().position - edges.getLeft().position;
  }

  /**
   * Recomputes this edge from the other three through CropMath, passing value straight through;
   * crossesEdge passes its slope in the same slot. This edge's old position is read but does not
   * affect its own result.
   */
  public void computePosition(float value) {
    float left = edges.getLeft().position;
    float top = edges.getTop().position;
    float right = edges.getRight().position;
    float bot = edges.getBottom().position;
    switch (type) {
    case LEFT:
      position = CropMath.calculateLeft(top, right, bot, value);
      break;
    case TOP:
      position = CropMath.calculateTop(left, right, bot, value);
      break;
    case RIGHT:
      position = CropMath.calculateRight(left, top, bot, value);
      break;
    case BOTTOM:
      position = CropMath.calculateBottom(left, top, right, value);
      break;
    }
  }

  /**
   * Whether any of the given edge positions lies outside the bounds.
   */
  private boolean crossesBounds(float top, float left, float bottom, float right, Rect bounds) {
    // Parameters come in top, left, bottom, right order. A coordinate lying exactly on a side
    // counts as inside, so top 0 with bounds.top 0 gives false.
    boolean cross = false;
    if (top < bounds.top) {
      cross = true;
    } else if (left < bounds.left) {
      cross = true;
    } else if (bottom > bounds.bottom) {
      cross = true;
    } else if (right > bounds.right) {
      cross = true;
    }
    return cross;
  }

  /**
   * Whether snapping the given adjacent edge to the bounds and recomputing this edge
   * with the aspect ratio would move the crop window out of the bounds.
   */
  public boolean crossesEdge(MyEdge edge, Rect bounds, float slope) {
    // This is how far the adjacent edge would move to reach its side of the bounds. For example, a
    // TOP edge at 30 with bounds.top 0 gives offset -30. The simulated bottom is then the current
    // bottom minus -30, and the simulated top is 0.
    float offset = edge.getDistanceTo(bounds);

    // Only an edge perpendicular to this one is simulated; this edge is recomputed with slope
    // after the adjacent edge snaps.
    switch (type) {
    case LEFT:
      if (edge.type.equals(MyEdge.EdgeType.TOP)) {
        float top = bounds.top;
        float bottom = edges.getBottom().position - offset;
        float right = edges.getRight().position;
        float left = CropMath.calculateLeft(top, right, bottom, slope);

        return crossesBounds(top, left, bottom, right, bounds);
      } else if (edge.type.equals(MyEdge.EdgeType.BOTTOM)) {
        float bottom = bounds.bottom;
        float top = edges.getTop().position - offset;
        float right = edges.getRight().position;
        float left = CropMath.calculateLeft(top, right, bottom, slope);

        return crossesBounds(top, left, bottom, right, bounds);
      }
      break;

      case TOP:
        if (edge.type.equals(MyEdge.EdgeType.LEFT)) {
          float left = bounds.left;
          float right = edges.getRight().position - offset;
          float bottom = edges.getBottom().position;
          float top = CropMath.calculateTop(left, right, bottom, slope);

          return crossesBounds(top, left, bottom, right, bounds);
        } else if (edge.type.equals(MyEdge.EdgeType.RIGHT)) {
          float right = bounds.right;
          float left = edges.getLeft().position - offset;
          float bottom = edges.getBottom().position;
          float top = CropMath.calculateTop(left, right, bottom, slope);

          return crossesBounds(top, left, bottom, right, bounds);
        }
      break;

      case RIGHT:
        if (edge.type.equals(MyEdge.EdgeType.TOP)) {
          float top = bounds.top;
          float bottom = edges.getBottom().position - offset;
          float left = edges.getLeft().position;
          float right = CropMath.calculateRight(left, top, bottom, slope);

          return crossesBounds(top, left, bottom, right, bounds);
        } else if (edge.type.equals(MyEdge.EdgeType.BOTTOM)) {
          float bottom = bounds.bottom;
          float top = edges.getTop().position - offset;
          float left = edges.getLeft().position;
          float right = CropMath.calculateRight(left, top, bottom, slope);

          return crossesBounds(top, left, bottom, right, bounds);
        }
      break;

      case BOTTOM:
        if (edge.type.equals(MyEdge.EdgeType.LEFT)) {
          float left = bounds.left;
          float right = edges.getRight().position - offset;
          float top = edges.getTop().position;
          float bottom = CropMath.calculateBottom(left, top, right, slope);

          return crossesBounds(top, left, bottom, right, bounds);
        } else if (edge.type.equals(MyEdge.EdgeType.RIGHT)) {
          float right = bounds.right;
          float left = edges.getLeft().position - offset;
          float top = edges.getTop().position;
          float bottom = CropMath.calculateBottom(left, top, right, slope);

          return crossesBounds(top, left, bottom, right, bounds);
        }
        break;
    }

    // Any other combination, such as an edge on the same axis, is reported as crossing.
    return true;
  }

  public float getDistanceTo(Rect bounds) {
    // Every enum case overwrites this, so the result is always the bound side minus the position.
    // For example, LEFT at 40 with bounds.left 10 gives -30.
    float specified = position;
    switch (type) {
    case LEFT:
      specified = bounds.left;
      break;
    case TOP:
      specified = bounds.top;
      break;
    case RIGHT:
      specified = bounds.right;
      break;
    case BOTTOM:
      specified = bounds.bottom;
      break;
    }

    float currentPos = position;
    return specified - currentPos;
  }

  /**
   * Adds the distance with no bounds or minimum-size check.
   */
  public void offset(float distance) {
    position += distance;
  }

  public void setPosition(float position) {
    this.position = position;
  }

  /**
   * Determines the Left X-Position Value, snapping to the bounds and keeping a minimum
   * distance to the right edge.
   */
  private float clampLeft(float left, Rect bounds, float minWidth, float aspectRatio) {
    // A candidate closer than minWidth to bounds.left, or past it, snaps onto bounds.left.
    // Otherwise, with snapDistance 120, right 500, left 420 and aspectRatio 2, maxByWidth is 380.
    // maxByHeight is 500 - 240 = 260, because the implied height 80 / 2 = 40 is at most 120. The
    // result is min(420, 380, 260) = 260.
    float edgeBounds = bounds.left;
    if ((left - edgeBounds) < minWidth) {
      left = edgeBounds;
    } else {
      float adjacentPosition = edges.getRight().position;
      float maxByWidth = left >= adjacentPosition - snapDistance
          ? adjacentPosition - snapDistance : Float.POSITIVE_INFINITY;
      float maxByHeight = (adjacentPosition - left) / aspectRatio <= snapDistance
          ? adjacentPosition - snapDistance * aspectRatio : Float.POSITIVE_INFINITY;
      left = Math.min(left, Math.min(maxByWidth, maxByHeight));
    }
    return left;
  }

  /**
   * Determines the Right X-Position Value, snapping to the bounds and keeping a minimum
   * distance to the left edge.
   */
  private float clampRight(float right, Rect bounds, float minWidth, float aspectRatio) {
    // Mirror of clampLeft, so the result is pushed rightward. With snapDistance 120, left 100,
    // right 150 and aspectRatio 2, minByWidth is 220 and minByHeight is 340, giving 340.
    float edgeBounds = bounds.right;
    if ((edgeBounds - right) < minWidth) {
      right = edgeBounds;
    } else {
      float adjacentPosition = edges.getLeft().position;
      float minByWidth = right <= adjacentPosition + snapDistance
          ? adjacentPosition + snapDistance : Float.NEGATIVE_INFINITY;
      float minByHeight = (right - adjacentPosition) / aspectRatio <= snapDistance
          ? adjacentPosition + snapDistance * aspectRatio : Float.NEGATIVE_INFINITY;
      right = Math.max(right, Math.max(minByWidth, minByHeight));
    }
    return right;
  }

  /**
   * Determines the Top Y-Position Value, snapping to the bounds and keeping a minimum
   * distance to the bottom edge.
   */
  private float clampTop(float top, Rect bounds, float minHeight, float aspectRatio) {
    // Here the implied width is height times aspectRatio. With snapDistance 120, bottom 600, top
    // 560 and aspectRatio 2, maxByHeight is 480. maxByWidth is 600 - 60 = 540, because 40 * 2 = 80
    // is at most 120. The result is 480.
    float edgeBounds = bounds.top;
    if ((top - edgeBounds) < minHeight) {
      top = edgeBounds;
    } else {
      float adjacentPosition = edges.getBottom().position;
      float maxByHeight = top >= adjacentPosition - snapDistance
          ? adjacentPosition - snapDistance : Float.POSITIVE_INFINITY;
      float maxByWidth = (adjacentPosition - top) * aspectRatio <= snapDistance
          ? adjacentPosition - snapDistance / aspectRatio : Float.POSITIVE_INFINITY;
      top = Math.min(top, Math.min(maxByHeight, maxByWidth));
    }
    return top;
  }

  /**
   * Determines the Bottom Y-Position Value, snapping to the bounds and keeping a minimum
   * distance to the top edge.
   */
  private float clampBottom(float bottom, Rect bounds, float minHeight, float aspectRatio) {
    // Mirror of clampTop, so the result is pushed downward to keep at least snapDistance, or
    // snapDistance / aspectRatio, below the top edge.
    float edgeBounds = bounds.bottom;
    if ((edgeBounds - bottom) < minHeight) {
      bottom = edgeBounds;
    } else {
      float adjacentPosition = edges.getTop().position;
      float minByHeight = bottom <= adjacentPosition + snapDistance
          ? adjacentPosition + snapDistance : Float.NEGATIVE_INFINITY;
      float minByWidth = (bottom - adjacentPosition) * aspectRatio <= snapDistance
          ? adjacentPosition + snapDistance / aspectRatio : Float.NEGATIVE_INFINITY;
      bottom = Math.max(bottom, Math.max(minByWidth, minByHeight));
    }
    return bottom;
  }

  /**
   * LEFT and RIGHT take their candidate coordinate from value, while TOP and BOTTOM take it from
   * slope. minSize is used as the snap threshold to the bounds.
   */
  public void clamp(float value, float slope, Rect bounds, float minSize, float aspectRatio) {
    switch (type) {
    case LEFT:
      position = clampLeft(value, bounds, minSize, aspectRatio);
      break;
    case TOP:
      position = clampTop(slope, bounds, minSize, aspectRatio);
      break;
    case RIGHT:
      position = clampRight(value, bounds, minSize, aspectRatio);
      break;
    case BOTTOM:
      position = clampBottom(slope, bounds, minSize, aspectRatio);
      break;
    }
  }

  /**
   * Sets this edge to its initial value for the given view
   */
  public void initToView(View view) {
    // Uses the view's size, which is 0 before layout, so calling this earlier collapses the right
    // and bottom edges to 0.
    switch (type) {
    case LEFT:
      position = 0;
      break;
    case TOP:
      position = 0;
      break;
    case RIGHT:
      position = view.getWidth();
      break;
    case BOTTOM:
      position = view.getHeight();
      break;
    }
  }

  /**
   * A position exactly on its bound side is not out of bounds.
   */
  public boolean isOutOfBounds(Rect bounds) {
    switch (type) {
    case LEFT:
      return (position - bounds.left) < 0;
    case TOP:
      return (position - bounds.top) < 0;
    case RIGHT:
      return (bounds.right - position) < 0;
    case BOTTOM:
      return (bounds.bottom - position) < 0;
    }
    return false;
  }

  /**
   * Determines if this edge is closer to its side of the bounds than the given size.
   */
  public boolean isTooClose(Rect bounds, float minWindowSize) {
    // The distance to this edge's own side of the bounds is compared, and a negative distance
    // (outside) also counts as too close. For example, TOP at 30 with bounds.top 0 and
    // minWindowSize 50 returns true.
    switch (type) {
    case LEFT:
      return (position - bounds.left) < minWindowSize;
    case TOP:
      return (position - bounds.top) < minWindowSize;
    case RIGHT:
      return (bounds.right - position) < minWindowSize;
    case BOTTOM:
      return (bounds.bottom - position) < minWindowSize;
    }
    return false;
  }

  /**
   * Moves the edge onto the matching side of the rect and returns the distance moved.
   */
  public float snapToBounds(Rect rect) {
    // Returns the signed move. For example, TOP at 50 snapped to rect.top 20 returns -30.
    float startValue = position;
    switch (type) {
    case LEFT:
      position = rect.left;
      break;
    case TOP:
      position = rect.top;
      break;
    case RIGHT:
      position = rect.right;
      break;
    case BOTTOM:
      position = rect.bottom;
      break;
    }
    return position - startValue;
  }
}
