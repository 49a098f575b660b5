/*
 * Static helpers for the app: reading asset text, fetching a URL as a string, launching intents
 * (email, activities, web pages, store search, share), showing a message dialog, building
 * RelativeLayout parameters, converting YUV420SP frames to ARGB, and saving or deleting bitmaps.
 * The only shared state is MAX_TEXT_LEN, which ShortText reads. Most failures are caught and
 * printed, and the helper then returns null or false.
 */
package com.quavibex.android.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavibex.android.bluemusic.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

public class AppUtils
{
	/**
	 * Cutoff used by ShortText; it is public and mutable, so changing it affects every caller.
	 */
	public static int	MAX_TEXT_LEN	= 100;
	
	final String	LOG_TAG	= "BlueAudio::AppUtils";

	/**
	 * Each line is appended with a trailing "\n", including the last one; an empty file or a read
	 * error returns null rather than "".
	 */
	public static String AssetTextFileToString(Context context, String fileName)
	{
		String results = null;

		BufferedReader reader = null;
		try
		{
			reader = new BufferedReader(new InputStreamReader(context
					.getAssets().open(fileName)));

			String mLine;
			while ((mLine = reader.readLine()) != null)
			{
				if (results == null)
					results = "";
				results += mLine;
				results += "\n";
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (NullPointerException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (reader != null)
			{
				try
				{
					reader.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}

		return results;
	}
	
	/**
	 * Blocks until the response arrives, so it must run off the main thread. BasicResponseHandler
	 * throws for status codes of 300 and above, so those also return null.
	 */
	public static String DownloadStringFromWeb(String szURL)
	{
		String res = null;

		HttpClient httpclient = new DefaultHttpClient();

		// Prepare a request object
		try
		{
			
			HttpGet 		httpget = new HttpGet(szURL); 

			// Execute the request with a basic response handler
			ResponseHandler<String> responseHandler = new BasicResponseHandler();
			res 	= httpclient.execute(httpget, responseHandler);
		}
		catch (ClientProtocolException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		finally
		{
			// Shutting down in finally releases the connection even when the request fails.
			httpclient.getConnectionManager().shutdown();
		}

		return res;
	}
	
	public static void SendEmail(Context context, String sendto[], String subject, String message)
	{
		Intent emailIntent = new Intent(Intent.ACTION_SEND);			
		emailIntent.setType("plain/text");
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		emailIntent.putExtra(Intent.EXTRA_TEXT, message);
		emailIntent.putExtra(Intent.EXTRA_EMAIL, sendto);		
		context.startActivity(Intent.createChooser(emailIntent,""));
	}
	
	/**
	 * A 150-character string becomes its first 100 characters plus "..", 102 in total; null and
	 * short strings are returned unchanged.
	 */
	public static String ShortText(String text)
	{
		if(text!=null)
		{
			if(text.length()>MAX_TEXT_LEN)
			{
				text = text.substring(0, MAX_TEXT_LEN) + "..";
			}
		}
		return text;
	}
	
	public static void StartActivity(Context context, Class myClass)
	{
		Intent iActivity = new Intent(context, myClass);
		context.startActivity(iActivity);
	}
	
	/**
	 * The context must be an Activity or the cast throws; resultCode is passed on as the request
	 * code.
	 */
	public static void StartActivityForResult(Context context, Class myClass, int resultCode)
	{
		Intent iActivity = new Intent(context, myClass);
		((Activity)context).startActivityForResult(iActivity, resultCode);
	}

	public static void StartActivityForResult(Context context, Class myClass, int resultCode, Bundle bundle)
	{
		Intent iActivity = new Intent(context, myClass);
		if(bundle!=null)
			iActivity.putExtras(bundle);
		 ((Activity) context).startActivityForResult(iActivity, resultCode);
	}
	
	public static void StartActivity(Context context, Class myClass, Bundle bundle)
	{
		Intent iActivity = new Intent(context, myClass);
		if(bundle!=null)
			iActivity.putExtras(bundle);
		context.startActivity(iActivity);
	}
	
	public static void OpenWeb(Context context, String szWeb)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(szWeb));
		context.startActivity(intent);
	}

	/**
	 * Opens a store search through a market: URI, which needs an app that handles that scheme.
	 */
	public static void MoreTeksoftApps(Context context)
	{
		
		context.startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://search?q=pub:SampleVendor")));
	}

	/**
	 * A null title falls back to the app name, and a fontSize of 0 or less keeps the default size.
	 */
	public static void MessageBox(Context context, String title, String body, int fontSize)
	{
		if(title==null)
			title = context.getResources().getString(R.string.app_name);
		AlertDialog al = new AlertDialog.Builder(context).setIcon(context.getResources().getDrawable(R.drawable.icon)).setTitle(title)
				.setMessage(body).setCancelable(true).show();
		
	    if(fontSize>0)
	    {
	        // The message view exists only after show(), which is why the lookup comes after
	        // building the dialog.
	        TextView textView = (TextView) al.findViewById(android.R.id.message);
	        textView.setTextSize(fontSize);
	    }
	}

	public static void Sleep(int ms)
	{
		try
		{
			// An interruption is printed and swallowed, so the caller cannot tell the sleep ended
			// early.
			Thread.sleep(ms);
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Each styles row is either a verb alone, e.g. {ALIGN_PARENT_TOP}, or a verb with an anchor
	 * ID, e.g. {BELOW, id}; rows of other lengths and null rows are skipped. A margin of -1 means
	 * leave it unset.
	 */
	public static RelativeLayout.LayoutParams GetRLP(int width, int height, int styles[][], int destlf, int desttp)
	{
		RelativeLayout.LayoutParams lpv = new RelativeLayout.LayoutParams(
				width, height);

		// View Rule
		if (styles != null)
		{
			for (int i = 0; i < styles.length; i++)
			{
				if (styles[i] != null)
				{
					if (styles[i].length == 1)
						lpv.addRule(styles[i][0]);
					if (styles[i].length == 2)
						lpv.addRule(styles[i][0], styles[i][1]);
				}
			}
		}

		if (desttp != -1)
			lpv.topMargin = desttp;
		if (destlf != -1)
			lpv.leftMargin = destlf;


		return lpv;
	}
	
	public static void AddView(RelativeLayout tlManagers, View view, int width, int height, int styles[][], int destlf, int desttp)
	{
		RelativeLayout.LayoutParams lpv = GetRLP(width, height, styles, destlf, desttp);
		tlManagers.addView(view, lpv);
	}
	
	/**
	 * Replaces the layout parameters of a view that is already a child of tlManagers.
	 */
	public static void UpdateView(RelativeLayout tlManagers, View view, int width, int height, int styles[][], int destlf, int desttp)
	{
		RelativeLayout.LayoutParams lpv = GetRLP(width, height, styles, destlf, desttp);
		tlManagers.updateViewLayout(view, lpv);
	}
	
	/**
	 * Corner codes 0 to 4 map to the rule sets below; any other value returns null, which GetRLP
	 * treats as no rules.
	 */
	public static int[][] GetCornerPosStyle(int ncorner)
	{
		int styles[][] = null;

		switch (ncorner)
		{
			// CENTER
			case 0 :
				styles = new int[][] {
						new int[] { RelativeLayout.CENTER_IN_PARENT }
				};
				break;

			// LEFT TOP
			case 1 :
				styles = new int[][] {
						new int[] { RelativeLayout.ALIGN_PARENT_LEFT },
						new int[] { RelativeLayout.ALIGN_PARENT_TOP }
				};
				break;

			// RIGHT TOP
			case 2 :
				styles = new int[][] {
						new int[] { RelativeLayout.ALIGN_PARENT_RIGHT },
						new int[] { RelativeLayout.ALIGN_PARENT_TOP }
				};
				break;

			// RIGHT, VERTICALLY CENTERED
			case 3 :
				styles = new int[][] {
						new int[] { RelativeLayout.ALIGN_PARENT_RIGHT },
						new int[] { RelativeLayout.CENTER_VERTICAL }
				};
				break;

			// LEFT, VERTICALLY CENTERED
			case 4 :
				styles = new int[][] {
						new int[] { RelativeLayout.ALIGN_PARENT_LEFT },
						new int[] { RelativeLayout.CENTER_VERTICAL }
				};
				break;

			default :
				break;
		}
		return styles;
	}
	
	/**
	 * Expects a width*height Y plane followed by interleaved V,U bytes at half resolution in both
	 * directions, so yuv420sp needs width*height*3/2 bytes and rgba needs width*height. The colour
	 * maths is BT.601 in fixed point scaled by 1024, e.g. 1.164*1024 gives 1192.
	 */
	static public void decodeYUV420SP(int[] rgba, byte[] yuv420sp, int width, int height)
	{  
		final int frameSize 	= width * height;
		
		int y1192;
		
		for (int j = 0, yp = 0; j < height; j++) 
		{
			// Two image rows share one chroma row, e.g. j=5 reads chroma row 2, starting at
			// frameSize+2*width.
			int uvp = frameSize + (j >> 1) * width, u = 0, v = 0;
			
			for (int i = 0; i < width; i++, yp++)
			{
				int y = (0xff & yuv420sp[yp]) - 16;
				if (y < 0) y = 0;
				// A new V,U pair is read on even columns and reused for the next odd column.
				if ((i & 1) == 0) 
				{
					
					v 		= (0xff & yuv420sp[uvp++]) - 128;
					u 		= (0xff & yuv420sp[uvp++]) - 128;
				}
				
				y1192 		= 1192 * y;
				int r 		= (y1192 + 1634 * v);
				int g 		= (y1192 - 833 * v - 400 * u);
				int b 		= (y1192 + 2066 * u);
				
				// Clamps each channel to 18 bits (0 to 262143) so the shifts below cannot spill
				// into other channels.
				if (r < 0) 
					r = 0; 
				else if (r > 262143) 
					r = 262143;
				
				if (g < 0) 
					g = 0; 
				else if (g > 262143) 
					g = 262143;
				
				if (b < 0) 
					b = 0; 
				else if (b > 262143) 
					b = 262143;

				// keep the top 8 of the 18 bits of each channel
				rgba[yp]  = 0xff000000 | ((r  << 6)  & 0xff0000) | ((g >> 2)  & 0xff00)   | ((b >> 10)  & 0xff);

			}
		}

	}

	/**
	 * format 0 writes a PNG and any other value a JPEG, both at quality 100. The result is
	 * compress()'s return value, or false on IOException.
	 */
	static public boolean SaveImage(Context context, Bitmap bmp, String path, String filename, int format)
	{
		boolean		result = false;
		File 		myFile = new File(path, filename);
		try
		{
			// The return value is ignored; an existing file is truncated by the stream anyway.
			myFile.createNewFile();
			OutputStream fOut = new FileOutputStream(myFile);

			if(format == 0)
				result = bmp.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			else
				result = bmp.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
			
			// With a context, a copy is also inserted into the shared image store under a fixed
			// title and description.
			if(context!=null)
				MediaStore.Images.Media.insertImage(context.getContentResolver(), bmp, "SuperHero", "www.sample-vendor.example");
			
			fOut.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			result = false;
		}
		return result;
	}
	
	static public boolean DeleteImage(String path, String filename)
	{
		File 		myFile = new File(path, filename);
		// Returns false if the file is missing or cannot be deleted.
		return myFile.delete();
	}
	/**
	 * Chooses the first handler of an image/jpeg send whose package or class name, lowercased,
	 * contains type, so type must be lowercase to match. If no handler matches, nothing happens.
	 */
	public static void initShareItent(Context context,String type, String myPath, String text) {
	    boolean found = false;
	    Intent share = new Intent(Intent.ACTION_SEND);
	    share.setType("image/jpeg");
	    
	    // gets the list of activities that can handle the share intent
	    List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(share, 0);
	    if (!resInfo.isEmpty()){       
	        for (ResolveInfo info : resInfo) {
	            if (info.activityInfo.packageName.toLowerCase().contains(type) || 
	            		info.activityInfo.name.toLowerCase().contains(type) ) {
	            	share.putExtra(Intent.EXTRA_SUBJECT,  "");
	            	share.putExtra(Intent.EXTRA_TEXT,     text);
	            	share.putExtra(Intent.EXTRA_TITLE, text);

	                Uri uri = Uri.fromFile(new File(myPath));
	                share.putExtra(Intent.EXTRA_STREAM, uri);
	                // Pinning the package limits the chooser to the matched app.
	                share.setPackage(info.activityInfo.packageName);
	                found = true;
	                break;
	            }
	        }
	        if (!found)
	            return;
	        
	        context.startActivity(Intent.createChooser(share, "Select"));
	    }
	}	
}
