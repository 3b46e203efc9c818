package com.eldator.services;

import android.content.Context;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class WebService {
	public WebService(Context context) {

	}

	/**
	 * Performs a GET and returns the whole body as text, or null if the connection or the response
	 * fails in any way.
	 */
	public String callWebService(URL url) {
		String result = null;
		try {
			HttpURLConnection urlConnection = (HttpURLConnection) url
					.openConnection();
			result = readStream(new BufferedInputStream(
					urlConnection.getInputStream()));
			urlConnection.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public String callPostWebService(String url, JSONObject params) {
		HttpClient client = new DefaultHttpClient();
		HttpPost post = new HttpPost(url);
		String response = null;
		try {
			StringEntity se = new StringEntity(params.toString());
			post.setEntity(se);

			// Send a request to the server via POST method
			HttpResponse httpResponse = client.execute(post);
			try {
				response = EntityUtils.toString(httpResponse.getEntity());
			} catch (ParseException e) {
				e.printStackTrace();
				Log.i("Parse Exception", "" + e);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * Returns the open response stream only for status 200, otherwise null; the caller must close
	 * it. Only openConnection can throw out of this method.
	 */
	public InputStream callImageWebService(URL url) throws IOException {
		URLConnection conn = url.openConnection();
		InputStream is = null;
		try {

			HttpURLConnection httpConn = (HttpURLConnection) conn;
			httpConn.setRequestMethod("GET");
			httpConn.connect();

			if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				is = httpConn.getInputStream();

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return is;

	}
	/**
	 * Downloads url2 into path/name and returns false on any I/O failure.
	 */
	public  boolean getAttachments(String url2, String path, String name)
			 {

		try {
			/* Making the target directory */
			/* If the directory not created get error on write the file */
			File file = new File(path);
			// mkdir creates only the last directory of path, so its parent must already exist.
			file.mkdir();

			/* Creating a file by name we passed in params */
			File outputFile = new File(file, name);

			// Only spaces are escaped here; every other character is passed to URL unchanged.
			url2 = url2.replaceAll(" ", "%20");
			URL url = new URL(url2);

			/* Open a connection to that URL to learn the content length. */
			URLConnection ucon = url.openConnection();
			// This is -1 when the server sends no length, which makes copyContent read until end
			// of stream.
			int contentLength = ucon.getContentLength();

			/* Define InputStreams to read from the URL. */
			InputStream is = url.openStream();
			DataInputStream dis = new DataInputStream(is);

			/* Output stream to write file */
			DataOutputStream output = new DataOutputStream(
					new FileOutputStream(outputFile));
			try {
				/* Copy the whole content into the file. */
				copyContent(dis, output, contentLength);
				output.flush();
			} finally {
				dis.close();
				output.close();
			}
		} catch (IOException e) {

			return false;
		}
		return true;

	}
	/**
	 * Copies exactly contentLength bytes, or everything up to end of stream when contentLength is
	 * negative. With 20000 the reads are 8192, 8192 and 3616 bytes.
	 */
	private static void copyContent(InputStream in, OutputStream out,
			int contentLength) throws IOException {
		byte[] chunk = new byte[8192];
		long remaining = contentLength;
		while (contentLength < 0 || remaining > 0) {
			// Capping each read at the remaining count leaves any bytes past the declared length
			// unread.
			int toRead = contentLength < 0 ? chunk.length
					: (int) Math.min(chunk.length, remaining);
			int n = in.read(chunk, 0, toRead);
			if (n == -1) {
				if (contentLength < 0) {
					break;
				}
				// The stream ended before the declared number of bytes arrived.
				throw new EOFException();
			}
			out.write(chunk, 0, n);
			remaining -= n;
		}
	}

	private String readStream(InputStream in) {

		try {
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			int i = in.read();
			while (i != -1) {
				bo.write(i);
				i = in.read();
			}
			// Bytes are decoded with the platform default charset.
			return bo.toString();
		} catch (IOException e) {
			return "";
		}
	}
public boolean getAttachmentsNew(String url2, String path, String name){
    try {
        /* Making the target directory */
        /* If the directory not created get error on write the file */
        File file = new File(path);
        try{
    // mkdirs also creates missing parents. It returns false when the directory already exists, so
    // this message does not by itself mean failure.
    if (file.mkdirs()) {
      System.out.println("Directory created");
    } else {
      System.out.println("Directory is not created");
    }
   } catch(Exception e){
      e.printStackTrace();
    }
        /* Creating a file by name we passed in params */
        File outputFile = new File(file, name);

        url2 = url2.replaceAll(" ", "%20");
        URL url = new URL(url2);

        /* Open a connection to that URL to learn the content length. */
        URLConnection ucon = url.openConnection();
        int contentLength = ucon.getContentLength();

        /* Define InputStreams to read from the URL. */
        InputStream is = url.openStream();
        DataInputStream dis = new DataInputStream(is);

        /* Output stream to write file */
        DataOutputStream output = new DataOutputStream(
                new FileOutputStream(outputFile));
        try {
            /* Copy the whole content into the file. */
            copyContent(dis, output, contentLength);
            output.flush();
        } finally {
            dis.close();
            output.close();
        }
    } catch (IOException e) {

        return false;
    }
    return true;


}
}
