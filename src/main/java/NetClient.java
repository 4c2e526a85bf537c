import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * The HTTP connection to the game server: one POST per request, made by SoundPlayer's worker
 * thread. close() drops the connection after a network fault.
 */
public final class NetClient
{
	private static HttpConnection connection;

	private NetClient()
	{
	}

	/** Posts the body to the url and returns the reply bytes; any HTTP status but 200 is an IOException. */
	static byte[] post(String url, byte[] body) throws IOException
	{
		HttpConnection c = (HttpConnection) Connector.open(url, Connector.READ_WRITE, true);
		synchronized (NetClient.class)
		{
			connection = c;
		}
		OutputStream os = null;
		InputStream is = null;
		try
		{
			c.setRequestMethod(HttpConnection.POST);
			c.setRequestProperty("Content-Type", "application/octet-stream");
			c.setRequestProperty("Content-Length", String.valueOf(body.length));
			os = c.openOutputStream();
			os.write(body);
			os.close();
			os = null;
			int status = c.getResponseCode();
			if (status != HttpConnection.HTTP_OK)
			{
				throw new IOException("HTTP " + status);
			}
			is = c.openInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[512];
			int n;
			while ((n = is.read(buffer)) != -1)
			{
				bytes.write(buffer, 0, n);
			}
			return bytes.toByteArray();
		}
		finally
		{
			try
			{
				if (os != null)
				{
					os.close();
				}
				if (is != null)
				{
					is.close();
				}
				c.close();
			}
			catch (IOException e)
			{
			}
			synchronized (NetClient.class)
			{
				if (connection == c)
				{
					connection = null;
				}
			}
		}
	}

	/**
	 * Drops the connection after a network fault (GameMain.run) or a timed-out wait
	 * (GameMain.handleTimeout): the open request and every queued one are abandoned, and a loading
	 * screen (state 15) goes back to the screen it was entered from. The session stays, so a later
	 * request may try again.
	 */
	public static void close()
	{
		HttpConnection c;
		synchronized (NetClient.class)
		{
			c = connection;
			connection = null;
		}
		SoundPlayer.getInstance().reset();
		if (c != null)
		{
			try
			{
				c.close();
			}
			catch (IOException e)
			{
			}
		}
		LoadingTask.getInstance().cancel();
	}
}
