/*
 * Maps annotated Java classes onto SQL tables by reflection and moves their values in and out of
 * the database and spreadsheet rows. It creates a table named after a class's simple name, adds
 * columns and indexes for fields whose INAnnClass annotation has save "1", saves object values
 * through getters, and loads result-set columns back through setters. Every method walks the class
 * first and then each superclass, pairing a field with an accessor named by capitalising the
 * field's first letter. All SQL runs on the connection held by the instance, so
 * setCurrentConnection or getNewInstance must come before any database call. lastInsertID is
 * overwritten by each save.
 */
package com.calratro.core.classtodb;

import com.calratro.bridge.INBridge;
import com.calratro.core.classtodb.mysql.INAbstractRecordObject;
import com.calratro.core.classtodb.mysql.INQueryView;
import com.calratro.core.classtodb.mysql.INRecordTrigger;
import com.calratro.core.classtodb.mysql.ctdbQLRecord;
import com.calratro.core.classtodb.mysql.ctdbSQLField;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.poi.ss.usermodel.Row;

public class INClassToSQLDB
{

    
    /**
     * Codes compared with the annotation's type() in the reflection switches; they are not
     * contiguous. A code with no case falls to default: loading skips the field, saving adds the
     * field with no value set, and the spreadsheet export leaves its cell empty but still moves to
     * the next column.
     */
    public static final int TYPE_NUMERIC_INT = 0;
    public static final int TYPE_NUMERIC_LONG = 1;
    public static final int TYPE_NUMERIC_DOUBLE = 9;
    public static final int TYPE_NUMERIC_DECIMAL_MONEY = 10;
    public static final int TYPE_STRING = 2;
    public static final int TYPE_DATE_UNIX_TIME_STAMP = 3;
    public static final int TYPE_BOOLEAN = 5;
    public static final int TYPE_TEXT = 6;
    public static final int TYPE_FILE_CHOOSE = 7;
    public static final int TYPE_ANY = 8;



    
    
    /**
     * Used by every SQL method; it stays null until setCurrentConnection runs, so calling a
     * database method first fails when a statement is created.
     */
    private Connection cnn_corrente = null;
    private static INClassToSQLDB miaistanza = null;
    /**
     * Only its non-null state is tested, in SaveFieldValue, where it switches on an extra var
     * filter that uses custom_ref_key_name.
     */
    private String custom_table_name = null;
    private String custom_ref_key_name = "";
    /**
     * When false, SaveFieldValue only updates rows that already exist and never inserts a missing
     * key.
     */
    private boolean create_missing_field = false;
    private boolean create_missing_table = false;
    /**
     * Holds the id reported by the record after the most recent SaveObjectFieldToDB call, whether
     * that call inserted or updated.
     */
    private String lastInsertID = "";
    
    
    public String getLastInsertID() {
        return lastInsertID;
    }

    public void setLastInsertID(String lastInsertID) {
        this.lastInsertID = lastInsertID;
    }
    
    
    
    public boolean isCreate_missing_table() {
        return create_missing_table;
    }

    public void setCreate_missing_table(boolean create_missing_table) {
        this.create_missing_table = create_missing_table;
    }   
    
    public boolean isCreate_missing_field() {
        return create_missing_field;
    }

    public void setCreate_missing_field(boolean create_missing_field) {
        this.create_missing_field = create_missing_field;
    }

    public String getCustom_table_name() {
        return custom_table_name;
    }

    /**
     * Both values are set together because SaveFieldValue tests the table name but filters on the
     * key name.
     */
    public void setCustom_table_name(String custom_table_name, String custom_ref_key_name) {
        this.custom_table_name = custom_table_name;
        this.custom_ref_key_name = custom_ref_key_name;
    }

    public Connection getCnn_corrente() {
        return cnn_corrente;
    }

    public void setCurrentConnection(Connection cnn_corrente) {
        this.cnn_corrente = cnn_corrente;
    }

    

    /**
     * Creates a new instance bound to the given connection
     * @param cnn database connection instance
     * @return new instance
     */
    
    public static INClassToSQLDB getNewInstance(Connection cnn)
    {
        // Each call builds a separate instance, so flags and lastInsertID are not shared between
        // instances.
        INClassToSQLDB nuova = new INClassToSQLDB();
        nuova.setCurrentConnection(cnn);
        return nuova;
    }

    
    
    
    /**
     * Creates the database view defined by the given INQueryView class,
     * optionally dropping the existing one first.
     */
    public void updateObjectQueryViewToDB(Class c,String db_name,boolean recreateView){
      String nome_tabella = "";
      
      // The view takes the class's simple name and is qualified with the schema, e.g. class
      // SalesView and db_name "shop" give shop.SalesView.
      nome_tabella = c.getSimpleName();
      INQueryView q;
      try {
          // newInstance needs an accessible no-argument constructor; a class that is not an
          // INQueryView fails the cast with a ClassCastException, which the catch below does not
          // handle.
          q = (INQueryView) c.newInstance();
          // An empty query string means no statement is created and nothing is dropped or created.
          if(!q.getPersonalSQLQuery().isEmpty()) {
              Statement st = cnn_corrente.createStatement();               
              // Without the drop, CREATE VIEW raises an SQLException when the view already exists,
              // and that error is only logged.
              if(recreateView) {
                  st.execute("DROP VIEW if exists "+db_name+"."+nome_tabella);
                  INBridge.factoryLog.log("CalratroServices: DROP View -> " + db_name+"."+nome_tabella);
              }
              
              String createstr ="CREATE VIEW " + db_name+"."+nome_tabella+" AS "+ q.getPersonalSQLQuery();
              INBridge.factoryLog.log("ClassToSQLDB: " + createstr);
              st.execute(createstr);
              st.close();
              INBridge.factoryLog.log("CalratroServices: Create or Replace Query View -> " + nome_tabella);
          }
          
      } catch (InstantiationException | IllegalAccessException | SQLException  ex) {
          Logger.getLogger(INClassToSQLDB.class.getName()).log(Level.SEVERE, null, ex);
      }
    }
    
    public void updatePersonalTriggerToDB(Class c,String db_name,boolean recreateView){
      String nome_trigger = "";
      
      nome_trigger = c.getSimpleName();
      try {
          // Unlike the view method, there is no empty check: the trigger text is always appended
          // and executed.
          INRecordTrigger q = (INRecordTrigger) c.newInstance();
          Statement st = cnn_corrente.createStatement();
          if(recreateView) {
              st.execute("DROP TRIGGER if exists "+db_name+"."+nome_trigger);
              INBridge.factoryLog.log("CalratroServices: DROP TRIGGER -> " + db_name+"."+nome_trigger);
          }
          
          // The text from getPersonalTrigger follows the trigger name directly, so it must carry
          // the timing, event, table and body clauses of CREATE TRIGGER.
          String createstr ="CREATE TRIGGER " + db_name+"."+nome_trigger+" "+ q.getPersonalTrigger();
          INBridge.factoryLog.log("ClassToSQLDB: " + createstr);
          st.execute(createstr);
          st.close();
          INBridge.factoryLog.log("CalratroServices: Create or Replace TRIGGER -> " + nome_trigger);
          
          
      } catch (InstantiationException | IllegalAccessException | SQLException  ex) {
          Logger.getLogger(INClassToSQLDB.class.getName()).log(Level.SEVERE, null, ex);
      }
    }
    
    
    /**
     * Brings a table in line with a class: it ensures the table exists, collects the saved fields
     * whose columns are missing and the fields that ask for an index, sends one ALTER TABLE for
     * all missing columns, then adds each index that is not yet present. SQL errors are logged;
     * reflection errors propagate.
     */
    public void UpdateObjectFieldToDB(Class c,String schema) throws NoSuchMethodException, IllegalAccessException, IllegalArgumentException, InvocationTargetException
    {

        try
        {
            String nome_tabella = "";
            nome_tabella = c.getSimpleName();
            // Runs first so that the base table with its id, created and lastupdate columns exists
            // before columns are looked up and altered.
            CreaTabellaOggetto(nome_tabella);
            
            
            List<ctdbSQLField> fieldToUpdate = new ArrayList<> ();
            List<ctdbSQLField> fieldToUpdateIndex = new ArrayList<> ();
            Field campi[] = null;
            
            // Walks up the superclass chain, so inherited saved fields also become columns of the
            // subclass's table.
            Class depclass = c;
            while (depclass != null) {                
                //ottengo tutti i campi 
                campi = depclass.getDeclaredFields();
                for (Field field : campi) {
                    if((field.getAnnotation(INAnnClass.class) != null) && (field.getAnnotation(INAnnClass.class).save().equalsIgnoreCase("1"))) {
                        //Ottengo le informazioni dal DB
                        ctdbSQLField myfield = FindFieldToDB(nome_tabella, field.getName(),schema);
                        // Only columns not found in INFORMATION_SCHEMA get a type and size and are
                        // queued; the type or size of an existing column is never changed here.
                        if(!myfield.isFound()) {
                            myfield.setData_type(field.getAnnotation(INAnnClass.class).type());
                            myfield.setSize(field.getAnnotation(INAnnClass.class).size());
                            fieldToUpdate.add(myfield);
                        }

                        //Gli Indici
                        if((field.getAnnotation(INAnnClass.class).createIndex())) {
                            myfield.setCreateIndex(field.getAnnotation(INAnnClass.class).createIndex());
                            myfield.setUniqueIndex(field.getAnnotation(INAnnClass.class).uniqueIndex());
                            fieldToUpdateIndex.add(myfield);
                        }
                        //Autoincrement
                        if((field.getAnnotation(INAnnClass.class).autoincrement())) {
                            // The flag is set after the field may already be in fieldToUpdate; the
                            // list holds the same object and getAlterCommand is called later, so
                            // the flag still reaches the ALTER command.
                            myfield.setAutoincrement(field.getAnnotation(INAnnClass.class).autoincrement());
                        }

                    }
                }
                //Heredity
               depclass = depclass.getSuperclass();
            }
            
            //Create
            if(fieldToUpdate.size()>0) {
                // With missing fields a and b this builds "ALTER TABLE T <cmd a> ,<cmd b> ," and
                // the substring below drops the final comma.
                String sqlAler = "ALTER TABLE "+nome_tabella +" ";
                for (ctdbSQLField f : fieldToUpdate) {
                    sqlAler += f.getAlterCommand() + " ,";
                }
                sqlAler = sqlAler.substring(0,sqlAler.length()-1);            
                Statement st = cnn_corrente.createStatement();
                INBridge.factoryLog.log("ClassToSQLDB: " + sqlAler);
                st.execute(sqlAler);
                st.close();
            }
            
            
            //Indici
            if (fieldToUpdateIndex.size()>0) {
                for (ctdbSQLField f : fieldToUpdateIndex) {
                    Statement st = cnn_corrente.createStatement();
                    // Index names follow table_column_idx, e.g. Order_total_idx, and the lookup
                    // matches on schema and index name only.
                    ResultSet rs = st.executeQuery("SELECT INDEX_SCHEMA,INDEX_NAME FROM INFORMATION_SCHEMA.STATISTICS WHERE INDEX_SCHEMA = '"+schema+"' AND INDEX_NAME='"+nome_tabella+"_"+f.getColum_name()+"_idx'");
                    if (!rs.next()) {
                        String sqlAler = "ALTER TABLE " + nome_tabella + "  ADD " + (f.isUniqueIndex() ? "UNIQUE " : "") + "INDEX " + nome_tabella+"_"+f.getColum_name() + "_idx (" + f.getColum_name() + " ASC)";
                        INBridge.factoryLog.log("ClassToSQLDB: " + sqlAler);
                        // A failure on one index is logged and the loop goes on to the next field.
                        try {
                                st.execute(sqlAler);
                        } 
                        catch (SQLException ex) {
                            Logger.getLogger(INClassToSQLDB.class.getName()).log(Level.SEVERE, null, ex);
                        }

                    }
                    rs.close();
                    st.close();
                }
            }
            
            
            
            
        } catch (SQLException ex) {
            Logger.getLogger(INClassToSQLDB.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
     /**
      * Returns false when the named field's annotation has json_Include "1" and true in every
      * other case, including a field with no annotation or no field of that name. The nearest
      * declaration wins, so a subclass field hides a superclass field with the same name. The
      * spreadsheet export below selects fields by this same "1" value.
      */
     public static synchronized boolean isJSonInclude(Object ob,String name_field){
         Class c = ob.getClass();
         //Ottengo tutti i campi 
         Field campi[] = c.getDeclaredFields();           
         for (Field field : campi) {
             //Verifico se è in chiaro questo campo
             if(field.getName().equals(name_field)){
                 if((field.getAnnotation(INAnnClass.class) != null) && (field.getAnnotation(INAnnClass.class).json_Include().equalsIgnoreCase("1"))) {
                    //Nega
                    return false;
                 }else{
                    //Acconsente
                    return true;
                 }
             }
         }
         
         
         // The same check is repeated for each superclass until one declares the field.
         Class depclass = c.getSuperclass();
         while (depclass != null) {                
             //ottengo tutti i campi 
             campi = depclass.getDeclaredFields();  
             for (Field field : campi) {
                //Verifico se è in chiaro questo campo
                if(field.getName().equals(name_field)){
                    if((field.getAnnotation(INAnnClass.class) != null) && (field.getAnnotation(INAnnClass.class).json_Include().equalsIgnoreCase("1"))) {
                       //Nega
                       return false;
                    }else{
                       //Acconsente
                       return true;
                    }
                }
            }
             
            //Heredity
            depclass = depclass.getSuperclass();
         }
         
         
         // Reached only when no class in the chain declares a field with that name.
         return true ;
     }   
     
     
    /**
     * Lists every saved field as a name, type and search flag, subclass fields before superclass
     * fields; within one class the order is that of getDeclaredFields, which Java does not fix.
     */
    public List<INClassToDBField> getINClassToDBFileds(Class inabstractRecordObject)
    {
        List<INClassToDBField> lista = new ArrayList<>();
        String campoToUpperCase = "";
        Field campi[];

        
        
        Class c = inabstractRecordObject;
        //Filtro da questa classe verso la superclasse padre
        while (c != null) {
            //ottengo tutti i campi della classe corrente
            campi = c.getDeclaredFields();
            for (Field field : campi) {
                //Filtro i singoli campi
                if((field.getAnnotation(INAnnClass.class) != null) && (field.getAnnotation(INAnnClass.class).save().equalsIgnoreCase("1"))) {
                    INClassToDBField dbfield = new INClassToDBField();
                    dbfield.setFieldName(field.getName());
                    dbfield.setFieldType(field.getAnnotation(INAnnClass.class).type());
                    dbfield.setSearch_Include(field.getAnnotation(INAnnClass.class).search_Include());
                    lista.add(dbfield);
                }
                

            }
            c  = c.getSuperclass();
        }
        return lista;
    }
     
    /**
     * Fills the object from the row the caller has already moved the ResultSet to; each column
     * must be named exactly like its field. A missing column is logged and skipped, while a
     * missing setter or one with a different parameter type throws NoSuchMethodException to the
     * caller.
     */
    public void LoadObjectFieldFromResultSet(INAbstractRecordObject object,ResultSet rs,boolean disable_event) throws NoSuchMethodException, IllegalAccessException, IllegalArgumentException, InvocationTargetException
    {      
        Class c = object.getClass();
        String campoToUpperCase = "";
        Field campi[];

        
        
        //Filtro da questa classe verso la superclasse padre
        while (c != null) {
            //ottengo tutti i campi della classe corrente
            campi = c.getDeclaredFields();
            for (Field field : campi) {
                //Filtro i singoli campi
                if((field.getAnnotation(INAnnClass.class) != null) && (field.getAnnotation(INAnnClass.class).save().equalsIgnoreCase("1"))) {
                    
                    try {

                        //creo il nome del metodo
                        campoToUpperCase = field.getName();
                        // Builds the accessor suffix by capitalising the first letter, e.g. field
                        // total gives Total and the setter setTotal.
                        campoToUpperCase = campoToUpperCase.substring(0, 1).toUpperCase() + campoToUpperCase.substring(1, campoToUpperCase.length());
                        Method metodo = null;

                        switch (field.getAnnotation(INAnnClass.class).type()) {
                          case TYPE_NUMERIC_INT: {
                                metodo = c.getMethod("set" + campoToUpperCase, int.class);
                                // By JDBC rules getInt, getLong, getDouble and getBoolean return 0
                                // or false for SQL NULL, while getString and getBigDecimal return
                                // null.
                                metodo.invoke(object, rs.getInt(field.getName()));
                                break;
                            }
                            
                            case TYPE_NUMERIC_LONG: {
                                metodo = c.getMethod("set"+ campoToUpperCase, long.class);
                                metodo.invoke(object,rs.getLong(field.getName()));
                                break;
                            
                            }

                            case TYPE_NUMERIC_DOUBLE: {
                                metodo = c.getMethod("set"+ campoToUpperCase, double.class);
                                metodo.invoke(object,rs.getDouble(field.getName()));
                                break;
                            }
                            
                            case TYPE_NUMERIC_DECIMAL_MONEY: {
                                metodo = c.getMethod("set"+ campoToUpperCase, BigDecimal.class);
                                metodo.invoke(object,rs.getBigDecimal(field.getName()));
                                break;
                            }                            
                            
                            // Timestamps are read as long, so the setter must take a primitive
                            // long, as for TYPE_NUMERIC_LONG.
                            case TYPE_DATE_UNIX_TIME_STAMP:{
                                metodo = c.getMethod("set" + campoToUpperCase, long.class);
                                metodo.invoke(object, rs.getLong(field.getName()));
                                break;                                
                            }
                            case TYPE_STRING:{
                                metodo = c.getMethod("set" + campoToUpperCase, String.class);
                                metodo.invoke(object, rs.getString(field.getName()));
                                break;                               
                            }
                            case TYPE_TEXT:{
                                metodo = c.getMethod("set" + campoToUpperCase, String.class);
                                metodo.invoke(object, rs.getString(field.getName()));
                                break;                               
                            }
                            case TYPE_BOOLEAN:{
                                metodo = c.getMethod("set" + campoToUpperCase, boolean.class);
                                metodo.invoke(object, rs.getBoolean(field.getName()));
                                break;
                            }

                            // TYPE_FILE_CHOOSE, TYPE_ANY and any other code keep the object's
                            // existing value.
                            default:{
                                //in default non leggo il valore
                                break;
                            }
                        }

                       
                        
                        
                    } catch (SQLException ex) {
                        Logger.getLogger(INClassToSQLDB.class.getName()).log(Level.SEVERE, null, ex);
                    }
                    
                }
                

            }

            //Aggiungo informazioni salvataggio eliminazione
            try {
                // This block is inside the class loop, so created, lastupdate and the event flag
                // are set once for each class in the chain, always from the same row.
                object.setCreated(rs.getLong("created"));
                object.setLastupdate(rs.getLong("lastupdate"));
                object._setDisableEvent(disable_event);
            } catch (SQLException ex) {
                Logger.getLogger(INClassToSQLDB.class.getName()).log(Level.SEVERE, null, ex);
            }
            
            c  = c.getSuperclass();
        }
         //Verifica eventuale trigger dopo la lettura
         if(!disable_event) {
             object.afterRecordLoad();
         }
    }
    
    
    
    /**
     * Builds one ctdbQLRecord for the table named after the class and the given id, adds a column
     * name, type and text value for each saved field, then lets the record run the write chosen by
     * method. Numbers and timestamps become text through String.valueOf and booleans become "1" or
     * "0".
     */
    public SQL_EXECUTE_STATUS SaveObjectFieldToDB (Object object,String id_record,SQL_TYPE_WRITE_COMMAND method) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException, NoSuchMethodException
    {
        Class c = object.getClass();
        String nome_tabella = c.getSimpleName();
        String campoToUpperCase = "";
              
        Field campi[];
        
        //itero tutti i campi
            
            ctdbQLRecord myrecord = new ctdbQLRecord(method,cnn_corrente, nome_tabella,id_record);
            //Filtro da questa classe verso la superclasse padre
            while (c != null) {
                //ottengo tutti i campi della classe corrente
                campi = c.getDeclaredFields();
                for (Field campo : campi) {
                    //Filtro i singoli campi
                    if((campo.getAnnotation(INAnnClass.class) != null) && (campo.getAnnotation(INAnnClass.class).save().equalsIgnoreCase("1"))) {
                        
                                                     
                        campoToUpperCase = campo.getName();
                        campoToUpperCase = campoToUpperCase.substring(0, 1).toUpperCase() + campoToUpperCase.substring(1, campoToUpperCase.length());
                        Method metodo = null;
                        ctdbSQLField myfield;
                        
                        
                        
                        // A fresh field object per column; in the default case it is still added
                        // to the record, with only its type and name set.
                        myfield = new ctdbSQLField();
                        myfield.setData_type(campo.getAnnotation(INAnnClass.class).type());
                        myfield.setColum_name(campo.getName());
                        switch (campo.getAnnotation(INAnnClass.class).type()) {
                          case  TYPE_NUMERIC_DOUBLE:{
                                metodo = c.getMethod("get" + campoToUpperCase);
                                // String.valueOf on the boxed result gives e.g. "12.5"; a null
                                // BigDecimal in the money case below would become the text "null".
                                myfield.setCurretValue(String.valueOf(metodo.invoke(object)));
                                break;
                            }
                          case TYPE_NUMERIC_INT:{
                                metodo = c.getMethod("get" + campoToUpperCase);
                                myfield.setCurretValue(String.valueOf(metodo.invoke(object)));
                                break;
                            }
                          case TYPE_NUMERIC_LONG:{
                                metodo = c.getMethod("get" + campoToUpperCase);
                                myfield.setCurretValue(String.valueOf(metodo.invoke(object)));
                                break;
                            }
                               
                            case TYPE_STRING:{
                                metodo = c.getMethod("get" + campoToUpperCase);
                                myfield.setCurretValue((String) metodo.invoke(object));
                                break;                               
                            }
                            case TYPE_TEXT:{
                                metodo = c.getMethod("get" + campoToUpperCase);
                                myfield.setCurretValue((String) metodo.invoke(object));
                                break;                               
                            }
                            case TYPE_BOOLEAN:{
                                // Booleans are read through an is-prefixed getter, e.g. field
                                // active needs isActive, otherwise NoSuchMethodException is
                                // thrown.
                                metodo = c.getMethod("is" + campoToUpperCase);
                                if((boolean) metodo.invoke(object)) {
                                    myfield.setCurretValue("1");
                                }
                                else {
                                    myfield.setCurretValue("0");
                                }
                                break;
                            }
                            case TYPE_DATE_UNIX_TIME_STAMP:{
                                metodo = c.getMethod("get" + campoToUpperCase);
                                myfield.setCurretValue (String.valueOf(metodo.invoke(object)));
                                break;
                            } 
                            case TYPE_NUMERIC_DECIMAL_MONEY:{
                                metodo = c.getMethod("get" + campoToUpperCase);
                                myfield.setCurretValue(String.valueOf(metodo.invoke(object)));                           
                                break;                               
                            }
                            default:{
                                break;
                            }
                        }

                        myrecord.getFields().add(myfield);

                       

                    }

                }
                c  = c.getSuperclass();
            }


            //Save!
            SQL_EXECUTE_STATUS rest =  myrecord.save();
            // The id is copied after every save, so it reflects only the latest call on this
            // instance.
            this.lastInsertID =  myrecord.getLastID();
            return rest;

    }

    
    
    
    /**
     * Writes one cell per field whose annotation has json_Include "1", starting at column 0 and
     * going from subclass to superclass fields. Numeric and timestamp values are written as
     * double, booleans as boolean cells and strings as text.
     */
    public void SaveObjectFieldToExcelRow (Object object,Row excelRow) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException, NoSuchMethodException
    {
        Class c = object.getClass();
        String campoToUpperCase = "";
              
        Field campi[];
        int currentCell = 0;
        //itero tutti i campi

        while (c != null) {

            //ottengo tutti i campi della classe corrente
            campi = c.getDeclaredFields();
            for (Field campo : campi) {
                       //Filtro i singoli campi
                if((campo.getAnnotation(INAnnClass.class) != null) && (campo.getAnnotation(INAnnClass.class).json_Include().equalsIgnoreCase("1"))) {
                    campoToUpperCase = campo.getName();
                    campoToUpperCase = campoToUpperCase.substring(0, 1).toUpperCase() + campoToUpperCase.substring(1, campoToUpperCase.length());
                    Method metodo = null;

                      switch (campo.getAnnotation(INAnnClass.class).type()) {
                          case  TYPE_NUMERIC_DOUBLE:{
                                metodo = c.getMethod("get" + campoToUpperCase);
                                 // The getter's result is boxed by invoke, so the cast to Number
                                 // works for int, long, double and BigDecimal getters alike.
                                 excelRow.createCell(currentCell).setCellValue(((Number) metodo.invoke(object)).doubleValue());
                                 break;
                            }
                          case TYPE_NUMERIC_INT:{
                                metodo = c.getMethod("get" + campoToUpperCase);
                                excelRow.createCell(currentCell).setCellValue(((Number) metodo.invoke(object)).doubleValue());
                                break;
                            }
                          case TYPE_NUMERIC_LONG:{
                                metodo = c.getMethod("get" + campoToUpperCase);
                                excelRow.createCell(currentCell).setCellValue(((Number) metodo.invoke(object)).doubleValue());                                
                                break;
                            }
                               
                            case TYPE_STRING:{
                                metodo = c.getMethod("get" + campoToUpperCase);
                                excelRow.createCell(currentCell).setCellValue((String) metodo.invoke(object));
                                break;                               
                            }
                            case TYPE_TEXT:{
                                metodo = c.getMethod("get" + campoToUpperCase);
                                excelRow.createCell(currentCell).setCellValue((String) metodo.invoke(object));
                                break;                               
                            }
                            case TYPE_BOOLEAN:{
                                metodo = c.getMethod("is" + campoToUpperCase);
                                if((boolean) metodo.invoke(object)) {
                                    excelRow.createCell(currentCell).setCellValue(true);
                                }
                                else {
                                    excelRow.createCell(currentCell).setCellValue(false);
                                }
                                break;
                            }
                            case TYPE_DATE_UNIX_TIME_STAMP:{
                                metodo = c.getMethod("get" + campoToUpperCase);
                                excelRow.createCell(currentCell).setCellValue(((Number) metodo.invoke(object)).doubleValue());
                                break;
                            } 
                            case TYPE_NUMERIC_DECIMAL_MONEY:{
                                metodo = c.getMethod("get" + campoToUpperCase);
                                excelRow.createCell(currentCell).setCellValue(((Number) metodo.invoke(object)).doubleValue());
                                break;                               
                            }
                               
                            default:
                                break;
                        }

                        // Moves on even when the default case wrote nothing, so every selected
                        // field keeps its own column position.
                        currentCell++;
                    }
                }
                //heredity
                c  = c.getSuperclass();
        }
    }
    


    /**
     * Deletes by the primary key column id_<ClassName>, e.g. class Order with id 7 runs a delete
     * where id_Order='7'. The id is quoted because CreaTabellaOggetto makes that column varchar.
     * Returns true whenever the statement runs, even if no row matched, and false for a null class
     * or an SQL error.
     */
    public boolean delete_objectFromDB(Class c,int id_record)
    {
        if(c != null) {
            try {

                Statement st = cnn_corrente.createStatement();
                st.execute("delete from " + c.getSimpleName() + " where id_"+c.getSimpleName()+"='" +id_record+ "'");
                st.close();
                return true;

            } catch (SQLException ex) {
                Logger.getLogger(INClassToSQLDB.class.getName()).log(Level.SEVERE, null, ex);
                return false;
            }
            
        }
        return false;
    }
    
    
    
    
    
    /**
     * Stores one key, value, type and var row in the named table. An existing row for the key,
     * also matched on var when custom_table_name is set, is updated; otherwise a row is inserted
     * only when create_missing_field is true. Only value and var go through addQuote.
     */
    private void SaveFieldValue(String nome_oggetto,String key,String value,String type,String var)
    {
        try {

            Statement st = cnn_corrente.createStatement();
            ResultSet rs = st.executeQuery("Select * from " + nome_oggetto + " where key='" + key + "'"+ (custom_table_name!=null?"and var='" + custom_ref_key_name + "'":""));
            if (rs.next()) { 
                //aggiorno
                st.executeUpdate("update " + nome_oggetto + " set value='" + addQuote(value) + "', type='" + type+"', var='" + addQuote(var) + "' where key='" + key + "'"+ (custom_table_name!=null?"and var='" + custom_ref_key_name + "'":""));
            }
            else
            {
                //inserisco se c'è il permesso
                if(create_missing_field) {
                    st.executeUpdate("insert into " + nome_oggetto + " (key,value,type,var) values ('" + key + "','" + addQuote(value) + "','" + type+ "','" + addQuote(var) + "')");
                }
            }
            rs.close();
            st.close();
    } catch (SQLException ex) {
              Logger.getLogger(INClassToSQLDB.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    /**
     * Returns a new field object carrying the column name; found is true only when
     * INFORMATION_SCHEMA.COLUMNS has that table, column and schema. On an SQL error it returns not
     * found, so UpdateObjectFieldToDB will try to add the column.
     */
    private ctdbSQLField FindFieldToDB(String nome_oggetto,String fieldToFind,String schema)
    {            
        
        ctdbSQLField f = new ctdbSQLField();
        f.setColum_name(fieldToFind);
        try {
            Statement st = cnn_corrente.createStatement();
            ResultSet rs = st.executeQuery("select * from INFORMATION_SCHEMA.COLUMNS where TABLE_NAME='"+nome_oggetto+"' and COLUMN_NAME='"+fieldToFind+"' and TABLE_SCHEMA='"+schema+"'");
            if(rs.next()) {
                f.setFound(true);
            }
            rs.close();
            st.close();
        } catch (SQLException ex) {
            Logger.getLogger(INClassToSQLDB.class.getName()).log(Level.SEVERE, null, ex);
        }
        return f;
    }
    
    
    
    
    /**
     * Parses blocks split on "[begin property]\n", each holding key=, value= and type= lines in
     * that order. For "[begin property]\nkey=a\nvalue=x@ny\ntype=2\n" the first piece is empty and
     * skipped, and the second gives key "a", value "x" newline "y" and type "2". A block with
     * fewer than three lines throws ArrayIndexOutOfBoundsException.
     */
    private ArrayList<Rigo> ReadRowsFromString(String oggetto)
    {
        ArrayList<Rigo> TuttiIRighi = new ArrayList<Rigo>();
        String[] pezzetti = oggetto.split("\\[begin property\\]\n");
        for (int i = 0; i < pezzetti.length; i++) {
            String string = pezzetti[i];
            if(!string.isEmpty())
            {
                String[] prorieta = string.split("\n");
                Rigo r = new Rigo();
                r.setKey(prorieta[0].replaceFirst("key=", "").replaceAll("\n", ""));
                // "@n" is turned back into a newline, so a value can span lines without breaking
                // the line-based split above.
                r.setValue(prorieta[1].replaceFirst("value=", "").replaceAll("\n", "").replaceAll("@n", "\n"));
                r.setType(prorieta[2].replaceFirst("type=", "").replaceAll("\n", ""));
                r.setChiave_presente(true);
                TuttiIRighi.add(r);
            }                
        }
        return TuttiIRighi;                
    }
        
   
    /**
     * Creates the base table if absent, with a varchar(100) primary key id_<name> and BIGINT
     * created and lastupdate columns. The returned flag comes from Statement.execute, which is
     * true only when the statement yields a ResultSet, and it is false after an SQLException.
     */
    private boolean CreaTabellaOggetto(String nome_classe)
    {
        boolean rest = false;
        try {            
            Statement st = cnn_corrente.createStatement();
            String sqlscript = "CREATE TABLE if not exists "+nome_classe+" (id_"+nome_classe+" varchar(100) NOT NULL, created BIGINT(8), lastupdate BIGINT(8), PRIMARY KEY (id_"+nome_classe+"))";           
            
            rest = st.execute(sqlscript);
            if(rest) {
                INBridge.factoryLog.log("ClassToSQLDB: " + sqlscript);
            }
            st.close();
        } catch (SQLException ex) {
            rest = false;
            Logger.getLogger(INClassToSQLDB.class.getName()).log(Level.SEVERE, null, ex);
        }
        return rest;
    }
    

    /**
     * Holds one property parsed by ReadRowsFromString; var keeps its empty default there, and
     * chiave_presente is set to true for every parsed row.
     */
    private class Rigo
    {
        private String key = "";
        private String value = "";
        private String type = "";
        private String var = "";

        private boolean chiave_presente = false;

        public boolean isChiave_presente() {
            return chiave_presente;
        }

        public void setChiave_presente(boolean chiave_presente) {
            this.chiave_presente = chiave_presente;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getVar() {
            return var;
        }

        public void setVar(String var) {
            this.var = var;
        }
    }

    /**
     * Doubles each single quote so the text can sit inside a single-quoted SQL literal, e.g.
     * O'Neil becomes O''Neil; null is treated as the empty string.
     */
    public static String addQuote (String text)
    {
        if(text == null) { text = ""; }
        String testo2 = "";
        char[] car = text.toCharArray();
        for (int i = 0; i <= car.length-1; i++) {
             // The extra quote is appended before the original one, which together give the two
             // quotes.
             if(car[i] == '\'') { testo2+="'"; }
             testo2 +=car[i];
        }

        
        return testo2;
    }
}
