/*
 * Starts the app's launcher activity under Robolectric without a device. It prints the view tree
 * with ids, texts and bounds, and draws the decor view into a bitmap saved as a PNG under
 * target/screens.
 */
package et.com.tutoriallmall.Bshoot;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app without a device: resolves the launcher activity from the manifest, brings it
 * to the resumed state, prints its screen and saves a PNG of it. Not picked up by a plain
 * `mvn test` (the name does not end in Test); run it with: mvn -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

  @Test
  public void launch() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    System.out.println("launcher intent: " + launch);
    start(launch);
  }

  private static void start(Intent intent) throws Exception {
    // The activity class named by the launch intent's component is loaded by reflection and then
    // built and resumed with that intent.
    Class<? extends Activity> cls =
        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
    View root = activity.getWindow().getDecorView();
    System.out.println("=== " + cls.getSimpleName() + " (" + root.getWidth() + "x" + root.getHeight() + ")");
    dump(root, "  ");
    File png = new File("target/screens/" + cls.getSimpleName() + ".png");
    png.getParentFile().mkdirs();
    Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    // try-with-resources closes the file even if compress throws.
    try (OutputStream out = new FileOutputStream(png)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("screenshot: " + png.getAbsolutePath());
  }

  private static void dump(View v, String indent) {
    // Returning early skips a hidden view together with all its children.
    if (v.getVisibility() != View.VISIBLE) {
      return;
    }
    System.out.println(indent + describe(v));
    if (v instanceof ViewGroup) {
      ViewGroup g = (ViewGroup) v;
      for (int i = 0; i < g.getChildCount(); i++) {
        dump(g.getChildAt(i), indent + "  ");
      }
    }
  }

  private static String describe(View v) {
    StringBuilder sb = new StringBuilder(v.getClass().getSimpleName());
    if (v.getId() != View.NO_ID) {
      try {
        // Ids that the resources cannot name, such as ids made at run time, fall back to their hex
        // value.
        sb.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
      } catch (RuntimeException e) {
        sb.append(" #0x").append(Integer.toHexString(v.getId()));
      }
    }
    if (v instanceof TextView) {
      sb.append(" \"").append(((TextView) v).getText()).append('"');
    }
    // Bounds are left and top within the parent, then width by height.
    sb.append(" [").append(v.getLeft()).append(',').append(v.getTop()).append(' ')
        .append(v.getWidth()).append('x').append(v.getHeight()).append(']');
    return sb.toString();
  }
}
