package layout.constraint;

import layout.measure.LayoutMeasurer;

public class ConstraintMeasurer {

  public static boolean[] flags = new boolean[3];

  /**
   * Stale match states are cleared first, so an axis that is not matched here ends up at -1.
   */
  public static void applyMatchParent(ConstraintWidgetContainer containerWidget, LayoutMeasurer measurer, ConstraintWidget widget) {
    widget.horizontalMatchState = -1;
    widget.verticalMatchState = -1;

    ConstraintWidget.DimensionBehaviour widthBehavior = containerWidget.dimensionBehaviours[0];
    // A container that wraps its content on this axis has no fixed size yet, so that axis is
    // skipped. Example: width 300 and margins 8 and 16 give left 8 and right 284.
    if (widthBehavior != ConstraintWidget.DimensionBehaviour.WRAP_CONTENT
        && widget.dimensionBehaviours[0] == ConstraintWidget.DimensionBehaviour.MATCH_PARENT) {
      int left = widget.left.margin;
      int right = containerWidget.getWidth() - widget.right.margin;
      widget.left.solverVariable = measurer.createVariable(widget.left);
      widget.right.solverVariable = measurer.createVariable(widget.right);
      measurer.setVariableValue(widget.left.solverVariable, left);
      measurer.setVariableValue(widget.right.solverVariable, right);
      widget.horizontalMatchState = 2;
      widget.setHorizontalDimension(left, right);
    }

    ConstraintWidget.DimensionBehaviour heightBehavior = containerWidget.dimensionBehaviours[1];
    if (heightBehavior != ConstraintWidget.DimensionBehaviour.WRAP_CONTENT
        && widget.dimensionBehaviours[1] == ConstraintWidget.DimensionBehaviour.MATCH_PARENT) {
      int top = widget.top.margin;
      int bottom = containerWidget.getHeight() - widget.bottom.margin;
      widget.top.solverVariable = measurer.createVariable(widget.top);
      widget.bottom.solverVariable = measurer.createVariable(widget.bottom);
      measurer.setVariableValue(widget.top.solverVariable, top);
      measurer.setVariableValue(widget.bottom.solverVariable, bottom);
      // The baseline variable is only created when a baseline offset is set or visibility is 8.
      if (widget.baselineDistance > 0 || widget.getVisibility() == 8) {
        widget.baseline.solverVariable = measurer.createVariable(widget.baseline);
        measurer.setVariableValue(widget.baseline.solverVariable, top + widget.baselineDistance);
      }
      widget.verticalMatchState = 2;
      widget.setVerticalDimension(top, bottom);
    }
  }

  /**
   * True only when every bit of flag is set in flags. Example: flags 0b110 and flag 0b010 give
   * true, while flag 0b011 gives false. A flag of 0 is always true.
   */
  public static final boolean hasFlag(int flags, int flag) {
    return (flags & flag) == flag;
  }
}
