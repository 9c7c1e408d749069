/*
 * A HelperWidget that keeps its own padding and measured size and measures the widgets it helps
 * through the parent container's Measurer. Child sizes go out in the shared measureResult, which
 * each measurement overwrites, and come back through the child's width, height and baseline
 * setters. Start and end padding become left and right only when applyDimensionOrder runs. measure
 * is empty here and overridden by WrapContentLayout.
 */
package layout.constraint;

import androidx.constraintlayout.core.widgets.analyzer.BasicMeasure;
import androidx.constraintlayout.core.widgets.ConstraintWidget;
import androidx.constraintlayout.core.widgets.ConstraintWidgetContainer;
import androidx.constraintlayout.core.widgets.Helper;
import androidx.constraintlayout.core.widgets.HelperWidget;

import java.util.HashSet;


/**
 * Widget container that keeps its own padding and measures its children.
 */
public class WidgetContainer extends HelperWidget {

  /**
   * Start and end are direction-relative; left and right are the physical sides that the getters
   * report.
   */
  public int paddingStart = 0;
  public int paddingTop = 0;
  public int paddingEnd = 0;
  public int paddingBottom = 0;
  public int paddingLeft = 0;
  public int paddingRight = 0;
  public boolean wrapped = false;

  public int measuredWidth = 0;
  public int measuredHeight = 0;

  /**
   * One Measure object is reused for every child, so measurements must not overlap and results
   * must be copied out before the next one.
   */
  public BasicMeasure.Measure measureResult = new BasicMeasure.Measure();
  public BasicMeasure.Measurer measurer = null;

  public int getMeasuredWidth() {
    return measuredWidth;
  }

  public int getPaddingTop() {
    return paddingTop;
  }

  public int getPaddingLeft() {
    return paddingLeft;
  }

  public int getPaddingRight() {
    return paddingRight;
  }

  public int getPaddingStart() {
    return paddingStart;
  }

  /**
   * Requires the parent to be a ConstraintWidgetContainer; any other parent type throws
   * ClassCastException.
   */
  public void measureChild(ConstraintWidget child,
      ConstraintWidget.DimensionBehaviour horizontalBehavior, int horizontalDimension,
      ConstraintWidget.DimensionBehaviour verticalBehavior, int verticalDimension) {
    // The parent's measurer is cached in the field, so later calls reuse it. Without one the
    // child is left unmeasured, as in resolveChildren.
    if (measurer == null && getParent() != null) {
      measurer = ((ConstraintWidgetContainer) getParent()).getMeasurer();
    }
    if (measurer == null) {
      return;
    }

    measureResult.horizontalBehavior = horizontalBehavior;
    measureResult.verticalBehavior = verticalBehavior;
    measureResult.horizontalDimension = horizontalDimension;
    measureResult.verticalDimension = verticalDimension;
    measurer.measure(child, measureResult);

    // Results are copied out at once because the next call reuses measureResult.
    child.setWidth(measureResult.measuredWidth);
    child.setHeight(measureResult.measuredHeight);
    child.setHasBaseline(measureResult.measuredHasBaseline);
    child.setBaselineDistance(measureResult.measuredBaseline);
  }

  /**
   * Returns false when no parent measurer exists and true otherwise; the measurer is looked up on
   * each call and never stored in the field.
   */
  public boolean resolveChildren() {
    BasicMeasure.Measurer measurer = null;

    if (mParent != null) {
      measurer = ((ConstraintWidgetContainer) mParent).getMeasurer();
    }

    if (measurer == null) {
      return false;
    }

    for (int i = 0; i < mWidgetsCount; i++) {
      ConstraintWidget child = mWidgets[i];
      if (child == null) {
        continue;
      }
      // Helpers are skipped, as are null slots in the widget array.
      if (child instanceof Helper) {
        continue;
      }

      ConstraintWidget.DimensionBehaviour horizontalBehaviour = child.getDimensionBehaviour(HORIZONTAL);
      ConstraintWidget.DimensionBehaviour verticalBehaviour = child.getDimensionBehaviour(VERTICAL);

      // Children with MATCH_CONSTRAINT on both axes and neither default MATCH_CONSTRAINT_WRAP are left
      // unmeasured here.
      boolean match = horizontalBehaviour == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT
          && child.mMatchConstraintDefaultWidth != MATCH_CONSTRAINT_WRAP
          && verticalBehaviour == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT
          && child.mMatchConstraintDefaultHeight != MATCH_CONSTRAINT_WRAP;

      if (!match) {
        // For measuring, a remaining MATCH_CONSTRAINT axis is treated as WRAP_CONTENT so the
        // measurer returns a content size; the child's current width and height go in as the
        // dimensions.
        if (horizontalBehaviour == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) {
          horizontalBehaviour = ConstraintWidget.DimensionBehaviour.WRAP_CONTENT;
        }
        if (verticalBehaviour == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) {
          verticalBehaviour = ConstraintWidget.DimensionBehaviour.WRAP_CONTENT;
        }
        measureResult.horizontalBehavior = horizontalBehaviour;
        measureResult.verticalBehavior = verticalBehaviour;
        measureResult.horizontalDimension = child.getWidth();
        measureResult.verticalDimension = child.getHeight();
        measurer.measure(child, measureResult);
        child.setWidth(measureResult.measuredWidth);
        child.setHeight(measureResult.measuredHeight);
        // Unlike measureChild, this does not update hasBaseline.
        child.setBaselineDistance(measureResult.measuredBaseline);
      }
    }
    return true;
  }

  /**
   * Accessor to know if the container has been wrapped
   *
   * @return true if it has been
   */
  public boolean isWrapped() {
    return wrapped;
  }

  /**
   * Setter after the layout has been wrapped around the content
   */
  public void setWrapped(boolean wrapped) {
    this.wrapped = wrapped;
  }

  /**
   * Define what is the measured dimension of the container
   */
  public void setMeasuredDimension(int width, int height) {
    this.measuredWidth = width;
    this.measuredHeight = height;
  }

  /**
   * Basic padding setter implementation
   */
  public void setPadding(int padding) {
    // Sets start, top, end and bottom only; left and right follow from start and end once
    // applyDimensionOrder runs.
    paddingStart = padding;
    paddingTop = padding;
    paddingEnd = padding;
    paddingBottom = padding;
  }

  public void setPaddingTop(int paddingTop) {
    this.paddingTop = paddingTop;
  }

  public void setPaddingBottom(int paddingBottom) {
    this.paddingBottom = paddingBottom;
  }

  public void setPaddingLeft(int paddingLeft) {
    this.paddingLeft = paddingLeft;
  }

  public void setPaddingRight(int paddingRight) {
    this.paddingRight = paddingRight;
  }

  public void setPaddingAll(int paddingAll) {
    // Sets all six sides, left and right included.
    paddingStart = paddingAll;
    paddingTop = paddingAll;
    paddingEnd = paddingAll;
    paddingBottom = paddingAll;
    paddingLeft = paddingAll;
    paddingRight = paddingAll;
  }

  public void setPaddingStart(int paddingStart) {
    this.paddingStart = paddingStart;
  }

  @Override
  public void updateConstraints(ConstraintWidgetContainer container) {
    // Runs when constraints are rebuilt, and every child gets a new measure request.
    invalidateChildren();
  }

  public void applyDimensionOrder(boolean isRtl) {
    // With start and end both zero, left and right keep their earlier values, such as those from
    // setPaddingLeft. Example: start 4, end 12 and isRtl give left 12 and right 4.
    if (paddingStart > 0 || paddingEnd > 0) {
      if (isRtl) {
        paddingLeft = paddingEnd;
        paddingRight = paddingStart;
      } else {
        paddingLeft = paddingStart;
        paddingRight = paddingEnd;
      }
    }
  }

  /**
   * Marks every child as invalid.
   */
  public void invalidateChildren() {
    for (int i = 0; i < mWidgetsCount; i++) {
      final ConstraintWidget widget = mWidgets[i];
      if (widget != null) {
        widget.setMeasureRequested(true);
      }
    }
  }

  public boolean containsAny(HashSet<ConstraintWidget> targets) {
    // Checks only the first mWidgetsCount slots and stops at the first match.
    for (int i = 0; i < mWidgetsCount; i++) {
      if (targets.contains(mWidgets[i])) {
        return true;
      }
    }
    return false;
  }

  public int getMeasuredHeight() {
    return measuredHeight;
  }

  /**
   * The spec arguments are used by WrapContentLayout as View.MeasureSpec mode constants, each with
   * its size.
   */
  public void measure(int widthMeasureSpec, int widthSize, int heightMeasureSpec,
      int heightSize) {
  }
}
