/*
 * A checkbox preference that lets its summary text wrap over up to ten lines; the limit is applied
 * each time the row view is built.
 */
package ch.ergon.core.gui;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class STCheckBoxPreference extends CheckBoxPreference {

   public STCheckBoxPreference(final Context context, final AttributeSet attrs, final int defStyle) {
      super(context, attrs, defStyle);
   }

   public STCheckBoxPreference(final Context context, final AttributeSet attrs) {
      super(context, attrs);
   }

   public STCheckBoxPreference(final Context context) {
      super(context);
   }

   @Override
   protected View onCreateView(final ViewGroup parent) {

      final View v = super.onCreateView(parent);

      final TextView tv = (TextView)v.findViewById(android.R.id.summary);
      // This only changes wrapping, so text beyond ten lines is still cut off.
      tv.setMaxLines(10);

      return v;
   }

}
