/*
 * Shows a plain about screen: onCreate builds one padded, left-aligned TextView with the author
 * text and adds it over the activity's content.
 */
package et.com.tutoriallmall.Bshoot;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.AbsListView.LayoutParams;
import android.widget.TextView;

public class AboutActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		TextView tv = new TextView(getApplicationContext());

		String msg = "Bubble Shooter Author:\n";
		msg += "Alex Example\n";
				

		tv.setText(msg);// set information
		tv.setGravity(Gravity.LEFT);// align left
		// setPadding takes pixels, so these margins look smaller on denser screens.
		tv.setPadding(10, 20, 10, 20);
		tv.setTextSize(16);
		// add content the information view
		addContentView(tv, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));

	}
}
