/*
 * Holds a string-keyed map of values and converts it to and from JSON object text through
 * PelveNorDataParser. Setters store ints, longs, floats and strings as given, booleans as 1 or 0,
 * and string arrays as JSON array text. Each Get method reads through GetData, which turns the
 * stored value into a string, so typed getters parse that string back and give zero, false or an
 * empty array for an absent key.
 */
package com.pelvenor.pro;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class PelveNorData {
    /**
     * StringToData replaces this map with a new one after clearing it, so a reference taken
     * earlier through AttMap ends up pointing at an emptied map.
     */
    public Map<String,Object> m_attMap;
    public PelveNorData()
    {
        if(m_attMap==null)
        {
            m_attMap=new HashMap<String, Object>();
        }
    }

    public Map<String,Object> AttMap() {
        return m_attMap;
    }

    public void SetStringArray(String key,String[] value)
    {
        if(value==null)
        {
            return;
        }

        JSONArray jsonMembers = new JSONArray();

        for (int i = 0; i < value.length; i++) {

            jsonMembers.put(value[i]);
        }

        // Stored as JSON text, not as the array: {"a","b"} becomes ["a","b"], which GetStringArray
        // parses back.
        SetData(key,jsonMembers.toString());
    }

    public void SetData(String key, String value) {
        m_attMap.put(key, value);
    }

    public void SetInt(String key,int value)
    {
        m_attMap.put(key, value);
    }

    public void SetLong(String key,long value)
    {
        m_attMap.put(key, value);
    }
    public void SetFloat(String key,float value)
    {
        m_attMap.put(key, value);
    }
    public void SetBool(String key,boolean value)
    {
        // Stored as 1 or 0 so that GetBool can read it through GetInt, where any nonzero value
        // counts as true.
        if(value)
            SetInt(key,1);
        else
            SetInt(key,0);
    }
    public String GetData(String key)
    {
        Object obj=m_attMap.get(key);
        // Reading a missing key stores an empty string under it, so HasKey returns true for that
        // key afterwards and DataToString includes it.
        if(obj==null)
        {
            m_attMap.put(key,"");
            obj="";
        }

        return obj.toString();
    }

    public String[] GetStringArray(String key)
    {
        if(GetData(key)==""||GetData(key).isEmpty())
            return new String[0];
        JSONArray jsonArray=null;
        try {
            jsonArray = new JSONArray(GetData(key));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // stored value is not a JSON array
        if(jsonArray==null)
            return new String[0];

        String[] newstrs = new String[jsonArray.length()];
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                newstrs[i]= jsonArray.get(i).toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return newstrs;
    }

    public int GetInt(String key)
    {
        String value=GetData(key);
        // The stored text must be a plain integer; a float such as 1.5 makes parseInt throw
        // NumberFormatException, which is not caught here.
        if(!value.isEmpty())
            return Integer.parseInt(value);
        return 0;
    }
    public long GetLong(String key)
    {
        String value=GetData(key);
        if(!value.isEmpty())
            return Long.parseLong(value);
        return 0;
    }
    public float GetFloat(String key)
    {
        String value=GetData(key);
        if(!value.isEmpty())
            return Float.parseFloat(value);
        return 0f;
    }
    public boolean GetBool(String key)
    {
        int value=GetInt(key);
        if(0!=value)
            return true;
        return false;
    }
    public boolean HasKey(String key)
    {
        if(m_attMap==null)
            return false;

        return m_attMap.containsKey(key);
    }

    public String DataToString()
    {
        if(m_attMap==null)
        {
            m_attMap=new HashMap<String, Object>();
        }

        return PelveNorDataParser.Serialize(m_attMap);
    }

    public void StringToData(String json)
    {
        if(m_attMap==null)
        {
            m_attMap=new HashMap<String, Object>();
        }

        // JSON that cannot be parsed leaves an empty map, because Deserialize logs the error and
        // returns a map instead of throwing.
        m_attMap.clear();

        m_attMap= PelveNorDataParser.Deserialize(json);
    }

    @Override
    public String toString() {
        return DataToString();
    }
}
