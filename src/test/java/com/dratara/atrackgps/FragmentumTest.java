package com.dratara.atrackgps;

import static com.dratara.atrackgps.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FragmentumTest {

	@Test
	public void signsInAndListsTheVehicles() throws Exception {
		final Fragmentum activity = Robolectric.buildActivity(Fragmentum.class).setup().get();
		((EditText) activity.findViewById(R.id.username)).setText("ravi");
		((EditText) activity.findViewById(R.id.password)).setText("ravi123");
		activity.findViewById(R.id.login).performClick();
		final ListView list = (ListView) activity.findViewById(R.id.devicelist);
		await(() -> list.getAdapter() != null);
		assertEquals(3, list.getAdapter().getCount());
	}
}
