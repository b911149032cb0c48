/*
 * Downloads an app list as XML over a URL connection and pull-parses it into App objects stored in
 * ScreenActivity.appsList. An apps start tag replaces that list with a new empty one, and each app
 * tag starts a new App. Its image, name and url children fill that App, with the image fetched as
 * a bitmap by getBitmapFromURL, and the closing app tag appends it. Parsing stops at the closing
 * apps tag or at the end of the document. Every step blocks on network I/O, so it is called from
 * LoadApps' background thread; failures are logged, not thrown.
 */
package com.daltevo.burningscreenprank;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.apache.http.conn.HttpHostConnectException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlDataParser {
	private String rootNode;
	private String referenceNode;
	private String appicon;
	private String appname;
	private String appurl;
	private App data;
	private int eventType;
	private XmlPullParserFactory factory;
	private XmlPullParser xmlPullParser;
	private URL dataUrl;
	private URLConnection connection;
	private InputStreamReader inputStreamReader;
	private String textData;
	/**
	 * Set at the closing apps tag; it ends the loop even if the stream continues.
	 */
	private boolean done = false;

	public void parseXmlData(String urlPath) throws HttpHostConnectException {
		try {
			rootNode = "apps";
			referenceNode = "app";
			// data fields which are inside the referenceNode

			appicon = "image";
			appname = "name";
			appurl = "url";

			// bringing the xml pull parser from the parser factory
			Log.i("Parsing:", "Connecting to website");
			factory = XmlPullParserFactory.newInstance();
			// With namespaces on, getName returns local names, so prefixed tags still match by
			// their local part.
			factory.setNamespaceAware(true);
			xmlPullParser = factory.newPullParser();
			// now get the URL and open the connection to it
			dataUrl = new URL(urlPath);
			connection = dataUrl.openConnection();
			// Caches are bypassed so each call fetches the current list; connecting may take up to
			// 30 s.
			connection.setUseCaches(false);
			connection.setConnectTimeout(30000);

			// connecting the URL and the connection with inputStreamReader
			inputStreamReader = new InputStreamReader(
					connection.getInputStream());
			xmlPullParser.setInput(inputStreamReader);
			// now it is time to start parsing the Xml event by event

			Log.i("Parsing:", "start parsing");

			eventType = xmlPullParser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT && !done) {
				switch (eventType) {

				case XmlPullParser.START_TAG:
					try {
						textData = xmlPullParser.getName();
						// Tag names are compared ignoring case, so App and app match the same
						// rule.
						if (textData.equalsIgnoreCase(rootNode)) {
							// A new list is assigned at the root, so each parse replaces whatever
							// an earlier parse left.
							ScreenActivity.appsList = new ArrayList<App>();
						} else if (textData.equalsIgnoreCase(referenceNode)) {
							data = new App();
						} else if (textData.equalsIgnoreCase(appicon)) {
							// nextText reads the element's text and leaves the parser on its end
							// tag; the loop's next() then steps past it, so the END_TAG case never
							// sees image, name or url closing.
							data.setImage(getBitmapFromURL(xmlPullParser
									.nextText()));
						}
						else if (textData.equalsIgnoreCase(appname)) {
							data.setAppName(xmlPullParser
									.nextText());
						} 
						else if (textData.equalsIgnoreCase(appurl)) {
							data.setAppUrl(xmlPullParser
									.nextText());
						}

					} catch (Exception e) {
						// Fallback after a failure in the try block, such as an image download
						// that throws: the root and app actions are repeated, a failed image is
						// stored as null, and name or url is read with nextText again.
						if (textData.equalsIgnoreCase(rootNode)) {
							ScreenActivity.appsList = new ArrayList<App>();
							// Leaves the switch early, so nothing is logged for a failure on the
							// root tag.
							break;
						}
						if (textData.equalsIgnoreCase(referenceNode)) {
							data = new App();
						} else if (textData.equalsIgnoreCase(appicon)) {
							data.setImage(null);
						} else if (textData.equalsIgnoreCase(appname)) {
							data.setAppName(xmlPullParser
									.nextText());
						} else if (textData.equalsIgnoreCase(appurl)) {
							data.setAppUrl(xmlPullParser
									.nextText());
						}

						Log.e("Exception in parsing data", String.valueOf(e.getMessage()));
					}
					break;
				// end tag
				case XmlPullParser.END_TAG:
					// An end tag without a name keeps the previous textData for the checks below.
					if (xmlPullParser.getName() != null) {
						// read the current end tag name
						textData = xmlPullParser.getName();
					}
					if (textData.equalsIgnoreCase(referenceNode)) {
						// The finished App is appended only when its app element closes, and data
						// is cleared for the next entry.
						ScreenActivity.appsList.add(data);
						data = null;
						Log.i("Parsing:", ScreenActivity.appsList.size() + "");
					} else if (textData.equalsIgnoreCase(rootNode)) {
						done = true;
					}
					break;
				}
				eventType = xmlPullParser.next();

			}
			Log.i("Parsing:", "end parsing");
			Log.i("List size:", ScreenActivity.appsList.size() + "");
		} catch (Exception e) {
			Log.i("Parsing:", "exception in parsing");
			Log.e("in XMLDataParse", String.valueOf(e.getMessage()));
		} finally {
			// The reader is closed in finally after both success and failure; an error while
			// closing is ignored.
			try {
				if (inputStreamReader != null) {
					inputStreamReader.close();
				}
			} catch (IOException e) {
			}
		}
	}
	/**
	 * Fetches src over HTTP and decodes it into a Bitmap; returns null on an I/O error, and
	 * BitmapFactory also yields null when the bytes are not a decodable image.
	 */
	private Bitmap getBitmapFromURL(String src) {
	    try
	    {
	        URL url = new URL(src);
	        HttpURLConnection connection = (HttpURLConnection) url.openConnection(); 
	        connection.setDoInput(true);
	        connection.connect();    
	        InputStream input = connection.getInputStream();
	        Bitmap myBitmap = BitmapFactory.decodeStream(input);
	        // The stream is closed and the connection released before the decoded bitmap is
	        // returned.
	        input.close();
	        connection.disconnect();
	        return myBitmap;
	    } catch (IOException e) 
	    {
	        e.printStackTrace();
	        return null;
	    }
	}
}
