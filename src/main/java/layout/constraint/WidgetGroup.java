/*
 * A ConstraintWidget that owns a list of child widgets, keeps each child's parent pointing at
 * itself, and adds the children to the solver after its own constraints.
 */
package layout.constraint;

import androidx.constraintlayout.core.LinearSystem;
import androidx.constraintlayout.core.widgets.ConstraintWidget;

import java.util.ArrayList;


public class WidgetGroup extends ConstraintWidget {
    public ArrayList<ConstraintWidget> children = new ArrayList<>();

    public void add(ConstraintWidget widget) {
        children.add(widget);
        // Moving a widget removes it from its old parent, which must be a WidgetGroup, and that
        // removal resets the widget after it was appended here; adding a widget again to the same
        // group drops the earlier list entry, so only one remains.
        if (widget.getParent() != null) {
            ((WidgetGroup) widget.getParent()).remove(widget);
        }
        widget.setParent(this);
    }

    public ArrayList<ConstraintWidget> getChildren() {
        return children;
    }

    @Override
    public void reset() {
        // Children are cleared before the widget's own state is reset.
        children.clear();
        super.reset();
    }

    public void resolveChildren() {
        if (children == null) {
            return;
        }
        int count = children.size();
        // Only walks nested groups; widgets that are not groups get no work here.
        for (int i = 0; i < count; i++) {
            ConstraintWidget widget = children.get(i);
            if (widget instanceof WidgetGroup) {
                ((WidgetGroup) widget).resolveChildren();
            }
        }
    }

    public void remove(ConstraintWidget widget) {
        children.remove(widget);
        widget.reset();
    }

    public void removeAll() {
        // Unlike remove, this neither resets the children nor clears their parent.
        children.clear();
    }

    @Override
    public void addToSolver(LinearSystem linearSystem, boolean optimize) {
        super.addToSolver(linearSystem, optimize);
        int count = children.size();
        for (int i = 0; i < count; i++) {
            ConstraintWidget widget = children.get(i);
            widget.addToSolver(linearSystem, optimize);
        }
    }
}
