package com.yh.zhonglvzhongchou.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.util.address.WheelView;

import org.robolectric.RuntimeEnvironment;

/** Steps the screens' tests share: choosing on the options picker, following a screen to the next. */
public final class Screens {
	private Screens() {}

	/** Opens the options picker from the view and confirms the items (one a wheel), once its lists have come. */
	public static void pick(View opener, int... items) throws InterruptedException {
		opener.performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		WheelView first = popup.getContentView().findViewById(R.id.options1);
		// a wheel takes an item only once it has a list
		Harness.waitUntil(() -> {
			first.setCurrentItem(1);
			return first.getCurrentItem() == 1;
		});
		first.setCurrentItem(items[0]);
		if (items.length > 1) {
			((WheelView) popup.getContentView().findViewById(R.id.options2)).setCurrentItem(items[1]);
		}
		popup.getContentView().findViewById(R.id.btnSubmit).performClick();
	}

	/** The screen the activity starts next, once it has. */
	public static Intent next(Activity a) throws InterruptedException {
		Harness.waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	/** The text of a TextView of the activity, once it shows one. */
	public static String text(Activity a, int id) throws InterruptedException {
		TextView view = a.findViewById(id);
		Harness.waitUntil(() -> view.getText().length() > 0);
		return view.getText().toString();
	}
}
