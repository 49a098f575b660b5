/*
 * Tests the TeksoftAdView banner: where the main screen places it, how queued ads rotate on the
 * main looper's clock, and closing it through its logo. They also cover stopping rotation when the
 * activity is destroyed, building the view from an attribute set, and downloading ads from a local
 * HTTP server. ShadowLooper advances the main looper's clock exactly, and the WebView shadow shows
 * what was last loaded.
 */
package com.quavibex.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quavibex.android.bluemusic.GUI;
import com.quavibex.android.bluemusic.Phone;
import com.quavibex.android.bluemusic.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TeksoftAdViewTest
{
	@Test
	public void theUnregisteredMainScreenShowsTheBannerAtItsTop()
	{
		Phone.boot("Headset One");
		GUI gui = Phone.start();
		// The banner's parent is wrapped in another view, so its grandparent is compared with the
		// activity's content view.
		assertEquals(gui.findViewById(android.R.id.content), ((View) gui.m_SmallAd.getParent()).getParent());
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) gui.m_SmallAd.getLayoutParams();
		assertEquals(RelativeLayout.TRUE, lp.getRules()[RelativeLayout.ALIGN_PARENT_TOP]);
	}

	@Test
	public void adsShowRotateAndATapOnTheLogoClosesTheBanner()
	{
		GUI gui = Phone.start();
		TeksoftAdView ad = gui.m_SmallAd;
		WebView web = Phone.find(ad, WebView.class);
		// The true flag shows this ad at once. The second ad, added with false, only appears after
		// SetRotateAd(1) and advancing the clock by 1 second.
		ad.AddAd("<b>first</b>", true);
		assertEquals("<b>first</b>", shadowOf(web).getLastLoadDataWithBaseURL().data);
		ad.AddAd("<b>second</b>", false);
		ad.SetRotateAd(1);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals("<b>second</b>", shadowOf(web).getLastLoadDataWithBaseURL().data);
		Phone.find(ad, ImageView.class).performClick();
		assertTrue(ad.IsDismissed());
		// Removal from the parent happens later than the dismissal, so the clock is advanced 2
		// seconds before checking.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertNull(ad.getParent());
	}

	/**
	 * Binds to port 0 on loopback so the system picks a free port. The context matches by path
	 * prefix, so /ad/missing also reaches the handler, which answers 404 with the same body; a
	 * non-200 status must therefore yield null even when a body is sent.
	 */
	private static HttpServer serve() throws IOException
	{
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/ad", exchange -> {
			byte[] body = "<i>ad</i>".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/ad") ? 200 : 404, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		return server;
	}

	@Test
	public void downloadGivesTheBodyOrNullForAMissingPage() throws IOException
	{
		HttpServer server = serve();
		try
		{
			String base = "http://127.0.0.1:" + server.getAddress().getPort();
			assertEquals("<i>ad</i>", AppUtils.DownloadStringFromWeb(base + "/ad"));
			assertNull(AppUtils.DownloadStringFromWeb(base + "/ad/missing"));
		}
		finally
		{
			server.stop(0);
		}
	}

	@Test
	public void aDownloadedAdIsShownOnTheMainThread() throws IOException, InterruptedException
	{
		HttpServer server = serve();
		try
		{
			GUI gui = Phone.start();
			WebView web = Phone.find(gui.m_SmallAd, WebView.class);
			gui.m_SmallAd.AddOnlineAd("http://127.0.0.1:" + server.getAddress().getPort() + "/ad", true);
			ShadowLooper main = shadowOf(Looper.getMainLooper());
			// Polls up to 100 times at 50 ms, about 5 seconds, until the download posts work to
			// the main looper. The WebView must stay empty until Phone.idle() runs that work,
			// which shows the ad is loaded on the main thread.
			for (int i = 0; i < 100 && main.isIdle(); i++)
				Thread.sleep(50);
			assertNull(shadowOf(web).getLastLoadDataWithBaseURL());
			Phone.idle();
			assertEquals("<i>ad</i>", shadowOf(web).getLastLoadDataWithBaseURL().data);
		}
		finally
		{
			server.stop(0);
		}
	}

	@Test
	public void theBannerStopsTickingWhenItsScreenCloses()
	{
		ActivityController<GUI> controller = Robolectric.buildActivity(GUI.class).setup();
		TeksoftAdView ad = controller.get().m_SmallAd;
		WebView web = Phone.find(ad, WebView.class);
		ad.AddAd("<b>first</b>", true);
		ad.AddAd("<b>second</b>", false);
		ad.SetRotateAd(1);
		// After destroy, advancing past the rotation interval must leave the first ad in place.
		controller.pause().stop().destroy();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals("<b>first</b>", shadowOf(web).getLastLoadDataWithBaseURL().data);
	}

	@Test
	public void aBannerFromALayoutTakesALogoAndAnAd()
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Uses the layout constructor with an empty attribute set, so the logo is set explicitly
		// before an ad is added.
		TeksoftAdView ad = new TeksoftAdView(activity, Robolectric.buildAttributeSet().build());
		ad.SetLogo(R.drawable.adslogo, "ads");
		ad.AddAd("<b>first</b>", true);
		assertEquals("<b>first</b>", shadowOf(Phone.find(ad, WebView.class)).getLastLoadDataWithBaseURL().data);
	}
}
