/*
 * Static helpers over MIDP record stores. readRecord, writeRecord and createStore each open a
 * store by name, act on it, close it and clear the shared rs field. On an exception they call
 * closeOpenStore and return null or false. storeExists scans RecordStore.listRecordStores, and
 * deleteStore deletes only a name found there. Every method swallows its exceptions.
 */
package unnamed;

import javax.microedition.rms.RecordStore;

public final class RecordStoreHelper 
{
	/**
	 * Holds the store that the running helper has open, so that closeOpenStore can close a store
	 * left open by an exception.
	 */
	private static RecordStore rs = null;
	
	public static byte [] readRecord(String recordStoreName, int recordID) 
	{
		int recordSize = 0;
		byte [] recordData = null;
		
		try 
		{
			// Opening with false does not create the store, so a missing store throws and
			// readRecord returns null.
			rs = RecordStore.openRecordStore(recordStoreName, false);
			recordSize = rs.getNumRecords();
			recordData = rs.getRecord(1);
			rs.closeRecordStore();
			rs = null;
		}
		catch (Exception e) {
			//Error reading record
			closeOpenStore();
		}
		
		return recordData;
	}
	
	public static boolean writeRecord(byte [] data,String recordStoreName, int recordID) 
	{
		try 
		{
			rs = RecordStore.openRecordStore(recordStoreName, false);
			
			// A null data array throws here; the exception is caught, the store is closed and the
			// method returns false.
			rs.setRecord(1, data, 0, data.length);
			rs.closeRecordStore();
			rs = null;
			
			return true;
		}
		catch (Exception e) 
		{
			//Error writing record to RS
			closeOpenStore();
		}
				
		return false;
	}
	
	public static boolean createStore(String recordStoreName, int recordID)
	{
		byte [] recordData = new byte [1024];
		try 
		{
			// Opening with true creates the store when it is absent.
			rs = RecordStore.openRecordStore(recordStoreName, true);
			// a single empty record of 1024 bytes
			for (int i=0; i < 1; i++)
			{
		           rs.addRecord(recordData, 0, recordData.length);
			}
			
			rs.closeRecordStore();
			rs = null;
			return true;
		} 
		catch (Exception e) 
		{
			//Error creating record store
			closeOpenStore();
		}
			
		return false;
	}
	
	/**
	 * Closes the store that a failed read, write or create left open.
	 */
	private static void closeOpenStore()
	{
		try
		{
			if (rs != null)
			{
				rs.closeRecordStore();
			}
		}
		catch (Exception e)
		{
			//Error closing record store
		}
		rs = null;
	}
	
	public static boolean storeExists(String recordStoreName) 
	{
		try 
		{
			String [] names  = RecordStore.listRecordStores();
			if (names == null) {
				return false;
			}
			
			for (int i = 0; i < names.length; i++)
			{
				String tmpName = names[i];
		        int val = tmpName.compareTo(recordStoreName);
		        if(val == 0)
		        {
		        	return true;
		        }
		    }
		} 
		catch (Exception e) 
		{
			//Error listing record stores
		}
		
		return false;
	}	
	
	public static void deleteStore(String recordStoreName)
	{			
		if (storeExists(recordStoreName))
		{
	    	try 
	    	{
				RecordStore.deleteRecordStore(recordStoreName);
			} 
	    	catch (Exception e) 
	    	{
	    		//Error deleting record store
			}
		}
	}	
}
