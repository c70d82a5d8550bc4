/*
 * Exercises the Rating screen against a local FeedbackServer that records each request line in
 * server.requests. Before each test the server is created with 0 and its port is read back through
 * port(). The JVM's http.proxyHost and http.proxyPort then point at it, so plain HTTP requests
 * reach it whatever host they name; afterwards the server stops and the properties are cleared. A
 * low rating sends a type 1 request, hides the stars and sends the typed comment as type 2; a high
 * rating offers the store page in a dialog.
 */
package com.selvoro.marketing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.openfeint.api.R;

import feedback.FeedbackServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RatingTest {

	private FeedbackServer server;

	@Before
	public void startFeedbackServer() throws Exception {
		server = new FeedbackServer(0);
		// The standard JDK proxy properties route HttpURLConnection traffic through this host and
		// port.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
	}

	@After
	public void stopFeedbackServer() {
		server.stop();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/**
	 * Polls up to 100 times at 50 ms, about 5 s, until count requests have arrived, then returns
	 * the count-th, counting from 1.
	 */
	private String nextRequest(int count) throws InterruptedException {
		for (int i = 0; i < 100 && server.requests.size() < count; i++)
			Thread.sleep(50);
		return server.requests.get(count - 1);
	}

	@Test
	public void fewStarsAskForACommentAndSendIt() throws Exception {
		Rating rating = Robolectric.buildActivity(Rating.class).setup().get();
		((RatingBar) rating.findViewById(R.id.RatingBarRating)).setRating(2);
		rating.findViewById(R.id.ButtonRatingSend).performClick();
		// Two stars are sent with type 1 and empty text, and the stars are then hidden so a
		// comment can be typed.
		assertTrue(nextRequest(1).contains("/android/rating/talking.pl?type=1&text=&rating=2&app_name=TalkingBird&"));
		assertEquals(View.GONE, rating.findViewById(R.id.RatingBarRating).getVisibility());

		((EditText) rating.findViewById(R.id.EditTextRating)).setText("more birds");
		rating.findViewById(R.id.ButtonRatingSend).performClick();
		// The comment is form-encoded, with its space as +, and keeps the same rating.
		assertTrue(nextRequest(2).contains("type=2&text=more+birds&rating=2&"));
		assertTrue(rating.isFinishing());
	}

	@Test
	public void manyStarsOfferTheMarket() throws Exception {
		Rating rating = Robolectric.buildActivity(Rating.class).setup().get();
		((RatingBar) rating.findViewById(R.id.RatingBarRating)).setRating(5);
		rating.findViewById(R.id.ButtonRatingSend).performClick();
		assertTrue(nextRequest(1).contains("type=1&text=&rating=5&"));

		// The positive button of the high-rating dialog starts an intent for this package's store
		// page.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent market = shadowOf(rating).getNextStartedActivity();
		assertEquals("market://details?id=" + rating.getPackageName(), market.getDataString());
	}

	@Test
	public void closeCloses() {
		Rating rating = Robolectric.buildActivity(Rating.class).setup().get();
		rating.findViewById(R.id.ButtonRatingClose).performClick();
		assertTrue(rating.isFinishing());
	}
}
