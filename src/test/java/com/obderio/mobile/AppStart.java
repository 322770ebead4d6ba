/*
 * Renders the launch screen to an image. It opens home against the backend replacement, prints the
 * backend address and each goods name, and waits until the grid shows one child per item with
 * every picture set. It then lays the window out at 480 by 800 pixels, draws it into a bitmap and
 * writes target/start.png.
 */
package com.obderio.mobile;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.obderio.mobile.activity.MainActivity;
import com.obderio.mobile.entity.Goods;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start (README): the backend replacement on this machine, the launcher activity under
 * Robolectric on a 480x800 display, the home screen's goods printed and the screen, once the goods'
 * pictures have loaded, written to target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class AppStart extends AppTest {

	@Test
	public void start() throws Exception {
		System.out.println("backend replacement: " + AppConfig.mInterface);
		MainActivity main = HomeTest.openHome();
		final GridView grid = main.findViewById(R.id.gridView);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			System.out.println("goods: " + ((Goods) grid.getAdapter().getItem(i)).getGoods_name());
		}
		waitFor("goods pictures", () -> {
			for (int i = 0; i < grid.getChildCount(); i++) {
				if (((ImageView) grid.getChildAt(i).findViewById(R.id.shop_iv)).getDrawable() == null) {
					return false;
				}
			}
			// While any shown picture is missing the wait goes on, and the final check also needs
			// every item laid out as a child.
			return grid.getChildCount() == grid.getAdapter().getCount();
		});
		View screen = main.getWindow().getDecorView();
		// Measuring and laying out the decor view with exact specs makes it the bitmap's size, so
		// the drawing fills the whole 480x800 picture.
		screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File png = new File("target/start.png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen: " + png.getAbsolutePath());
	}
}
