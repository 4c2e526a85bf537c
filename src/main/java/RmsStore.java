import java.util.Hashtable;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Static access to named record stores. A store stays open from open() to close(); the other
 * calls open it when needed. Failures other than close() and delete() throw a RuntimeException,
 * so a caller's catch takes them.
 *
 * "acount": record 1 = the two save flags, 2 = account (UTF-8), 3 = password (UTF-8).
 * SETTINGS: one record, the blob of GameMain.writeSettings (see save/load).
 */
public final class RmsStore
{
	/** The store of the settings blob. */
	public static final String SETTINGS = "setting";

	private static Hashtable stores = new Hashtable();

	private RmsStore()
	{
	}

	/** Opens the store, creating it if missing. */
	public static void open(String store)
	{
		get(store);
	}

	/** Makes the store ready for addRecord (opens it if needed). */
	public static void prepare(String store)
	{
		get(store);
	}

	public static int getRecordCount(String store)
	{
		try
		{
			return get(store).getNumRecords();
		}
		catch (RecordStoreException e)
		{
			throw new RuntimeException("RmsStore: " + e);
		}
	}

	/** The record with this id (the first record added to a new store is 1). */
	public static byte[] readRecord(String store, int id)
	{
		try
		{
			return get(store).getRecord(id);
		}
		catch (RecordStoreException e)
		{
			throw new RuntimeException("RmsStore: " + e);
		}
	}

	/** Appends a record. */
	public static void addRecord(String store, byte[] data)
	{
		try
		{
			get(store).addRecord(data, 0, data.length);
		}
		catch (RecordStoreException e)
		{
			throw new RuntimeException("RmsStore: " + e);
		}
	}

	public static void close(String store)
	{
		RecordStore rs = (RecordStore) stores.remove(store);
		if (rs != null)
		{
			try
			{
				rs.closeRecordStore();
			}
			catch (RecordStoreException e)
			{
			}
		}
	}

	/** Deletes the store; a missing store is no error. */
	public static void delete(String store)
	{
		close(store);
		try
		{
			RecordStore.deleteRecordStore(store);
		}
		catch (Exception e)
		{
			// missing store, or no record-store support at all
		}
	}

	/**
	 * Replaces the store's content by one record, e.g. the settings blob:
	 * DataReader w = new DataReader(); writeSettings(w); save(SETTINGS, w.toByteArray()).
	 */
	public static void save(String store, byte[] data)
	{
		delete(store);
		try
		{
			addRecord(store, data);
		}
		finally
		{
			close(store);
		}
	}

	/** The single record save() wrote, or null if there is none. */
	public static byte[] load(String store)
	{
		try
		{
			if (getRecordCount(store) == 0)
			{
				return null;
			}
			return get(store).enumerateRecords(null, null, false).nextRecord();
		}
		catch (Exception e)
		{
			return null;
		}
		finally
		{
			close(store);
		}
	}

	private static RecordStore get(String store)
	{
		RecordStore rs = (RecordStore) stores.get(store);
		if (rs == null)
		{
			try
			{
				rs = RecordStore.openRecordStore(store, true);
			}
			catch (RecordStoreException e)
			{
				throw new RuntimeException("RmsStore: " + e);
			}
			stores.put(store, rs);
		}
		return rs;
	}
}
