package solver;

import java.util.ArrayList;

import layout.constraint.a_2;
import layout.constraint.d_2;
import layout.constraint.e_2;
import layout.constraint.f_2;
import layout.constraint.h_2;
import layout.constraint.i_2;
import layout.constraint.k_2;
import layout.constraint.m_2;

public class BasicMeasure {
    public f_2 layout;
    public final ArrayList<e_2>  widgets = new ArrayList<e_2>();

    public BasicMeasure(f_2 layout) {
        this.layout = layout;
    }

    public interface Measurer {
        void didMeasures();

        void measure(e_2 widget, Measure measure);
    }

    public static class Measure {
        // Input fields
        public e_2.b_2 horizontalBehavior;
        public e_2.b_2 verticalBehavior;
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

    public Measure measure = new Measure();

    public final boolean measureChild(Measurer measurer, e_2 child, int measureStrategy) {

        // Set up the measure...
        measure.horizontalBehavior = child.C();
        measure.verticalBehavior = child.V();
        measure.horizontalDimension = child.Y();
        measure.verticalDimension = child.z();
        measure.measured = false;
        measure.measureStrategy = measureStrategy;

        boolean horizontalMatchConstraints =
                measure.horizontalBehavior == e_2.b_2.MATCH_CONSTRAINT;
        boolean verticalMatchConstraints =
                measure.verticalBehavior == e_2.b_2.MATCH_CONSTRAINT;

        boolean horizontalUseRatio = horizontalMatchConstraints && child.c0 > 0;
        boolean verticalUseRatio = verticalMatchConstraints && child.c0 > 0;

        // We force a dimension if it is using a ratio (they're not computed through measuring)
        if (horizontalUseRatio && child.v[0] == 4) {
            measure.horizontalBehavior = e_2.b_2.FIXED;
        }
        if (verticalUseRatio && child.v[1] == 4) {
            measure.verticalBehavior = e_2.b_2.FIXED;
        }

        // Let's measure!
        measurer.measure(child, measure);

        // update the layout params
        child.n1(measure.measuredWidth);
        child.O0(measure.measuredHeight);
        child.N0(measure.useCurrentDimensions);
        child.D0(measure.measuredBaseline);
        measure.measureStrategy = Measure.PASS_NONE;

        return measure.measured;
    }

    /**
     * Measures the children whose size cannot be resolved without the measurer.
     *
     * @param layout the container whose children are measured
     */
    public final void measureChildren(f_2 layout) {

        boolean optimize = layout.X1(64);
        int childCount = layout.Q0.size();

        Measurer measurer = layout.M1();

        for (int i = 0; i < childCount; i++) {
            e_2 child = layout.Q0.get(i);

            if (child instanceof h_2) {
                continue;
            }
            if (child instanceof a_2) {
                continue;
            }
            if (child.n0()) {
                continue;
            }
            if (optimize) {
                if (child.d != null && child.e != null) {
                    if (child.d.e.j) {
                        if (child.e.e.j) {
                            continue;
                        }
                    }
                }
            }

            e_2.b_2 horizontal = child.w(0);
            e_2.b_2 vertical = child.w(1);

            boolean fullyResolved = horizontal == e_2.b_2.MATCH_CONSTRAINT
                    && child.t != 1
                    && vertical == e_2.b_2.MATCH_CONSTRAINT
                    && child.u != 1;

            if (!fullyResolved && layout.X1(1) && !(child instanceof m_2)) {
                if (horizontal == e_2.b_2.MATCH_CONSTRAINT
                        && child.t == 0
                        && vertical != e_2.b_2.MATCH_CONSTRAINT) {
                    if (!child.k0()) {
                        fullyResolved = true;
                    }
                }
                if (vertical == e_2.b_2.MATCH_CONSTRAINT
                        && child.u == 0
                        && horizontal != e_2.b_2.MATCH_CONSTRAINT) {
                    if (!child.k0()) {
                        fullyResolved = true;
                    }
                }
                if ((horizontal == e_2.b_2.MATCH_CONSTRAINT
                        || vertical == e_2.b_2.MATCH_CONSTRAINT)
                        && child.c0 > 0) {
                    fullyResolved = true;
                }
            }

            if (!fullyResolved) {
                measureChild(measurer, child, Measure.PASS_NONE);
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
    public final void performLayoutPass(f_2 layout, String pass, int w, int startingWidth, int startingHeight) {
        int minWidth = layout.K();
        int minHeight = layout.J();
        layout.d1(0);
        layout.c1(0);
        layout.n1(startingWidth);
        layout.O0(startingHeight);
        layout.d1(minWidth);
        layout.c1(minHeight);
        this.layout.b2(w);
        this.layout.v1();
    }

    public long measure(f_2 layout, int optimizationLevel,
                        int paddingX, int paddingY,
                        int widthMode, int widthSize, int heightMode, int heightSize,
                        int lastMeasureWidth, int lastMeasureHeight) {
        Measurer measurer = layout.M1();
        int childCount = layout.Q0.size();
        int startingWidth = layout.Y();
        int startingHeight = layout.z();

        boolean optimizeWrap = k_2.b(optimizationLevel, 128);
        boolean optimize = optimizeWrap || k_2.b(optimizationLevel, 64);

        if (optimize) {
            for (int i = 0; i < childCount; i++) {
                e_2 child = layout.Q0.get(i);
                boolean matchParent = child.C() == e_2.b_2.MATCH_CONSTRAINT
                        && child.V() == e_2.b_2.MATCH_CONSTRAINT
                        && child.x() > 0;
                if (child.k0() && matchParent) {
                    optimize = false;
                    break;
                }
                if (child.m0() && matchParent) {
                    optimize = false;
                    break;
                }
                if (child instanceof m_2) {
                    optimize = false;
                    break;
                }
                if (child.k0() || child.m0()) {
                    optimize = false;
                    break;
                }
            }
        }
        if (optimize) {
            // the value is not used
            m.e_2 state = m.d_2.x;
        }

        // 1073741824 is the exact measure mode
        optimize &= (widthMode == 1073741824 && heightMode == 1073741824) || optimizeWrap;

        int pass = 0;
        boolean didSolve = false;
        if (optimize) {
            int maxWidth = Math.min(layout.I(), widthSize);
            int maxHeight = Math.min(layout.H(), heightSize);

            if (widthMode == 1073741824 && layout.Y() != maxWidth) {
                layout.n1(maxWidth);
                layout.Q1();
            }
            if (heightMode == 1073741824 && layout.z() != maxHeight) {
                layout.O0(maxHeight);
                layout.Q1();
            }
            if (widthMode == 1073741824 && heightMode == 1073741824) {
                didSolve = layout.I1(optimizeWrap);
                pass = 2;
            } else {
                didSolve = layout.J1(optimizeWrap);

                if (widthMode == 1073741824) {
                    didSolve &= layout.K1(optimizeWrap, 0);
                    pass++;
                }
                if (heightMode == 1073741824) {
                    didSolve &= layout.K1(optimizeWrap, 1);
                    pass++;
                }
            }

            if (didSolve) {
                layout.s1(
                        widthMode == 1073741824,
                        heightMode == 1073741824
                );
            }
        }
        if (!didSolve || pass != 2) {
            int originalWidthDimension = layout.N1();

            if (childCount > 0) {
                measureChildren(layout);
            }

            // update match constraints,
            collectMatchConstraints(layout);

            int measureChildrenCount = widgets.size();

            if (childCount > 0) {
                performLayoutPass(layout, "First pass", 0, startingWidth, startingHeight);
            }

            if (measureChildrenCount > 0) {

                // Let's handle unbounded dimensions...
                e_2.b_2 containerWidth = layout.C();
                e_2.b_2 containerHeight = layout.V();

                boolean unboundedWidth = containerWidth == e_2.b_2.WRAP_CONTENT;
                boolean unboundedHeight = containerHeight == e_2.b_2.WRAP_CONTENT;

                int maxWidgetWidth = Math.max(layout.Y(), this.layout.K());
                int maxWidgetHeight = Math.max(layout.z(), this.layout.J());

                boolean hasChanges = false;

                for (int i = 0; i < measureChildrenCount; i++) {
                    e_2 child = widgets.get(i);
                    if (child instanceof m_2) {
                        int width = child.Y();
                        int height = child.z();
                        hasChanges = measureChild(measurer, child, Measure.PASS_FIRST) || hasChanges;
                        int w = child.Y();
                        int h = child.z();
                        if (w != width) {
                            child.n1(w);
                            if (unboundedWidth && child.O() > maxWidgetWidth) {
                                maxWidgetWidth = Math.max(
                                        maxWidgetWidth,
                                        child.O() + child.q(d_2.b_2.RIGHT).f()
                                );
                            }
                            hasChanges = true;
                        }
                        if (h != height) {
                            child.O0(h);
                            if (unboundedHeight && child.t() > maxWidgetHeight) {
                                maxWidgetHeight = Math.max(
                                        maxWidgetHeight,
                                        child.t()
                                                + child.q(d_2.b_2.BOTTOM)
                                                .f()
                                );
                            }
                            hasChanges = true;
                        }
                        hasChanges = ((m_2) child).I1() || hasChanges;
                    }
                }

                int maxLoopCount = 2;
                pass = 0;

                for (int j = 0; j < maxLoopCount; j++) {
                    for (int i = 0; i < measureChildrenCount; i++) {
                        e_2 child = widgets.get(i);
                        if (child instanceof i_2 && !(child instanceof m_2)) {
                            continue;
                        }
                        if (child instanceof h_2) {
                            continue;
                        }
                        if (child.X() == 8) {
                            continue;
                        }
                        if (optimize) {
                            if (child.d.e.j && child.e.e.j) {
                                continue;
                            }
                        }
                        if (child instanceof m_2) {

                            continue;
                        }
                        int w0 = child.Y();
                        int h0 = child.z();
                        int baseline = child.r();
                        int passType = Measure.PASS_FIRST;
                        if (pass == 1) {
                            passType = Measure.PASS_INTERMEDIATE;
                        }
                        hasChanges = measureChild(measurer, child, passType) || hasChanges;
                        int w = child.Y();
                        int h = child.z();
                        if (w != w0) {
                            child.n1(w);
                            if (unboundedWidth && child.O() > maxWidgetWidth) {
                                maxWidgetWidth = Math.max(
                                        maxWidgetWidth,
                                        child.O() + child.q(d_2.b_2.RIGHT).f()
                                );
                            }
                            hasChanges = true;
                        }
                        if (h != h0) {
                            child.O0(h);
                            if (unboundedHeight && child.t() > maxWidgetHeight) {
                                maxWidgetHeight = Math.max(
                                        maxWidgetHeight,
                                        child.t() + child.q(d_2.b_2.BOTTOM).f()
                                );
                            }
                            hasChanges = true;
                        }

                        if (child.b0()) {
                            int newBaseline = child.r();
                            if (baseline != newBaseline) {
                                hasChanges = true;
                            }
                        }
                    }

                    if (hasChanges) {
                        pass++;
                        performLayoutPass(layout, "intermediate pass", pass, startingWidth, startingHeight);
                        hasChanges = false;
                    } else {
                        break;
                    }
                }
            }
            layout.a2(originalWidthDimension);
        }
        return 0;
    }

    /**
     * Create an ArrayList of all children that have MATCH_CONSTRAINT set
     */
    public void collectMatchConstraints(f_2 layout) {
        widgets.clear();
        int childCount = layout.Q0.size();
        for (int i = 0; i < childCount; i++) {
            e_2 child = layout.Q0.get(i);
            if (child.C() == e_2.b_2.MATCH_CONSTRAINT
                    || child.V() == e_2.b_2.MATCH_CONSTRAINT) {
                widgets.add(child);
            }
        }
        layout.Q1();
    }
}
