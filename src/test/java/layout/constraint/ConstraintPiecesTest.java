/*
 * Checks the constraint layout pieces with plain numbers and no Android screen. It covers
 * BasicMeasure solving a container through a Measurer, WrapContentLayout sizing itself from a
 * spec, its child and its padding, and measureChild with no measurer. It also covers
 * ConstraintMeasurer.applyMatchParent and WidgetGroup moving a widget between parents.
 */
package layout.constraint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.constraintlayout.core.LinearSystem;
import androidx.constraintlayout.core.widgets.ConstraintAnchor;
import androidx.constraintlayout.core.widgets.ConstraintWidget;
import androidx.constraintlayout.core.widgets.ConstraintWidget.DimensionBehaviour;
import androidx.constraintlayout.core.widgets.ConstraintWidgetContainer;
import androidx.constraintlayout.core.widgets.Optimizer;
import androidx.constraintlayout.core.widgets.analyzer.BasicMeasure.Measure;
import androidx.constraintlayout.core.widgets.analyzer.BasicMeasure.Measurer;

import org.junit.Test;

import solver.BasicMeasure;

public class ConstraintPiecesTest {

    @Test
    public void basicMeasureSolvesAWrapContentAndAFixedChild() {
        ConstraintWidgetContainer container = new ConstraintWidgetContainer(0, 0, 200, 100);
        ConstraintWidget wrapped = new ConstraintWidget();
        wrapped.setHorizontalDimensionBehaviour(DimensionBehaviour.WRAP_CONTENT);
        wrapped.setVerticalDimensionBehaviour(DimensionBehaviour.WRAP_CONTENT);
        wrapped.connect(ConstraintAnchor.Type.LEFT, container, ConstraintAnchor.Type.LEFT, 10);
        wrapped.connect(ConstraintAnchor.Type.TOP, container, ConstraintAnchor.Type.TOP, 5);
        ConstraintWidget fixed = new ConstraintWidget(30, 20);
        fixed.connect(ConstraintAnchor.Type.LEFT, wrapped, ConstraintAnchor.Type.RIGHT, 0);
        fixed.connect(ConstraintAnchor.Type.TOP, container, ConstraintAnchor.Type.TOP, 0);
        container.add(wrapped, fixed);
        // The measurer answers 40 by 15 for wrap-content and the given dimension otherwise, so
        // wrapped gets 40x15 and fixed keeps 30x20.
        container.setMeasurer(new Measurer() {
            @Override
            public void measure(ConstraintWidget widget, Measure measure) {
                boolean wrap = measure.horizontalBehavior == DimensionBehaviour.WRAP_CONTENT;
                measure.measuredWidth = wrap ? 40 : measure.horizontalDimension;
                measure.measuredHeight = wrap ? 15 : measure.verticalDimension;
            }

            @Override
            public void didMeasures() {
            }
        });
        int exactly = View.MeasureSpec.EXACTLY;
        // With both specs EXACTLY at 200 by 100, wrapped sits at its margins (10, 5) and fixed
        // starts at wrapped's right edge: 10 + 40 = 50.
        new BasicMeasure(container).measure(container, Optimizer.OPTIMIZATION_NONE, 0, 0, exactly, 200, exactly, 100, 0, 0);
        assertEquals(40, wrapped.getWidth());
        assertEquals(15, wrapped.getHeight());
        assertEquals(10, wrapped.getX());
        assertEquals(5, wrapped.getY());
        assertEquals(50, fixed.getX());
        assertEquals(30, fixed.getWidth());
    }

    @Test
    public void wrapContentLayoutTakesTheSpecOrItsChild() {
        WrapContentLayout layout = new WrapContentLayout();
        layout.add(new ConstraintWidget(50, 30));
        layout.setPaddingLeft(5);
        layout.setPaddingRight(5);
        // EXACTLY takes the spec as it is, 100 by 80, whatever the child's 50 by 30.
        layout.measure(View.MeasureSpec.EXACTLY, 100, View.MeasureSpec.EXACTLY, 80);
        assertEquals(100, layout.getWidth());
        assertEquals(80, layout.getMeasuredHeight());
        // AT_MOST caps the wanted width of 50 + 5 + 5 = 60 at 40; the wanted height, 30 with no
        // vertical padding yet, fits under 100.
        layout.measure(View.MeasureSpec.AT_MOST, 40, View.MeasureSpec.AT_MOST, 100);
        assertEquals(40, layout.getMeasuredWidth());
        assertEquals(30, layout.getMeasuredHeight());
        layout.setPaddingTop(3);
        layout.setPaddingBottom(7);
        // UNSPECIFIED gives exactly what is wanted: 50 + 5 + 5 = 60 wide and 30 + 3 + 7 = 40 high,
        // and the layout counts as wrapped.
        layout.measure(View.MeasureSpec.UNSPECIFIED, 0, View.MeasureSpec.UNSPECIFIED, 0);
        assertEquals(60, layout.getMeasuredWidth());
        assertEquals(40, layout.getMeasuredHeight());
        assertTrue(layout.isWrapped());

        layout.setPaddingAll(4);
        // Padding of 4 on every side gives 50 + 8 = 58 by 30 + 8 = 38.
        layout.measure(View.MeasureSpec.UNSPECIFIED, 0, View.MeasureSpec.UNSPECIFIED, 0);
        assertEquals(58, layout.getMeasuredWidth());
        assertEquals(38, layout.getMeasuredHeight());
        layout.setPaddingStart(2);
        // The start padding of 2 lands on the left for false and on the right for true, while the
        // end side keeps 4.
        layout.applyDimensionOrder(false);
        assertEquals(2, layout.getPaddingLeft());
        assertEquals(4, layout.getPaddingRight());
        layout.applyDimensionOrder(true);
        assertEquals(4, layout.getPaddingLeft());
        assertEquals(2, layout.getPaddingRight());
    }

    /**
     * The timeout fails the test instead of hanging the run if measuring without a measurer never
     * returns.
     */
    @Test(timeout = 10_000)
    public void withoutAMeasurerAChildIsLeftAsItIs() {
        WrapContentLayout layout = new WrapContentLayout();
        ConstraintWidget child = new ConstraintWidget(50, 30);
        // The child is measured once with no parent and once inside a container that has no
        // measurer; both times it keeps its own width of 50 rather than the 10 asked for.
        layout.measureChild(child, DimensionBehaviour.FIXED, 10, DimensionBehaviour.FIXED, 10);
        new ConstraintWidgetContainer().add(layout);
        layout.measureChild(child, DimensionBehaviour.FIXED, 10, DimensionBehaviour.FIXED, 10);
        assertEquals(50, child.getWidth());
    }

    @Test
    public void aMatchParentChildSpansItsContainerLessItsMargins() {
        ConstraintWidgetContainer container = new ConstraintWidgetContainer(0, 0, 200, 100);
        ConstraintWidget child = new ConstraintWidget();
        child.setHorizontalDimensionBehaviour(DimensionBehaviour.MATCH_PARENT);
        child.setVerticalDimensionBehaviour(DimensionBehaviour.MATCH_PARENT);
        child.mLeft.mMargin = 10;
        child.mRight.mMargin = 20;
        child.mBottom.mMargin = 5;
        // In a 200 by 100 container the child starts at its left margin of 10, spans 200 - 10 - 20
        // = 170 and is 100 - 5 = 95 high; both resolution fields must end at 2.
        ConstraintMeasurer.applyMatchParent(container, new LinearSystem(), child);
        assertEquals(10, child.getX());
        assertEquals(170, child.getWidth());
        assertEquals(95, child.getHeight());
        assertEquals(2, child.mHorizontalResolution);
        assertEquals(2, child.mVerticalResolution);
    }

    @Test
    public void addingToAnotherGroupMovesAWidget() {
        WidgetGroup first = new WidgetGroup();
        WidgetGroup second = new WidgetGroup();
        ConstraintWidget widget = new ConstraintWidget(10, 10);
        first.add(widget);
        // Adding the widget to the second group must take it out of the first, so a widget has
        // only one parent.
        second.add(widget);
        assertSame(second, widget.getParent());
        assertFalse(first.getChildren().contains(widget));
        assertTrue(second.getChildren().contains(widget));
    }
}
