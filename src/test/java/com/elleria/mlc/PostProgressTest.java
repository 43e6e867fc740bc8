/*
 * Robolectric tests for sharing progress. setUp stores a quit date 2 days, 12 hours and 30 seconds
 * ago, starts MainActivity, and reads today's post message by day of the month. The Facebook tests
 * follow the story from the main screen's intent into ActivityFacebook's text field, then through
 * a login request and a share request, each given a result through Robolectric's shadow activity.
 * The Twitter test checks the tweet link that the main screen opens.
 */
package com.elleria.mlc;

import static com.elleria.mlc.MainScreen.DAY;
import static com.elleria.mlc.MainScreen.HOUR;
import static com.elleria.mlc.MainScreen.YEAR;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.facebook.login.LoginManager;
import com.facebook.share.widget.ShareDialog;

import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PostProgressTest {
	/**
	 * The readout expected for setUp's quit date. The 30 seconds do not make a full minute.
	 */
	private static final String NON_SMOKER_FOR = "0y, 2d, 12h, 0m";

	private ActivityController<MainActivity> main;
	private ActivityController<ActivityFacebook> facebook;
	private MainActivity activity;
	private String messageOfTheDay;

	@Before
	public void setUp() throws Exception {
		// The person was 40 at the quit and smoked for ten years before it.
		long quit = System.currentTimeMillis() - (2 * DAY + 12 * HOUR + 30 * 1000);
		MainScreen.store(quit - 40 * YEAR, quit - 10 * YEAR, quit, 1.0f, 20, 0);
		main = MainScreen.start();
		activity = main.get();
		int day = Calendar.getInstance().get(Calendar.DATE);
		// The post message string is chosen by the day of the month, with no zero padding.
		messageOfTheDay = activity.getString(R.string.class.getField("post_message_" + day).getInt(null));
	}

	@After
	public void tearDown() {
		// facebook is only set by tests that open ActivityFacebook.
		if (facebook != null) facebook.destroy();
		main.destroy();
	}

	private ActivityFacebook openFacebook(Intent intent) {
		// The controller is kept so tearDown can destroy this second activity.
		facebook = Robolectric.buildActivity(ActivityFacebook.class, intent).setup();
		return facebook.get();
	}

	@Test
	public void facebookPostsTheEditedStoryAfterLogin() {
		MainScreen.click(activity, R.id.buttonMainFacebook);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ActivityFacebook.class.getName(), intent.getComponent().getClassName());
		String story = intent.getStringExtra(ActivityFacebook.EXTRAS_POST_DEFAULT);
		// Only the prefix is checked after the gained minutes, because the seconds keep changing,
		// while the message of the day closes the story.
		assertTrue(story, story.startsWith("I have been a non-smoker for " + NON_SMOKER_FOR + " and gained + 0y, 0d, 4h, 50m, "));
		assertTrue(story, story.endsWith(" " + messageOfTheDay));

		ActivityFacebook post = openFacebook(intent);
		EditText text = (EditText) post.findViewById(R.id.editTextFacebookPost);
		assertEquals(story, text.getText().toString());
		// The edited text, not the default story, is what must reach the share request.
		text.setText("Smoke free and proud");
		post.findViewById(R.id.buttonFacebookPost).performClick();

		// Post starts a login for result first, and only a RESULT_OK from that login leads on to
		// the share.
		ShadowActivity.IntentForResult login = shadowOf(post).getNextStartedActivityForResult();
		assertEquals(LoginManager.ACTION_LOGIN, login.intent.getAction());
		shadowOf(post).receiveResult(login.intent, Activity.RESULT_OK, new Intent());

		ShadowActivity.IntentForResult share = shadowOf(post).getNextStartedActivityForResult();
		// The text from the field is passed to the share dialog as its quote.
		assertEquals("Smoke free and proud", share.intent.getStringExtra(ShareDialog.EXTRA_QUOTE));
		shadowOf(post).receiveResult(share.intent, Activity.RESULT_OK, new Intent());
		assertEquals("Post shared successfully!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void facebookStartedWithoutAStoryShowsEmptyText() {
		ActivityFacebook post = openFacebook(new Intent(activity, ActivityFacebook.class));
		// With no story extra the post field is left empty.
		assertEquals("", ((EditText) post.findViewById(R.id.editTextFacebookPost)).getText().toString());
	}

	@Test
	public void aCancelledFacebookLoginSharesNothing() {
		Intent intent = new Intent(activity, ActivityFacebook.class).putExtra(ActivityFacebook.EXTRAS_POST_DEFAULT, "My story");
		ActivityFacebook post = openFacebook(intent);
		post.findViewById(R.id.buttonFacebookPost).performClick();

		ShadowActivity.IntentForResult login = shadowOf(post).getNextStartedActivityForResult();
		// A cancelled login shows a toast and starts no share request, which the null check below
		// confirms.
		shadowOf(post).receiveResult(login.intent, Activity.RESULT_CANCELED, null);

		assertEquals("Facebook login cancelled", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(post).getNextStartedActivityForResult());
	}

	@Test
	public void twitterHandsTheStoryToATweetIntent() {
		MainScreen.click(activity, R.id.buttonMainTwitter);

		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		Uri tweet = intent.getData();
		assertEquals("twitter.com", tweet.getHost());
		assertEquals("/intent/tweet", tweet.getPath());
		// The query text is tweet_text filled in with the readout and followed directly by the
		// message of the day.
		assertEquals(activity.getString(R.string.tweet_text, NON_SMOKER_FOR) + messageOfTheDay, tweet.getQueryParameter("text"));
	}
}
