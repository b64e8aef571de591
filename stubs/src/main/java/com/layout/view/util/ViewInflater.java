// Stand-in for the outside layout helper com.layout.view.util.ViewInflater (not served by any
// registry): inflates a layout resource without a parent.
package com.layout.view.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public class ViewInflater {

	public static View inflate(Context context, int layout) {
		return LayoutInflater.from(context).inflate(layout, null);
	}
}
