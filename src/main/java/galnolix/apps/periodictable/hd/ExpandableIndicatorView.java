/*
 * Image view that shows the platform's expand/collapse group indicator from the current theme, so
 * it can sit beside custom rows and follow their open state. Every constructor runs the same
 * setup, which loads the indicator drawable and starts it collapsed; callers then switch it with
 * setStateExpanded.
 */
package galnolix.apps.periodictable.hd;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

public class ExpandableIndicatorView extends ImageView {

  private StateListDrawable mGroupIndicator;

  public ExpandableIndicatorView(Context context) {
    super(context);
    initExpandableIndicatorView(context);
  }

  public ExpandableIndicatorView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initExpandableIndicatorView(context);
  }

  public ExpandableIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initExpandableIndicatorView(context);
  }

  @TargetApi(21)
  public ExpandableIndicatorView(Context context, AttributeSet attrs, int defStyleAttr,
      int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    initExpandableIndicatorView(context);
  }

  @TargetApi(21)
  private void initExpandableIndicatorView(Context context) {
    Resources.Theme theme = context.getTheme();
    TypedValue typedValue = new TypedValue();
    theme.resolveAttribute(android.R.attr.expandableListViewStyle, typedValue, true);

    // Reads the group indicator from the theme's expandable list style; the drawable at index 0 is
    // cast to StateListDrawable, so the theme must supply a state list there.
    TypedArray expandableListStyle =
        theme.obtainStyledAttributes(typedValue.resourceId, new int[]{android.R.attr.groupIndicator,
            /* 1 */R.attr.colorControlHighlight});

    mGroupIndicator = (StateListDrawable) expandableListStyle.getDrawable(0);
    // The black tint is applied only from API 21, where Drawable.setTint exists.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      mGroupIndicator.setTint(ContextCompat.getColor(context, R.color.black));
    }
    expandableListStyle.recycle();
    setStateExpanded(false);
  }

  public void setStateExpanded(boolean isExpanded) {
    // A null state selects the drawable's default frame, and only the frame chosen for that state
    // is shown rather than the whole state list.
    mGroupIndicator.setState(isExpanded ? new int[]{android.R.attr.state_expanded} : null);
    this.setImageDrawable(mGroupIndicator.getCurrent());
  }
}
