package com.quavibex.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quavibex.android.bluemusic.GUI;
import com.quavibex.android.bluemusic.Phone;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class TeksoftAdViewTest
{
	@Test
	public void theUnregisteredMainScreenShowsTheBannerAtItsTop()
	{
		Phone.boot("Headset One");
		GUI gui = Phone.start();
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
		ad.AddAd("<b>first</b>", true);
		assertEquals("<b>first</b>", shadowOf(web).getLastLoadDataWithBaseURL().data);
		ad.AddAd("<b>second</b>", false);
		ad.SetRotateAd(1);
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		assertEquals("<b>second</b>", shadowOf(web).getLastLoadDataWithBaseURL().data);
		Phone.find(ad, ImageView.class).performClick();
		assertTrue(ad.IsDismissed());
		ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
		assertNull(ad.getParent());
	}

	@Test
	public void downloadGivesTheBodyOrNullForAMissingPage() throws Exception
	{
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/ad", exchange -> {
			byte[] body = "<i>ad</i>".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/ad") ? 200 : 404, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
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
}
