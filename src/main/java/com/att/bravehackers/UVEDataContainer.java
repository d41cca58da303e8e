package com.att.bravehackers;

import android.util.Log;

import com.att.uve.SetTopBox;

import java.util.ArrayList;
import java.util.Iterator;

/**
* UVEDataContainer provides the app interface to the list of devices detected by the library
 * and returned in the onSTBListReady callback.
 * 
 * The library maintains the list of the device detected and the associated device state and information.
 * 
 * This app wants to display only the open and the controllable and the unknown and to be controllable
 * STBs in 2 different lists and to provide the needed information for the name and id of the device
 * 
 */
public class UVEDataContainer {

	/**
	 * Both lists are cleared and refilled in place by updateSTBGlobalList and never replaced. An
	 * adapter built on OpenManagedSTBs therefore keeps seeing the current contents.
	 */
	ArrayList<SetTopBox> OpenManagedSTBs ; // Open, Controllable
	ArrayList<SetTopBox> UnKnownDisabledSTBs ; // unknown or closed, not controllable


	private static UVEDataContainer instance = null;
	private static final String TAG = "UVEDataContainer";

	private UVEDataContainer()
	{
        OpenManagedSTBs = new ArrayList<SetTopBox>();
        UnKnownDisabledSTBs = new ArrayList<SetTopBox>();
	}

	/**
	 * Returns UVEDataContainer object;
	 */
	static UVEDataContainer instance()
	{
		// Created on first use and then shared by every screen.
		if(instance == null)
		{
			instance = new UVEDataContainer();
		}
		return instance;
	}
	
	boolean hasOpenManagedSTBs()
	{
		if(OpenManagedSTBs == null || OpenManagedSTBs.isEmpty() )
		{
			return false;
		}
		else
		{
			return true;
		}
	}
	
	boolean hasUnKnownDisabledSTBs()
	{
		if(UnKnownDisabledSTBs == null || UnKnownDisabledSTBs.isEmpty() )
		{
			return false;
		}
		else
		{
			return true;
		}
	}
	
	SetTopBox getOpenManagedSetTopBoxWithDeviceId(String deviceId)
	{
		 SetTopBox result = null;
		 
         for (SetTopBox stb : OpenManagedSTBs)
         {
             // Returns the first receiver with a matching id, or null if none matches. Every
             // listed receiver needs a non-null device id, or this call throws.
             if (stb.getDeviceId().equals(deviceId))
             {
                 result = stb;
                 break;
             }
         }
         
         return result;

	}
	
	SetTopBox getUnKnownDisabledSetTopBoxWithDeviceId(String deviceId)
	{
		 SetTopBox result = null;
		 
         for (SetTopBox stb : UnKnownDisabledSTBs)
         {
             if (stb.getDeviceId().equals(deviceId))
             {
                 result = stb;
                 break;
             }
         }
         
         return result;

	}
	
	/**
	 * Returns false when no open or managed receiver has that id.
	 */
	boolean removeOpenManagedSetTopBoxWithDeviceId(String deviceId)
	{
		 boolean result = false;
		 SetTopBox toRemove = getOpenManagedSetTopBoxWithDeviceId(deviceId);
		 
		 if (toRemove != null)
		 {
			 result = OpenManagedSTBs.remove(toRemove);
		 } 
		
		 return result;
	}
	
	/**
	 * Returns false when no unknown or closed receiver has that id.
	 */
	boolean removeUnKnownDisabledSetTopBoxWithDeviceId(String deviceId)
	{
		 boolean result = false;
		 SetTopBox toRemove = getUnKnownDisabledSetTopBoxWithDeviceId(deviceId);
		 		
		 if (toRemove != null)
		 {
			 result = UnKnownDisabledSTBs.remove(toRemove);
		 } 
		
		 return result;
	}
	 
	/** Sort the deviceslist callback to a list of open-controllable and a list of closed-unknown
	 * 
	 * @param SetTopBoxes list from onSTBListReady callback
	 */
	synchronized void updateSTBGlobalList(Iterator<SetTopBox> SetTopBoxes)
	{
		// clear the list for an update
        OpenManagedSTBs.clear();
        UnKnownDisabledSTBs.clear();

		// The lists were emptied first, so a receiver missing from the new iterator drops out of
		// both lists. The iterator is used up here.
		while(SetTopBoxes.hasNext())
		{
			SetTopBox stb = SetTopBoxes.next();

			// Null entries are skipped.
			if(null != stb)
			{
				// Only unknown and closed modes go to the disabled list. Every other mode counts
				// as open and managed.
				if( stb.getMode() == SetTopBox.UverseMode.UverseModeUnknown
						|| stb.getMode() == SetTopBox.UverseMode.UverseModeClosed )
				{
					UnKnownDisabledSTBs.add(stb);
				}
				else
				{
					OpenManagedSTBs.add(stb);
				}
			}
		}

        Log.d(TAG, UnKnownDisabledSTBs.size() + " unknown or disabled STBs" );
		Log.d(TAG, OpenManagedSTBs.size() + " open or managed STBs" );
	}

}
