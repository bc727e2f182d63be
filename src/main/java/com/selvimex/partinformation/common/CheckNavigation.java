/*
 * Checks a part JSON string for non-empty attribute, substitute or kit-item lists. Each check
 * decodes with Gson into the part or partKit field. It returns false when the input is null, the
 * list is empty, or decoding or a list access throws, because every exception is caught and
 * logged.
 */
package com.selvimex.partinformation.common;

import com.google.gson.Gson;
import com.selvimex.domain.part.Part;
import com.selvimex.domain.part.PartKit;

import org.json.JSONObject;

public class CheckNavigation {Part part;PartKit partKit;
	public boolean checkForPartAttribute(String partJsonString)
	{
		boolean isAvailable=false;
		if(partJsonString!=null)
		{
		
		try {
			JSONObject obj=new JSONObject(partJsonString);
			// getJSONObject throws when the "part" key is absent, so a string without it ends in
			// the catch and returns false.
			if(obj!=null&&obj.getJSONObject("part")!=null){
			 part=new Gson().fromJson(obj.getJSONObject("part").toString(), Part.class);
			 if(part!=null&&part.getPartAttributes().size()>0){
					if(part.getPartAttributes().size()>0)
					{
						isAvailable=true;
					}
			 }
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		}
		return isAvailable;
	}
	
	public boolean checkForPartSusbstitute(String partJsonString)
	{
		boolean isAvailable=false;
		if(partJsonString!=null)
		{
		try {
			
			  // Unlike the attribute check, the whole string is decoded as a PartKit rather than a
			  // nested key, so both kit checks expect the same top-level shape.
			  partKit=new Gson().fromJson(partJsonString, PartKit.class);
			
			 if(partKit!=null&&partKit.getPartSubstitutes().size()>0)
						{
							isAvailable=true;
						
			 }
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		}
		return isAvailable;
	}
	
	public boolean checkForPartKitItems(String partJsonString)
	{
		boolean isAvailable=false;
		if(partJsonString!=null)
		{
		try {
			
			  partKit=new Gson().fromJson(partJsonString, PartKit.class);
			
			 if(partKit!=null&&partKit.getPartKitItems().size()>0)
						{
							isAvailable=true;
						
			 }
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		}
		return isAvailable;
	}
}
