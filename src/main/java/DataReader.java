/*
 * Works as either a read buffer or a write buffer, fixed by the constructor used: the byte[]
 * constructor sets only in, and the no-argument one sets only bytes and out. Every read goes
 * through input() and every write through output(), which refuse the wrong mode with
 * IllegalStateException. Each IOException is wrapped by fail so callers need no catch blocks.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The read/write buffer that network replies, requests and saved settings go through. Numbers are
 * big-endian; a string is DataOutputStream.writeUTF's format (unsigned short length, then
 * modified UTF-8). Reading past the end throws a RuntimeException.
 */
public final class DataReader
{
	/**
	 * Null in a write buffer; input() turns that into an IllegalStateException.
	 */
	private DataInputStream in;

	private ByteArrayOutputStream bytes;

	/**
	 * Wraps bytes, so written data can sit in out until toByteArray flushes it.
	 */
	private DataOutputStream out;

	/** A buffer to read the given bytes from. */
	public DataReader(byte[] data)
	{
		in = new DataInputStream(new ByteArrayInputStream(data == null ? new byte[0] : data));
	}

	/** An empty buffer to write to; toByteArray gives what was written. */
	public DataReader()
	{
		bytes = new ByteArrayOutputStream();
		out = new DataOutputStream(bytes);
	}

	public final String readString()
	{
		try
		{
			return input().readUTF();
		}
		catch (IOException e)
		{
			throw fail(e);
		}
	}

	public final byte readByte()
	{
		try
		{
			return input().readByte();
		}
		catch (IOException e)
		{
			throw fail(e);
		}
	}

	public final int readUnsignedByte()
	{
		try
		{
			return input().readUnsignedByte();
		}
		catch (IOException e)
		{
			throw fail(e);
		}
	}

	public final boolean readBoolean()
	{
		try
		{
			return input().readBoolean();
		}
		catch (IOException e)
		{
			throw fail(e);
		}
	}

	public final short readShort()
	{
		try
		{
			return input().readShort();
		}
		catch (IOException e)
		{
			throw fail(e);
		}
	}

	public final int readInt()
	{
		try
		{
			return input().readInt();
		}
		catch (IOException e)
		{
			throw fail(e);
		}
	}

	public final long readLong()
	{
		try
		{
			return input().readLong();
		}
		catch (IOException e)
		{
			throw fail(e);
		}
	}

	/** Bytes left to read. */
	public final int available()
	{
		try
		{
			// For the in-memory stream, this is the count of bytes not yet read.
			return input().available();
		}
		catch (IOException e)
		{
			throw fail(e);
		}
	}

	public final void writeString(String s)
	{
		try
		{
			// Null goes out as a zero-length string, so readString gives back "" rather than null.
			output().writeUTF(s == null ? "" : s);
		}
		catch (IOException e)
		{
			throw fail(e);
		}
	}

	public final void writeByte(int b)
	{
		try
		{
			// Only the low 8 bits are kept; for example, 300 is written as 44. writeShort likewise
			// keeps only the low 16 bits.
			output().writeByte(b);
		}
		catch (IOException e)
		{
			throw fail(e);
		}
	}

	public final void writeBoolean(boolean b)
	{
		try
		{
			output().writeBoolean(b);
		}
		catch (IOException e)
		{
			throw fail(e);
		}
	}

	public final void writeShort(int s)
	{
		try
		{
			output().writeShort(s);
		}
		catch (IOException e)
		{
			throw fail(e);
		}
	}

	public final void writeInt(int i)
	{
		try
		{
			output().writeInt(i);
		}
		catch (IOException e)
		{
			throw fail(e);
		}
	}

	public final void writeLong(long l)
	{
		try
		{
			output().writeLong(l);
		}
		catch (IOException e)
		{
			throw fail(e);
		}
	}

	/** Everything written so far. */
	public final byte[] toByteArray()
	{
		// A read buffer has nothing written, so this returns an empty array instead of failing
		// like output().
		if (bytes == null)
		{
			return new byte[0];
		}
		try
		{
			// Flushes first so the copy holds every byte written through out.
			out.flush();
		}
		catch (IOException e)
		{
			throw fail(e);
		}
		return bytes.toByteArray();
	}

	private DataInputStream input()
	{
		if (in == null)
		{
			throw new IllegalStateException("DataReader: write buffer, nothing to read");
		}
		return in;
	}

	private DataOutputStream output()
	{
		if (out == null)
		{
			throw new IllegalStateException("DataReader: read buffer, cannot write");
		}
		return out;
	}

	/**
	 * Returns the exception rather than throwing it, so each catch can end with throw fail(e).
	 */
	private static RuntimeException fail(IOException e)
	{
		return new RuntimeException("DataReader: " + e);
	}
}
