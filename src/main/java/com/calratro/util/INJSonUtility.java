/*
 * Converts between Java objects, JSON text, result sets and Base64 using json-lib. An instance
 * holds one JsonConfig whose property filter is applied only when objects are serialized by the
 * *TOStringFiltering methods. getJSONArrayTOString turns one page of a scrollable ResultSet into a
 * JSON array. An INQueryView subclass instantiated from the given class decides which rows to keep
 * and adds extra fields. Parsing and bean conversion use a separate JsonConfig rooted at the
 * target class.
 */
package com.calratro.util;

import com.calratro.core.classtodb.INClassToSQLDB;
import com.calratro.core.classtodb.mysql.INAbstractRecordObject;
import com.calratro.core.classtodb.mysql.INQueryView;
import com.calratro.core.websession.INWebSession;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.sf.json.JSONArray;
import net.sf.json.JSONException;
import net.sf.json.JSONObject;
import net.sf.json.JsonConfig;
import net.sf.json.util.PropertyFilter;

@SuppressWarnings({"rawtypes","unchecked"})
public class INJSonUtility 
{
    // The filter set up in the constructor is stored here. getJconfig returns this same object, so
    // changes made through it affect later serialization.
    JsonConfig jconfig = new JsonConfig();
	
	public JsonConfig getJconfig() {
		return jconfig;
	}
	
	public INJSonUtility()
	{
	   // For each property, INClassToSQLDB.isJSonInclude decides the filter's result from the
	   // source object and property name; the value is not consulted.
	   jconfig.setJsonPropertyFilter( new PropertyFilter(){
	      public boolean apply( Object source, String name, Object value ) {
	      	 return INClassToSQLDB.isJSonInclude(source,name);	    	  
	      }
	   });
	}
	
	
    // Returns null for an empty string. Otherwise each array element is copied into a new instance
    // of cl, so cl needs a public no-arg constructor.
    public List<INAbstractRecordObject> getINAbstractRecordObjectsFromString(String json,Class cl)
    {
    	if(!json.isEmpty())
    	{
	    	JSONArray juser = getJSONArrayFromStringFiltering(json);
	    	
	    	JsonConfig cfg=new JsonConfig();			
	    	cfg.setRootClass(cl);
			
	    	List<INAbstractRecordObject> list =  new ArrayList<>();
	    	// Elements whose instance cannot be created are logged and skipped. A non-object
	    	// element makes the cast throw ClassCastException, which is not caught here.
	    	for(Object oggeto : juser)
	    	{
				try
				{							
					JSONObject jo = (JSONObject) oggeto;
					INAbstractRecordObject ob= (INAbstractRecordObject)cl.newInstance();
					JSONObject.toBean(jo,ob,cfg);
					list.add(ob);
				} catch (InstantiationException | IllegalAccessException ex) {
					Logger.getLogger(INJSonUtility.class.getName()).log(Level.SEVERE, null, ex);
				}
			}	  			
			return list;
    	}
    	else
    		return null;
  	}
	
    public String getJSONOjectTOStringFiltering(Object o)
    {
    	// toString(2) indents nested levels by two spaces.
    	return JSONObject.fromObject(o,jconfig).toString(2);
    }
	          	      
    public String getJSONArrayTOStringFiltering(Object o)
    {
    	return JSONArray.fromObject(o,jconfig).toString(2);
    }
    
    public JSONArray getJSONArrayFromStringFiltering(String array)
    {
    	// Parsing does not use jconfig; the filter only applies when serializing.
    	JSONArray obj = JSONArray.fromObject(array);
    	return obj;
    }
    

    public JSONObject getJSONObjectFromStringFiltering(String json)
    {
    	JSONObject obj = JSONObject.fromObject(json);
    	return obj;
    }
    
	// Fills the existing ob in place. Any parse or conversion error is logged and swallowed, so
	// callers get no signal of failure.
	public void setObjectFromJsonString(Object ob,Class objClass, String jsonstring)
	{
        try
		{
	        JsonConfig cfg = new JsonConfig();
			cfg.setRootClass(objClass);		
			JSONObject json= JSONObject.fromObject(jsonstring);
			JSONObject.toBean( json, ob, cfg); 
		}
		catch(Exception e)
		{			
			Logger.getLogger(INJSonUtility.class.getName()).log(Level.SEVERE, null, e);
		}
    }

	public static INJSonUtility getNewInstance()
	{
		return new INJSonUtility();
	}
	
	public String getDateTimeFromTimeStamp(long datetime)
	{
		DateFormat fr=new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
		// DateFormat.format treats the long, boxed as a Number, as epoch milliseconds in the
		// default time zone.
		return fr.format(datetime);
	}
	
	public String getDateFromTimeStamp(long datetime)
	{
		DateFormat fr=new SimpleDateFormat("dd-MM-yyyy");
		return fr.format(datetime);
	}
	
        // rs must be scrollable, because rows are reached by absolute position.
        public String getJSONArrayTOString(ResultSet rs, int recordForPage,int page,int totpage, INWebSession currentSession,Class cl) throws SQLException, JSONException {
            JSONArray json = new JSONArray();
            ResultSetMetaData rsmd = rs.getMetaData();

            INQueryView currentRecord = null;

            // Page numbers start at 1. Example: recordForPage 10 and page 3 give start 20 and end
            // 30, so rows 21 to 30 are read.
            int start=recordForPage*page-recordForPage;
            int end=recordForPage*page;

            try {
                currentRecord = (INQueryView) cl.newInstance();			
            } catch (IllegalAccessException | InstantiationException ex) {
                Logger.getLogger(INJSonUtility.class.getName()).log(Level.SEVERE, null, ex);
            }

            if(currentRecord!=null)
            {	
                for (int c = start; c < end; c++) {
                    // absolute returns false past the last row, and _chooseRecord can reject a
                    // row, so a page may hold fewer than recordForPage objects.
                    if (rs.absolute(c + 1) && currentRecord._chooseRecord(rs, currentSession)) {

                        int numColumns = rsmd.getColumnCount();
                        JSONObject obj = new JSONObject();

                        for (int i = 1; i < numColumns + 1; i++) {
                            String column_name = rsmd.getColumnLabel(i);
                            try {
                                switch (rsmd.getColumnType(i)) {
                                    case Types.ARRAY:
                                        // A null SQL array becomes the text "null", while null
                                        // dates, strings and timestamps below become "" instead.
                                        obj.put(column_name, rs.getArray(column_name)!=null ? rs.getArray(column_name):"null");
                                        break;
                                    case Types.BIGINT:
                                        obj.put(column_name, rs.getLong(column_name));
                                        break;
                                    case Types.BOOLEAN:
                                        obj.put(column_name, rs.getBoolean(column_name));
                                        break;
                                    case Types.BLOB:
                                        obj.put(column_name, rs.getBlob(column_name));
                                        break;
                                    case Types.DOUBLE:
                                        obj.put(column_name, rs.getDouble(column_name));
                                        break;
                                    case Types.FLOAT:
                                        obj.put(column_name, rs.getFloat(column_name));
                                        break;
                                    case Types.INTEGER:
                                        obj.put(column_name, rs.getInt(column_name));
                                        break;
                                    case Types.DATE:
                                        obj.put(column_name, rs.getDate(column_name)!=null ? rs.getDate(column_name) : "");
                                        break;
                                    case Types.NVARCHAR:
                                        obj.put(column_name, rs.getNString(column_name)!=null ? rs.getNString(column_name) : "");
                                        break;
                                    case Types.VARCHAR:
                                        obj.put(column_name, rs.getString(column_name)!=null ? rs.getString(column_name) : "");
                                        break;
                                    case Types.TINYINT:
                                        obj.put(column_name, rs.getInt(column_name));
                                        break; 
                                    case Types.SMALLINT:
                                        obj.put(column_name, rs.getInt(column_name));
                                        break; 
                                    case Types.TIMESTAMP:
                                        obj.put(column_name, rs.getTimestamp(column_name)!=null ? rs.getTimestamp(column_name) : "");
                                        break; 
                                    default:
                                        obj.put(column_name, rs.getObject(column_name));
                                        break;
                                }
                            } catch (SQLException e) {
                                // A column that fails to read is logged and left out of the row
                                // object; the rest of the row is still built.
                                Logger.getLogger(INJSonUtility.class.getName()).log(Level.SEVERE, null, e);
                            }
                            // These paging and colour fields are set inside the column loop, so
                            // every row object carries them.
                            obj.put("totPage", totpage);
                            obj.put("recordForPage", recordForPage);
                            obj.put("distinctiveColor", "#ffffff");

                        }
			try {
				// The record class can add more fields from the current row. If it throws, the row
				// is logged and dropped from the array.
				currentRecord.setOtherValueForRecord(obj, rs, currentSession);
                                json.add(obj);
			} catch (Exception e) {
				Logger.getLogger(INJSonUtility.class.getName()).log(Level.SEVERE, null, e);
			}
                    }
		}
            }

                // move the cursor past the remaining rows
                while (rs.next()) {

		}
		return json.toString(2);
	}  	

        public String getBase64String(String data)
        {
            // Both Base64 helpers use the platform default charset for the bytes, so the text only
            // round-trips on matching platforms.
            return Base64.getEncoder().encodeToString(data.getBytes()); 
        }
	
        public String getDataFromBase64String(String base64String)
        {
            return new String(Base64.getDecoder().decode(base64String)); 
        }
        
}
