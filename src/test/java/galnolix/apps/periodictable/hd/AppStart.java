/*
 * Runs the launcher activity under Robolectric with native graphics on a 900 by 600 dp mdpi
 * screen, moving it through create, start, resume and visible. It then prints the action bar
 * title, each drawer menu title and the table's cells as lines of text. Finally it draws the whole
 * window into a bitmap and writes it to target/start.png.
 */
package galnolix.apps.periodictable.hd;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The start, not a test: launches the launcher activity in its host, Robolectric, as a device
 * does, prints what the screen shows and saves target/start.png.
 * mvn -B -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w900dp-h600dp-mdpi")
public class AppStart {

	@Test
	public void start() throws IOException {
		// visible() attaches the window so the views are laid out, and the sort by top and left
		// below needs those positions.
		PeriodicTable activity = Robolectric.buildActivity(PeriodicTable.class).create().start().resume().visible().get();
		System.out.println("Title: " + activity.getSupportActionBar().getTitle());
		Menu drawer = ((NavigationView) activity.findViewById(R.id.navigation_drawer)).getMenu();
		for (int i = 0; i < drawer.size(); i++) {
			System.out.println("Drawer: " + drawer.getItem(i).getTitle());
		}
		// The table's cells row by row, as they lie on the screen.
		ViewGroup table = activity.findViewById(R.id.glTable);
		List<View> cells = new ArrayList<>();
		for (int i = 0; i < table.getChildCount(); i++) {
			cells.add(table.getChildAt(i));
		}
		// Sorting by top and then by left turns the child order into reading order, and cells in
		// one row share a top value.
		cells.sort(Comparator.comparingInt(View::getTop).thenComparingInt(View::getLeft));
		StringBuilder text = new StringBuilder("Table:");
		int rowTop = -1;
		for (View cell : cells) {
			// A new top starts a new line, and any other cell joins the row after " | ". Line
			// breaks inside a cell become spaces, so tops 0, 0 and 40 give "Table:\nA | B\nC".
			// Every child of glTable is cast to TextView.
			text.append(cell.getTop() != rowTop ? "\n" : " | ").append(((TextView) cell).getText().toString().replace('\n', ' '));
			rowTop = cell.getTop();
		}
		System.out.println(text);

		View window = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, and ARGB_8888 keeps the alpha.
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		// The path is relative to the working directory. try-with-resources closes the stream even
		// if compress throws, and PNG ignores the quality of 100.
		try (OutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved target/start.png");
	}
}
