package sky.Cmidlet;

import static lorlavik.zlsfy_r.Boot.settle;
import static org.junit.Assert.assertTrue;

import com.a.a.ui.DisplayManager;

import lorlavik.zlsfy_r.AppActivity;
import lorlavik.zlsfy_r.Boot;
import lorlavik.zlsfy_r.StartTry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KMidletTest {
	@Test
	public void startsAndShowsItsMenu() throws Exception {
		AppActivity activity = Boot.behindTheChecks(KMidlet.class.getName()).get();
		for (int i = 0; i < 30; i++) {
			settle();
			Thread.sleep(100);
		}
		System.out.println("current: " + DisplayManager.INSTANCE.getCurrent());
		StartTry.save(activity.getWindow().getDecorView(), "k-1");
		assertTrue(DisplayManager.INSTANCE.getCurrent() != null);
	}
}
