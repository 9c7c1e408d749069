/*
 * Pins a MATCH_PARENT child to its container in a LinearSystem, one axis at a time, by fixing the
 * child's edge variables to the container's size less the child's margins. hasFlag is a plain
 * bit-mask test.
 */
package layout.constraint;

import androidx.constraintlayout.core.LinearSystem;
import androidx.constraintlayout.core.widgets.ConstraintWidget;
import androidx.constraintlayout.core.widgets.ConstraintWidgetContainer;


public class ConstraintMeasurer {

  public static boolean[] flags = new boolean[3];

  public static void applyMatchParent(ConstraintWidgetContainer containerWidget, LinearSystem system, ConstraintWidget widget) {
    // Both resolutions start at -1 and become 2 only for an axis pinned below, so an axis that
    // does not qualify stays marked unresolved.
    widget.mHorizontalResolution = -1;
    widget.mVerticalResolution = -1;

    ConstraintWidget.DimensionBehaviour widthBehavior = containerWidget.mListDimensionBehaviors[0];
    // A wrap-content container has no size yet to match, so that axis is skipped.
    if (widthBehavior != ConstraintWidget.DimensionBehaviour.WRAP_CONTENT
        && widget.mListDimensionBehaviors[0] == ConstraintWidget.DimensionBehaviour.MATCH_PARENT) {
      int left = widget.mLeft.mMargin;
      // Example: container width 400, left margin 8 and right margin 16 give left 8 and right 384.
      int right = containerWidget.getWidth() - widget.mRight.mMargin;
      system.createObjectVariable(widget.mLeft);
      system.createObjectVariable(widget.mRight);
      system.addEquality(widget.mLeft.getSolverVariable(), left);
      system.addEquality(widget.mRight.getSolverVariable(), right);
      widget.mHorizontalResolution = 2;
      widget.setHorizontalDimension(left, right);
    }

    ConstraintWidget.DimensionBehaviour heightBehavior = containerWidget.mListDimensionBehaviors[1];
    if (heightBehavior != ConstraintWidget.DimensionBehaviour.WRAP_CONTENT
        && widget.mListDimensionBehaviors[1] == ConstraintWidget.DimensionBehaviour.MATCH_PARENT) {
      int top = widget.mTop.mMargin;
      int bottom = containerWidget.getHeight() - widget.mBottom.mMargin;
      system.createObjectVariable(widget.mTop);
      system.createObjectVariable(widget.mBottom);
      system.addEquality(widget.mTop.getSolverVariable(), top);
      system.addEquality(widget.mBottom.getSolverVariable(), bottom);
      // The baseline variable is only created when a baseline offset is set or the widget is GONE.
      if (widget.getBaselineDistance() > 0 || widget.getVisibility() == ConstraintWidget.GONE) {
        system.createObjectVariable(widget.mBaseline);
        // The baseline is fixed at its baseline distance below the pinned top.
        system.addEquality(widget.mBaseline.getSolverVariable(), top + widget.getBaselineDistance());
      }
      widget.mVerticalResolution = 2;
      widget.setVerticalDimension(top, bottom);
    }
  }

  /**
   * True only when every bit of flag is set: flags 6 with flag 2 gives true, with flag 3 gives
   * false, and flag 0 always gives true.
   */
  public static final boolean hasFlag(int flags, int flag) {
    return (flags & flag) == flag;
  }
}
