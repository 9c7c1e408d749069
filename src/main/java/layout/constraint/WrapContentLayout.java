/*
 * Sizes the container around its first child plus padding and then applies the measure spec modes.
 * In the solver it ties all four edges of that first child to the container.
 */
package layout.constraint;

import androidx.constraintlayout.core.LinearSystem;
import androidx.constraintlayout.core.widgets.ConstraintAnchor;
import androidx.constraintlayout.core.widgets.ConstraintWidget;

import android.view.View;


public class WrapContentLayout extends WidgetContainer {

  @Override public void measure(int widthMeasureSpec, int widthSize, int heightMeasureSpec,
      int heightSize) {

    int paddingLeft = getPaddingLeft();
    int paddingRight = getPaddingRight();

    int paddingTop = getPaddingTop();
    // Bottom padding is read from the field because WidgetContainer has no getter for it.
    int paddingBottom = this.paddingBottom;

    int width = 0;
    int height = 0;

    width += paddingLeft + paddingRight;
    height += paddingTop + paddingBottom;

    // Only the first child counts toward the size.
    if (mWidgetsCount > 0) {
      width += mWidgets[0].getWidth();
      height += mWidgets[0].getHeight();
    }

    width = Math.max(getMinWidth(), width);
    height = Math.max(getMinHeight(), height);

    int finalWidth = 0;
    int finalHeight = 0;

    // The spec arguments are compared with View.MeasureSpec mode constants, so callers pass the
    // mode, not a packed spec. Example: paddings 8 and 8 with a child 100 wide give 116; AT_MOST
    // 100 gives 100, EXACTLY 300 gives 300, and any other mode leaves 0.
    if (widthMeasureSpec != View.MeasureSpec.EXACTLY) {
      if (widthMeasureSpec == View.MeasureSpec.AT_MOST) {
        finalWidth = Math.min(width, widthSize);
      } else if (widthMeasureSpec == View.MeasureSpec.UNSPECIFIED) {
        finalWidth = width;
      }
    } else {
      finalWidth = widthSize;
    }

    if (heightMeasureSpec != View.MeasureSpec.EXACTLY) {
      if (heightMeasureSpec == View.MeasureSpec.AT_MOST) {
        finalHeight = Math.min(height, heightSize);
      } else if (heightMeasureSpec == View.MeasureSpec.UNSPECIFIED) {
        finalHeight = height;
      }
    } else {
      finalHeight = heightSize;
    }

    setMeasuredDimension(finalWidth, finalHeight);
    setWidth(finalWidth);
    setHeight(finalHeight);
    // Wrapped is true only when there was a child to wrap.
    setWrapped(mWidgetsCount > 0);
  }

  @Override public void addToSolver(LinearSystem system, boolean optimize) {
    super.addToSolver(system, optimize);

    if (mWidgetsCount > 0) {
      ConstraintWidget firstChild = mWidgets[0];
      // Old anchors are reset first, so the four connections below replace earlier constraints
      // instead of adding to them.
      firstChild.resetAnchors();
      firstChild.connect(ConstraintAnchor.Type.LEFT, this, ConstraintAnchor.Type.LEFT);
      firstChild.connect(ConstraintAnchor.Type.RIGHT, this, ConstraintAnchor.Type.RIGHT);
      firstChild.connect(ConstraintAnchor.Type.TOP, this, ConstraintAnchor.Type.TOP);
      firstChild.connect(ConstraintAnchor.Type.BOTTOM, this, ConstraintAnchor.Type.BOTTOM);
    }
  }
}
