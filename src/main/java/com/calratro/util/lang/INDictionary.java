/*
 * Persists one translation as a row: application class, language, language version, key and value.
 * All fields are strings annotated type=2 and json_Include="1". The app class, language, version
 * and key also request an index, with sizes 500, 254, 254 and 500. INDictionaryContainer inserts
 * these rows from resource bundles, and INTranslate looks them up by language and key.
 */
package com.calratro.util.lang;

import com.calratro.core.classtodb.INAnnClass;
import com.calratro.db.model.INBaseRecord;

import java.util.List;

public class INDictionary extends INBaseRecord {
    /**
     * The id is the only field without a size attribute.
     */
    @INAnnClass(save = "1",type=2,json_Include="1")
    private String id_INDictionary="";
    
    @INAnnClass(save = "1",type=2,size=500,json_Include="1",createIndex=true)
    private String dictionary_app_class="";
    
    @INAnnClass(save = "1",type=2,size=254,json_Include="1",createIndex=true)
    private String dictionary_language="";
    
    @INAnnClass(save = "1",type=2,size=254,json_Include="1",createIndex=true)
    private String dictionary_language_version="";

    @INAnnClass(save = "1",type=2,size=500,json_Include="1",createIndex=true)
    private String dictionary_key="";
    
     /**
      * The value allows up to 1000 and, unlike the lookup columns, requests no index.
      */
     @INAnnClass(save = "1",type=2,size=1000,json_Include="1")
    private String dictionary_value="";

    public String getDictionary_language_version() {
        return dictionary_language_version;
    }

    public void setDictionary_language_version(String dictionary_language_version) {
        this.dictionary_language_version = dictionary_language_version;
    }
     
   
    
    public String getId_INDictionary() {
        return id_INDictionary;
    }

    public void setId_INDictionary(String id_INDictionary) {
        this.id_INDictionary = id_INDictionary;
    }

    public String getDictionary_app_class() {
        return dictionary_app_class;
    }

    public void setDictionary_app_class(String dictionary_app_class) {
        this.dictionary_app_class = dictionary_app_class;
    }

    public String getDictionary_language() {
        return dictionary_language;
    }

    public void setDictionary_language(String dictionary_language) {
        this.dictionary_language = dictionary_language;
    }

    public String getDictionary_key() {
        return dictionary_key;
    }

    public void setDictionary_key(String dictionary_key) {
        this.dictionary_key = dictionary_key;
    }

    public String getDictionary_value() {
        return dictionary_value;
    }

    public void setDictionary_value(String dictionary_value) {
        this.dictionary_value = dictionary_value;
    }

    /**
     * Returns null, so this record names no dependent tables.
     */
    @Override
    public List<Class> _getClassDependentTable() {
        return null;
    }
    
 
    
    
   }
