/*
 * Measures the children of a ConstraintWidgetContainer and re-solves its layout until their sizes
 * settle. When the optimization level and the exact modes allow it, measure first tries to resolve
 * everything through the dependency graph. If that is off, or leaves a dimension unsolved, it asks
 * the container's Measurer to size each child the solver can't size alone, gathers
 * MATCH_CONSTRAINT children into widgets, and runs a first layout pass. It then re-measures those
 * children up to twice, with another layout pass after each round that changed a size or baseline.
 * The shared measure object and the widgets list are overwritten on every call.
 */
package solver;

import androidx.constraintlayout.core.widgets.Barrier;
import androidx.constraintlayout.core.widgets.ConstraintAnchor;
import androidx.constraintlayout.core.widgets.ConstraintWidget;
import androidx.constraintlayout.core.widgets.ConstraintWidgetContainer;
import androidx.constraintlayout.core.widgets.Guideline;
import androidx.constraintlayout.core.widgets.HelperWidget;
import androidx.constraintlayout.core.widgets.Optimizer;
import androidx.constraintlayout.core.widgets.VirtualLayout;

import static androidx.constraintlayout.core.widgets.analyzer.BasicMeasure.EXACTLY;

import java.util.ArrayList;


public class BasicMeasure {
    /**
     * Set by the constructor. performLayoutPass solves this container, and measure reads its
     * minimum size, even when the layout argument given to them is a different object.
     */
    public ConstraintWidgetContainer layout;
    /**
     * Filled by collectMatchConstraints and then read by measure's re-measure loops. It is cleared
     * on each collection, so it only holds the children of the most recent call.
     */
    public final ArrayList<ConstraintWidget>  widgets = new ArrayList<ConstraintWidget>();

    public BasicMeasure(ConstraintWidgetContainer layout) {
        this.layout = layout;
    }

    /**
     * measure fills a child's output fields from its input fields. measureChildren calls
     * didMeasures once, after its whole batch of measure calls.
     */
    public interface Measurer {
        void didMeasures();

        void measure(ConstraintWidget widget, Measure measure);
    }

    /**
     * Plain holder: the caller sets the input fields before handing it to a Measurer and reads the
     * output fields back afterwards. PASS_NONE is 0 because it has no initializer.
     */
    public static class Measure {
        // Input fields
        public ConstraintWidget.DimensionBehaviour horizontalBehavior;
        public ConstraintWidget.DimensionBehaviour verticalBehavior;
        public int horizontalDimension;
        public int verticalDimension;
        public int measureStrategy;
        // Output fields
        public int measuredWidth;
        public int measuredHeight;
        public boolean measured;
        public boolean useCurrentDimensions;
        public int measuredBaseline;

        public static int PASS_NONE;
        public static int PASS_FIRST = 1;
        public static int PASS_INTERMEDIATE = 2;
    }

    /**
     * One reused instance: each measureChild call overwrites every input and the flags it uses, so
     * results have to be read before the next call.
     */
    public androidx.constraintlayout.core.widgets.analyzer.BasicMeasure.Measure measure = new androidx.constraintlayout.core.widgets.analyzer.BasicMeasure.Measure();

    /**
     * Fills the shared measure from the child's behaviours and current size, lets the measurer
     * size it, and copies the measured size and baseline back onto the child. Returns whether the
     * measurer asked for another solver pass, which measure folds into hasChanges.
     */
    public final boolean measureChild(androidx.constraintlayout.core.widgets.analyzer.BasicMeasure.Measurer measurer, ConstraintWidget child, int measureStrategy) {

        // Set up the measure...
        measure.horizontalBehavior = child.getHorizontalDimensionBehaviour();
        measure.verticalBehavior = child.getVerticalDimensionBehaviour();
        measure.horizontalDimension = child.getWidth();
        measure.verticalDimension = child.getHeight();
        // Reset because the object is reused; otherwise a true left over from the previous child
        // would be reported for this one.
        measure.measuredNeedsSolverPass = false;
        measure.measureStrategy = measureStrategy;

        boolean horizontalMatchConstraints =
                measure.horizontalBehavior == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT;
        boolean verticalMatchConstraints =
                measure.verticalBehavior == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT;

        boolean horizontalUseRatio = horizontalMatchConstraints && child.mDimensionRatio > 0;
        boolean verticalUseRatio = verticalMatchConstraints && child.mDimensionRatio > 0;

        // We force a dimension if it is using a ratio (they're not computed through measuring)
        if (horizontalUseRatio && child.mResolvedMatchConstraintDefault[0] == ConstraintWidget.MATCH_CONSTRAINT_RATIO_RESOLVED) {
            measure.horizontalBehavior = ConstraintWidget.DimensionBehaviour.FIXED;
        }
        if (verticalUseRatio && child.mResolvedMatchConstraintDefault[1] == ConstraintWidget.MATCH_CONSTRAINT_RATIO_RESOLVED) {
            measure.verticalBehavior = ConstraintWidget.DimensionBehaviour.FIXED;
        }

        // Let's measure!
        measurer.measure(child, measure);

        // update the layout params
        child.setWidth(measure.measuredWidth);
        child.setHeight(measure.measuredHeight);
        child.setHasBaseline(measure.measuredHasBaseline);
        child.setBaselineDistance(measure.measuredBaseline);
        // Put back to SELF_DIMENSIONS after each call, so a later use of the shared object starts
        // from self-measuring unless the caller sets another strategy.
        measure.measureStrategy = androidx.constraintlayout.core.widgets.analyzer.BasicMeasure.Measure.SELF_DIMENSIONS;

        return measure.measuredNeedsSolverPass;
    }

    /**
     * Measures the children whose size cannot be resolved without the measurer.
     *
     * @param layout the container whose children are measured
     */
    public final void measureChildren(ConstraintWidgetContainer layout) {

        // With graph optimization on, children whose width and height the graph has already
        // resolved are skipped below, without calling the measurer.
        boolean optimize = layout.optimizeFor(Optimizer.OPTIMIZATION_GRAPH);
        int childCount = layout.mChildren.size();

        androidx.constraintlayout.core.widgets.analyzer.BasicMeasure.Measurer measurer = layout.getMeasurer();

        for (int i = 0; i < childCount; i++) {
            ConstraintWidget child = layout.mChildren.get(i);

            // Guidelines, barriers and children inside a virtual layout are never sent to the
            // measurer here; the solver or the enclosing virtual layout sizes them.
            if (child instanceof Guideline) {
                continue;
            }
            if (child instanceof Barrier) {
                continue;
            }
            if (child.isInVirtualLayout()) {
                continue;
            }
            if (optimize) {
                if (child.horizontalRun != null && child.verticalRun != null) {
                    if (child.horizontalRun.isDimensionResolved()) {
                        if (child.verticalRun.isDimensionResolved()) {
                            continue;
                        }
                    }
                }
            }

            ConstraintWidget.DimensionBehaviour horizontal = child.getDimensionBehaviour(ConstraintWidget.HORIZONTAL);
            ConstraintWidget.DimensionBehaviour vertical = child.getDimensionBehaviour(ConstraintWidget.VERTICAL);

            // A child that is MATCH_CONSTRAINT without wrap on both axes gets its size wholly from
            // the solver, so measuring it would be wasted.
            boolean fullyResolved = horizontal == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT
                    && child.mMatchConstraintDefaultWidth != ConstraintWidget.MATCH_CONSTRAINT_WRAP
                    && vertical == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT
                    && child.mMatchConstraintDefaultHeight != ConstraintWidget.MATCH_CONSTRAINT_WRAP;

            // With direct optimization, more cases count as solver-sized: a single spread
            // MATCH_CONSTRAINT axis when the other axis is not MATCH_CONSTRAINT and the child is
            // outside a horizontal chain, or any MATCH_CONSTRAINT axis with a ratio above 0.
            if (!fullyResolved && layout.optimizeFor(Optimizer.OPTIMIZATION_DIRECT) && !(child instanceof VirtualLayout)) {
                if (horizontal == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT
                        && child.mMatchConstraintDefaultWidth == ConstraintWidget.MATCH_CONSTRAINT_SPREAD
                        && vertical != ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) {
                    if (!child.isInHorizontalChain()) {
                        fullyResolved = true;
                    }
                }
                if (vertical == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT
                        && child.mMatchConstraintDefaultHeight == ConstraintWidget.MATCH_CONSTRAINT_SPREAD
                        && horizontal != ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) {
                    if (!child.isInHorizontalChain()) {
                        fullyResolved = true;
                    }
                }
                if ((horizontal == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT
                        || vertical == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT)
                        && child.mDimensionRatio > 0) {
                    fullyResolved = true;
                }
            }

            // Every child still left is measured by its own content (SELF_DIMENSIONS) before the
            // first layout pass.
            if (!fullyResolved) {
                measureChild(measurer, child, androidx.constraintlayout.core.widgets.analyzer.BasicMeasure.Measure.SELF_DIMENSIONS);
            }
        }

        measurer.didMeasures();

    }

    /**
     * Resets the container to the starting size, keeping its minimum size, and solves the layout again.
     *
     * @param layout the container to resize
     * @param pass name of the pass
     * @param w pass number
     * @param startingWidth width to restore
     * @param startingHeight height to restore
     */
    public final void performLayoutPass(ConstraintWidgetContainer layout, String pass, int w, int startingWidth, int startingHeight) {
        // ConstraintWidget.setWidth and setHeight raise a value below the minimum up to the
        // minimum. Zeroing the minimums first lets the starting size be restored exactly, and the
        // saved minimums are put back afterwards.
        int minWidth = layout.getMinWidth();
        int minHeight = layout.getMinHeight();
        layout.setMinWidth(0);
        layout.setMinHeight(0);
        layout.setWidth(startingWidth);
        layout.setHeight(startingHeight);
        layout.setMinWidth(minWidth);
        layout.setMinHeight(minHeight);
        // w becomes this.layout's pass number before the solve. pass is only a label and is not
        // read here.
        this.layout.setPass(w);
        this.layout.layout();
    }

    /**
     * Sizes the container for the given measure modes. Graph optimization is tried first; the
     * Measurer-driven path below runs whenever that doesn't solve both dimensions.
     */
    public long measure(ConstraintWidgetContainer layout, int optimizationLevel,
                        int paddingX, int paddingY,
                        int widthMode, int widthSize, int heightMode, int heightSize,
                        int lastMeasureWidth, int lastMeasureHeight) {
        androidx.constraintlayout.core.widgets.analyzer.BasicMeasure.Measurer measurer = layout.getMeasurer();
        int childCount = layout.mChildren.size();
        int startingWidth = layout.getWidth();
        int startingHeight = layout.getHeight();

        // Enabling graph-wrap optimization also turns on graph optimization, even when
        // OPTIMIZATION_GRAPH itself is off.
        boolean optimizeWrap = Optimizer.enabled(optimizationLevel, Optimizer.OPTIMIZATION_GRAPH_WRAP);
        boolean optimize = optimizeWrap || Optimizer.enabled(optimizationLevel, Optimizer.OPTIMIZATION_GRAPH);

        if (optimize) {
            // Any child in a chain, any virtual layout, or any child with a ratio on two
            // MATCH_CONSTRAINT axes turns graph optimization off for the whole measure.
            for (int i = 0; i < childCount; i++) {
                ConstraintWidget child = layout.mChildren.get(i);
                boolean matchParent = child.getHorizontalDimensionBehaviour() == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT
                        && child.getVerticalDimensionBehaviour() == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT
                        && child.getDimensionRatio() > 0;
                if (child.isInHorizontalChain() && matchParent) {
                    optimize = false;
                    break;
                }
                if (child.isInVerticalChain() && matchParent) {
                    optimize = false;
                    break;
                }
                if (child instanceof VirtualLayout) {
                    optimize = false;
                    break;
                }
                if (child.isInHorizontalChain() || child.isInVerticalChain()) {
                    optimize = false;
                    break;
                }
            }
        }
        // Without graph-wrap, both modes must be EXACTLY. Example: width EXACTLY, height not,
        // optimizeWrap false, so optimize becomes false.
        optimize &= (widthMode == EXACTLY && heightMode == EXACTLY) || optimizeWrap;

        int pass = 0;
        boolean didSolve = false;
        if (optimize) {
            // The exact size is clamped to the container's maximum. Example: maximum width 500 and
            // widthSize 800 give a width of 500; the graph is invalidated only when the width
            // actually changes.
            int maxWidth = Math.min(layout.getMaxWidth(), widthSize);
            int maxHeight = Math.min(layout.getMaxHeight(), heightSize);

            if (widthMode == EXACTLY && layout.getWidth() != maxWidth) {
                layout.setWidth(maxWidth);
                layout.invalidateGraph();
            }
            if (heightMode == EXACTLY && layout.getHeight() != maxHeight) {
                layout.setHeight(maxHeight);
                layout.invalidateGraph();
            }
            // pass counts how many dimensions the graph resolved: 2 when both are exact, otherwise
            // 1 for each exact orientation that directMeasureWithOrientation handled.
            if (widthMode == EXACTLY && heightMode == EXACTLY) {
                didSolve = layout.directMeasure(optimizeWrap);
                pass = 2;
            } else {
                didSolve = layout.directMeasureSetup(optimizeWrap);

                if (widthMode == EXACTLY) {
                    didSolve &= layout.directMeasureWithOrientation(optimizeWrap, ConstraintWidget.HORIZONTAL);
                    pass++;
                }
                if (heightMode == EXACTLY) {
                    didSolve &= layout.directMeasureWithOrientation(optimizeWrap, ConstraintWidget.VERTICAL);
                    pass++;
                }
            }

            // Results are copied from the graph runs only for the exact dimensions, and only when
            // every direct step succeeded.
            if (didSolve) {
                layout.updateFromRuns(
                        widthMode == EXACTLY,
                        heightMode == EXACTLY
                );
            }
        }
        // Falls back unless the graph solved both dimensions. Example: only the width is exact, so
        // pass is 1 and the Measurer path runs even when didSolve is true.
        if (!didSolve || pass != 2) {
            // The solver passes below can change the optimization level, so it is saved here and
            // restored once the fallback ends.
            int savedOptimizationLevel = layout.getOptimizationLevel();

            if (childCount > 0) {
                measureChildren(layout);
            }

            // update match constraints,
            collectMatchConstraints(layout);

            int measureChildrenCount = widgets.size();

            // The first layout pass uses the sizes just measured and the container's size from
            // before measure began.
            if (childCount > 0) {
                performLayoutPass(layout, "First pass", 0, startingWidth, startingHeight);
            }

            if (measureChildrenCount > 0) {

                // Let's handle unbounded dimensions...
                ConstraintWidget.DimensionBehaviour containerWidth = layout.getHorizontalDimensionBehaviour();
                ConstraintWidget.DimensionBehaviour containerHeight = layout.getVerticalDimensionBehaviour();

                // The farthest child edges are tracked only along an axis where the container
                // wraps its content.
                boolean unboundedWidth = containerWidth == ConstraintWidget.DimensionBehaviour.WRAP_CONTENT;
                boolean unboundedHeight = containerHeight == ConstraintWidget.DimensionBehaviour.WRAP_CONTENT;

                // These start at the larger of the container's current size and its minimum, and
                // only grow, to a resized child's far edge plus margin.
                int maxWidgetWidth = Math.max(layout.getWidth(), this.layout.getMinWidth());
                int maxWidgetHeight = Math.max(layout.getHeight(), this.layout.getMinHeight());

                boolean hasChanges = false;

                // Virtual layouts are measured first, with the sizes the first pass gave them. The
                // main loop below skips them, so this is their only re-measure.
                for (int i = 0; i < measureChildrenCount; i++) {
                    ConstraintWidget child = widgets.get(i);
                    if (child instanceof VirtualLayout) {
                        int width = child.getWidth();
                        int height = child.getHeight();
                        hasChanges = measureChild(measurer, child, androidx.constraintlayout.core.widgets.analyzer.BasicMeasure.Measure.TRY_GIVEN_DIMENSIONS) || hasChanges;
                        int w = child.getWidth();
                        int h = child.getHeight();
                        if (w != width) {
                            child.setWidth(w);
                            if (unboundedWidth && child.getRight() > maxWidgetWidth) {
                                maxWidgetWidth = Math.max(
                                        maxWidgetWidth,
                                        child.getRight() + child.getAnchor(ConstraintAnchor.Type.RIGHT).getMargin()
                                );
                            }
                            hasChanges = true;
                        }
                        if (h != height) {
                            child.setHeight(h);
                            if (unboundedHeight && child.getBottom() > maxWidgetHeight) {
                                maxWidgetHeight = Math.max(
                                        maxWidgetHeight,
                                        child.getBottom()
                                                + child.getAnchor(ConstraintAnchor.Type.BOTTOM)
                                                .getMargin()
                                );
                            }
                            hasChanges = true;
                        }
                        // A virtual layout that needs another solve forces a layout pass even if
                        // its size didn't change.
                        hasChanges = ((VirtualLayout) child).needSolverPass() || hasChanges;
                    }
                }

                // At most two re-measure rounds. Round 0 uses TRY_GIVEN_DIMENSIONS; after a layout
                // pass, pass is 1, so round 1 uses USE_GIVEN_DIMENSIONS. A round with no change
                // ends the loop early.
                int maxLoopCount = 2;
                pass = 0;

                for (int j = 0; j < maxLoopCount; j++) {
                    for (int i = 0; i < measureChildrenCount; i++) {
                        ConstraintWidget child = widgets.get(i);
                        // Non-virtual helpers, guidelines and GONE children are never re-measured.
                        if (child instanceof HelperWidget && !(child instanceof VirtualLayout)) {
                            continue;
                        }
                        if (child instanceof Guideline) {
                            continue;
                        }
                        if (child.getVisibility() == ConstraintWidget.GONE) {
                            continue;
                        }
                        // Children the graph has already resolved on both axes keep their solved
                        // size.
                        if (optimize) {
                            if (child.horizontalRun.isDimensionResolved() && child.verticalRun.isDimensionResolved()) {
                                continue;
                            }
                        }
                        if (child instanceof VirtualLayout) {

                            continue;
                        }
                        int w0 = child.getWidth();
                        int h0 = child.getHeight();
                        // The baseline is saved before measuring, so a child whose only change is
                        // its baseline still triggers another layout pass.
                        int baseline = child.getBaselineDistance();
                        int passType = androidx.constraintlayout.core.widgets.analyzer.BasicMeasure.Measure.TRY_GIVEN_DIMENSIONS;
                        if (pass == 1) {
                            passType = androidx.constraintlayout.core.widgets.analyzer.BasicMeasure.Measure.USE_GIVEN_DIMENSIONS;
                        }
                        hasChanges = measureChild(measurer, child, passType) || hasChanges;
                        int w = child.getWidth();
                        int h = child.getHeight();
                        if (w != w0) {
                            child.setWidth(w);
                            if (unboundedWidth && child.getRight() > maxWidgetWidth) {
                                maxWidgetWidth = Math.max(
                                        maxWidgetWidth,
                                        child.getRight() + child.getAnchor(ConstraintAnchor.Type.RIGHT).getMargin()
                                );
                            }
                            hasChanges = true;
                        }
                        if (h != h0) {
                            child.setHeight(h);
                            if (unboundedHeight && child.getBottom() > maxWidgetHeight) {
                                maxWidgetHeight = Math.max(
                                        maxWidgetHeight,
                                        child.getBottom() + child.getAnchor(ConstraintAnchor.Type.BOTTOM).getMargin()
                                );
                            }
                            hasChanges = true;
                        }

                        if (child.hasBaseline()) {
                            int newBaseline = child.getBaselineDistance();
                            if (baseline != newBaseline) {
                                hasChanges = true;
                            }
                        }
                    }

                    // A change triggers a solve with the new sizes, and the flag is cleared so the
                    // next round only reports its own changes.
                    if (hasChanges) {
                        pass++;
                        performLayoutPass(layout, "intermediate pass", pass, startingWidth, startingHeight);
                        hasChanges = false;
                    } else {
                        break;
                    }
                }
            }
            layout.setOptimizationLevel(savedOptimizationLevel);
        }
        return 0;
    }

    /**
     * Create an ArrayList of all children that have MATCH_CONSTRAINT set
     */
    public void collectMatchConstraints(ConstraintWidgetContainer layout) {
        widgets.clear();
        int childCount = layout.mChildren.size();
        for (int i = 0; i < childCount; i++) {
            ConstraintWidget child = layout.mChildren.get(i);
            if (child.getHorizontalDimensionBehaviour() == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT
                    || child.getVerticalDimensionBehaviour() == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) {
                widgets.add(child);
            }
        }
        layout.invalidateGraph();
    }
}
