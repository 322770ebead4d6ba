package com.obderio.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;

import com.obderio.mobile.activity.MainActivity;
import com.obderio.mobile.entity.Goods;
import com.obderio.mobile.view.SlideShowView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

/** The home screen and the jobs that start from it. */
public class HomeTest extends AppTest {

	/** Opens the launcher and waits until the backend's first page of goods is listed. */
	public static MainActivity openHome() {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor("home goods", new Callable<Boolean>() {
			public Boolean call() {
				GridView grid = main.findViewById(R.id.gridView);
				return grid != null && grid.getAdapter() != null && grid.getAdapter().getCount() > 0;
			}
		});
		return main;
	}

	@Test
	public void launcherListsFirstPageOfGoodsAndBanners() {
		MainActivity main = openHome();
		GridView grid = main.findViewById(R.id.gridView);
		assertEquals(10, grid.getAdapter().getCount());
		assertEquals("海南香蕉", ((Goods) grid.getAdapter().getItem(0)).getGoods_name());
		SlideShowView banners = main.findViewById(R.id.slideshowView);
		assertEquals(3, banners.getChildCount());
		assertTrue(main.findViewById(R.id.title_text_center) != null);
	}
}
