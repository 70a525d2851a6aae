/*
 * Loads images two ways: from classpath resources in the images folder, cached by name for each
 * holder, and from a URL, fetched through Worker.post. Both read the CCContext given at
 * construction: its option component's toolkit builds resource images, and its useSSL flag chooses
 * how the connection is set up.
 */
package com.cydavik.cc.ui.resources;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.connection.CCX509TrustManager;
import com.cydavik.cc.ui.utils.foxtrot.Task;
import com.cydavik.cc.ui.utils.foxtrot.Worker;

import java.awt.Image;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class CCImageHolder {
	protected CCContext ctx;
	/**
	 * Maps each resource name to its Image; entries are never removed, so a repeated name returns
	 * the same object.
	 */
	private Map iconMap;

	public CCImageHolder(CCContext ctx){
		this.ctx = ctx;
		iconMap = new HashMap();
	}

	public Image getImage(String name){

		Image img = (Image) iconMap.get(name);
		if(img == null){
			img = ctx.getOptionComponent().getToolkit()
				.createImage(CCImageHolder.class.getResource("/com/cydavik/cc/ui/resources/images/" + name));
			iconMap.put(name, img);
		}
		return img;
	}

	public Image getImageURL(final String url) throws MalformedURLException, IOException, Exception
	{
		return (Image) Worker.post(new Task(){
			public Object run() throws Exception
			{
				Image img = null;

				URL imgUrl = new URL(url);

				URLConnection connRSA = imgUrl.openConnection();

				if (ctx.useSSL()){
					// The cast needs an https URL; the socket factory, built from
					// CCX509TrustManager, must be set before connect.
					HttpsURLConnection conn = (HttpsURLConnection)connRSA;
					SSLContext sslCtx = SSLContext.getInstance("SSL");
					sslCtx.init(null, new TrustManager[]{new CCX509TrustManager()}, new SecureRandom());
					SSLSocketFactory socketFactory = sslCtx.getSocketFactory();
					conn.setSSLSocketFactory(socketFactory);

					conn.connect();

					InputStream inputStream = conn.getInputStream();
					// ImageIO.read gives null when no reader understands the stream, and the task
					// returns that null.
					img = ImageIO.read(inputStream);
					inputStream.close();
					conn.disconnect();
				}
				else
				{
					HttpURLConnection conn = (HttpURLConnection)connRSA;
					conn.connect();

					InputStream inputStream = conn.getInputStream();
					img = ImageIO.read(inputStream);
					inputStream.close();
					conn.disconnect();
				}

				return img;
			}
		});
	}
}
