/*
 * Copies the fields of any object that carry the INAnnClass annotation with save "1" between that
 * object and either a SQLite-style database table or a line-based text format. Fields are found by
 * reflection and their values pass through the object's public get/is/set methods named after each
 * field. The annotation's type code picks the accessor signature and how the value is converted.
 * In the database, each field is one row whose key is the field name. The table is named after the
 * class's simple name, or after a custom table name, in which case rows are also matched on a var
 * reference. Connection, custom names and create flags live on the instance and are shared by
 * every method, so a connection must be set before any database call.
 */
package com.calratro.core.classtodb;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

/*
 *
 * classe che scrive nella tabella sqllite tuti i campi di una classe aventi l'annotazione INAnnClass con save="1"
 *                creando la tabella se non esiste. i tipi ammessi usano le costanti di questa classe
 * se viene usato il tipo a stringhe la riposta è del tipo
 *                [begin property]
 *                key=nome proprieta
 *                value=valore oggetto
 *                type=tipo di dato
 *                [end property]
 *                ....
 */
public class INClassToDB {
    //costanti per il tipo di dao
    public static final int TYPE_NUMERIC_INT          = 0;
    /**
     * Codes returned by INAnnClass.type(); they choose which accessor signature is looked up, and
     * their decimal text is what goes into the type column, e.g. "3" for a timestamp field.
     */
    public static final int TYPE_NUMERIC_LONG         = 1;
    public static final int TYPE_STRING               = 2;
    /**
     * Read and written exactly like TYPE_NUMERIC_LONG, as a primitive long.
     */
    public static final int TYPE_DATE_UNIX_TIME_STAMP   = 3;
    public static final int TYPE_BOOLEAN              = 5;
    /**
     * TYPE_TEXT and TYPE_FILE_CHOOSE fields move through String getters and setters like
     * TYPE_STRING; only the annotation code that selects them differs.
     */
    public static final int TYPE_TEXT                 = 6;
    public static final int TYPE_FILE_CHOOSE          = 7;
    
   //variabili utente.
    private Connection cnn_corrente=null; // connessione dte
    /**
     * Shared instance built by Initialize; getIstance returns null until Initialize has been
     * called once.
     */
    private static INClassToDB miaistanza= null;
    /**
     * When non-null, every read, save and delete uses this table and also filters rows on var
     * equal to custom_ref_key_name, so several objects of one class can live in one table.
     */
    private String custom_table_name=null; // if not null set the table name 
    /**
     * Written as the var of each saved row; a null value reaches SQL as "" through textOrEmpty.
     */
    private String custom_ref_key_name=""; //if case custom_table is setted also ref_ky
  
    /**
     * Read only by SaveFieldValue: when false, a field with no existing row is skipped, so a save
     * only updates rows already present.
     */
    private boolean create_missing_field; // crea il campo se non lo trova
    private boolean create_missing_table; // if no exist crete the database table

    /**
     * Return is create_missing_table setted or not 
     * @return true if is
     */
    public boolean isCreate_missing_table() {
        return create_missing_table;
    }

    /**
     * set a true/false if create or not a table
     * @param create_missing_table 
     */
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
     * custom table name is null by default
     * @param custom_table_name nome della tabella personalizzata se non viene specificata usera il nome della classe
     *           come nome della tabella
     * @param custom_ref_key_name       se viene passato un valore custom va passato anche il riferimento     
     */
    public void setCustom_table_name(String custom_table_name,String custom_ref_key_name) {
        // Set both together, since the ref key is what tells apart the rows of different objects
        // in the shared table; passing a null table name goes back to tables named after the
        // class.
        this.custom_table_name = custom_table_name;
        this.custom_ref_key_name=custom_ref_key_name;
    }
    
    /*
     * recupera la connessione corrente
     */
    public Connection getCnn_corrente() {
        return cnn_corrente;
    }
    
    //imposta la connession ede utilizzare
    public void setCurrentConnection(Connection cnn_corrente) {
        // Every database method uses this connection without checking it, so it must be set before
        // any read, save or delete.
        this.cnn_corrente = cnn_corrente;
    }
    

     /*
     * seleziona l'istanza corrente di questa classe  
     * la connessione database corrente si può modificare utilizzando il metodo setCurrentConnection
     */
    public static void Initialize(Connection cnn) {
        // The first call creates the shared instance; later calls only swap its connection and
        // keep the custom names and flags already set on it.
        if (miaistanza==null){
            miaistanza=new INClassToDB();
            miaistanza.setCurrentConnection(cnn);
        }else{
            miaistanza.setCurrentConnection(cnn);
        }
    }
    
    /**
     * return a new instance of this class 
     * @param cnn
     * @return a new instance of this class
     */
    public static INClassToDB getNewInstance(Connection cnn){
        // Fully separate from the shared instance, so its custom table and flags neither affect
        // nor follow miaistanza.
        INClassToDB nuova=new INClassToDB();
        nuova.setCurrentConnection(cnn);
        return nuova;
    }
    
    public static INClassToDB getIstance() {
        return miaistanza;
    }

    
    /*
     * reflect method to retrive anna annotated method
     * setted in the call see the class Rigo
     * see inceptiumcore.classtodb.INAnnClass the annotation used 
     * if the table does not exist nothing is read
     * @param   objekt .... the object to be filled
     * @param   create_missing_table value stored in this instance
     * @param   create_missing_field value stored in this instance
     */
    public void ReadObjectFieldFromDB(Object objekt,boolean create_missing_table,boolean create_missing_field) throws NoSuchMethodException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        // Both flags stay on the instance for later calls; this read itself never creates a table
        // or a row.
        this.create_missing_field=create_missing_field;
        this.create_missing_table=create_missing_table;
        
        Class c=objekt.getClass(); //recupera la classe di questo oggetto
        String nome_tabella="";
        // Without a custom name an object of class Settings is read from table "Settings".
        if (custom_table_name!=null){
            nome_tabella=custom_table_name;
        }else{
            nome_tabella= c.getSimpleName();  
        }

        String nome_proprieta="";
        // A missing table is not an error: the method returns and the object keeps its current
        // values.
        if (!isExsistTable(nome_tabella)){
            //non esiste la tabella che deve contenere i campi 
            return;
        }
        
        // getDeclaredFields gives only fields declared in the object's own class, so annotated
        // fields of a superclass are not read, while getMethod also finds public setters the class
        // inherits.
        Field[]pubblici=c.getDeclaredFields();
        for (Field pubblico : pubblici) {
           if (pubblico.getAnnotation(INAnnClass.class)!=null){
               if (pubblico.getAnnotation(INAnnClass.class).save().equalsIgnoreCase("1")){
                   nome_proprieta=pubblico.getName();
                   // Upper-cases only the first letter to build bean-style names: field "port"
                   // gives "setPort".
                   nome_proprieta=nome_proprieta.substring(0, 1).toUpperCase() + nome_proprieta.substring(1, nome_proprieta.length());
                   

                     // One query per field; a field with no row leaves chiave_presente false and
                     // its setter is not called.
                     Rigo r=ReadFieldValue(nome_tabella,pubblico.getName());
                     if (r.isChiave_presente()){
                       Method metodo = null;
                        switch (pubblico.getAnnotation(INAnnClass.class).type()) {
                        case TYPE_NUMERIC_INT:

                            // The setter must be public and take a primitive int exactly;
                            // otherwise NoSuchMethodException propagates to the caller and the
                            // remaining fields are not read.
                            metodo = c.getMethod("set"+nome_proprieta,new Class[] { int.class});

                            // An empty stored value reads as 0 instead of failing in
                            // Integer.valueOf; other non-numeric text still throws
                            // NumberFormatException.
                            if (r.getValue().isEmpty()){r.setValue("0");}
                            metodo.invoke(objekt,new Object[]{Integer.valueOf(r.getValue())});
                            break;
                        case TYPE_NUMERIC_LONG:
                        case TYPE_DATE_UNIX_TIME_STAMP:
                            if (r.getValue().isEmpty()){r.setValue("0");}
                            metodo = c.getMethod("set"+nome_proprieta,new Class[] { long.class});
                            metodo.invoke(objekt,new Object[]{Long.valueOf(r.getValue()).longValue()});
                            break;

                        case TYPE_STRING:
                            metodo = c.getMethod("set"+nome_proprieta,new Class[] { String.class});
                            metodo.invoke(objekt,new Object[]{r.getValue()});
                            break;
                        case TYPE_BOOLEAN:
                            metodo = c.getMethod("set"+nome_proprieta,new Class[] { boolean.class});
                            // Boolean.valueOf gives true only for "true" in any case, so "", "1"
                            // or "yes" all set false.
                            metodo.invoke(objekt,new Object[]{Boolean.valueOf(r.getValue())});
                            break;
                        case TYPE_TEXT:
                            metodo = c.getMethod("set"+nome_proprieta,new Class[] { String.class});
                            metodo.invoke(objekt,new Object[]{r.getValue()});
                            break;
                        case TYPE_FILE_CHOOSE:
                            metodo = c.getMethod("set"+nome_proprieta,new Class[] { String.class});
                            metodo.invoke(objekt,new Object[]{r.getValue()});
                            break;
                        // Unknown type codes set nothing.
                        default: 
                            break;
                        };
                        
                    }
               }
           }
        }
    }
    
    
    
    
    
  
    
    /*
     *  salva il valore del campo
     * @param        oggetto        oggetto del quale si vogliono recuperare i campi
     * @create_missing_Field riferimento se deve cerare il campo nella tabella nel caso in cui non lo trovi
     */
    public void SaveObjectFieldToDB(Object oggetto,boolean create_missing_Field) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException, NoSuchMethodException {
            //recupera nome della classe
            create_missing_field=create_missing_Field;
            String valore_campo="";
            String tipo_campo="";
            // getClass gives the runtime class, so a subclass instance is saved under the
            // subclass's simple name, not the declared type's.
            Class c=oggetto.getClass();
     
            String nome_tabella="";
            if (custom_table_name!=null){
                nome_tabella=custom_table_name;
            }else{
                nome_tabella= c.getSimpleName();  
            }

             String nome_proprieta="";
             String valore_variabile="";

             // Runs before the loop whatever create_missing_table holds, so a save always leaves
             // the table in place even when the class has no savable fields.
             CreaTabellaOggetto(nome_tabella);
                // scrive i vari campi
                Field[]pubblici=c.getDeclaredFields();
                for (Field pubblico : pubblici) {
                    // Cleared for each field so a value cannot carry over from the field before.
                    valore_campo="";
                   // il campo è da salvare ?
                   if (pubblico.getAnnotation(INAnnClass.class)!=null){
                        if (pubblico.getAnnotation(INAnnClass.class).save().equalsIgnoreCase("1")){

                            nome_proprieta=pubblico.getName();
                            nome_proprieta=nome_proprieta.substring(0, 1).toUpperCase() + nome_proprieta.substring(1, nome_proprieta.length());

                            Method metodo = null;
                            switch (pubblico.getAnnotation(INAnnClass.class).type()) {
                            case TYPE_NUMERIC_INT:
                                // The getter must be public with no parameters; String.valueOf
                                // turns the boxed result, e.g. 42, into "42".
                                metodo = c.getMethod("get"+nome_proprieta);
                                valore_campo= String.valueOf((metodo.invoke(oggetto)));
                                tipo_campo=String.valueOf(TYPE_NUMERIC_INT);
                                break;
                            case TYPE_NUMERIC_LONG:
                                metodo = c.getMethod("get"+nome_proprieta);
                                valore_campo= String.valueOf((metodo.invoke(oggetto)));
                                tipo_campo=String.valueOf(TYPE_NUMERIC_INT);
                                break;
                            case TYPE_STRING:
                                metodo = c.getMethod("get"+nome_proprieta); 
                                // The getter must return String or the cast throws
                                // ClassCastException; a null result is stored later as "" by
                                // SaveFieldValue.
                                valore_campo= (String)(metodo.invoke(oggetto));
                                tipo_campo=String.valueOf(TYPE_STRING);
                                break;
                            case TYPE_DATE_UNIX_TIME_STAMP:
                                metodo = c.getMethod("get"+nome_proprieta);
                                valore_campo= String.valueOf((metodo.invoke(oggetto)));
                                tipo_campo=String.valueOf(TYPE_DATE_UNIX_TIME_STAMP);
                                break;
                            case TYPE_BOOLEAN:
                                // Booleans use the is prefix: field "enabled" calls isEnabled,
                                // storing "true" or "false", which Boolean.valueOf reads back
                                // unchanged.
                                metodo = c.getMethod("is"+nome_proprieta);
                                valore_campo= String.valueOf((metodo.invoke(oggetto)));
                                tipo_campo=String.valueOf(TYPE_BOOLEAN);
                                break;
                            case TYPE_TEXT:
                                metodo = c.getMethod("get"+nome_proprieta); 
                                valore_campo= (String)(metodo.invoke(oggetto));
                                tipo_campo=String.valueOf(TYPE_STRING);
                                break;
                            case TYPE_FILE_CHOOSE:
                                metodo = c.getMethod("get"+nome_proprieta); 
                                valore_campo= (String)(metodo.invoke(oggetto));
                                tipo_campo=String.valueOf(TYPE_FILE_CHOOSE);
                                break;
                            default: 
                                break;
                            };
                            // scrive o aggiorna il campo
                            SaveFieldValue(nome_tabella,pubblico.getName(), valore_campo, tipo_campo,custom_ref_key_name);

                            
                        }
                   }
                    
                    
                }

            
    }
    
 
    
    /*
     * seleziona un riferimento dell'array
     */
    private Rigo getRighoFromArray(ArrayList<Rigo> array,String key){
        // Returns the first row whose key equals the given name ignoring case, or null when none
        // matches.
        Rigo r=null; // rapresenta una proprieta di un oggetto
        Iterator<Rigo> it=array.iterator();
        while (it.hasNext()) {
            Rigo rigo=it.next();
            if (rigo.getKey().equalsIgnoreCase(key)){return rigo; }
        }
        return r;
    }
    
    /*
     * permette di caricare in un oggetto gli attri valori di un'altro oggeto 
     * @param objekt classe di destinazione
     * @param sObject oggetto stringa con valori
     */
    public void SaveObjectProprertyFromString(Object objekt,String sObject) throws  NoSuchMethodException, IllegalAccessException, IllegalArgumentException, InvocationTargetException{
        // Same per-field flow as ReadObjectFieldFromDB, but rows come from text parsed by
        // ReadRowsFromString; no database call happens, so it works without a connection.
        Class c=objekt.getClass(); //recupera la classe di questo oggetto
        ArrayList<Rigo> righe=ReadRowsFromString(sObject);
        
        String nome_tabella="";
        if (custom_table_name!=null){
            nome_tabella=custom_table_name;
        }else{
            nome_tabella= c.getSimpleName();  
        }
        
        String nome_proprieta="";
        Field[]pubblici=c.getDeclaredFields();
        for (Field pubblico : pubblici) {
            if (pubblico.getAnnotation(INAnnClass.class)!=null){
               if (pubblico.getAnnotation(INAnnClass.class).save().equalsIgnoreCase("1")){
                   
                   nome_proprieta=pubblico.getName();
                   nome_proprieta=nome_proprieta.substring(0, 1).toUpperCase() + nome_proprieta.substring(1, nome_proprieta.length());                  

                     // Fields missing from the text get null here and keep their current values.
                     Rigo r=getRighoFromArray(righe,pubblico.getName());
                     if (r!=null){
                         // Always true for parsed rows, since ReadRowsFromString sets it on each;
                         // the null check above is what filters.
                         if (r.isChiave_presente()){
                             Method metodo = null;
                              switch (pubblico.getAnnotation(INAnnClass.class).type()) {
                              case TYPE_NUMERIC_INT:
                                  metodo = c.getMethod("set"+nome_proprieta,new Class[] { int.class});
                                  if (r.getValue().isEmpty()){r.setValue("0");}
                                  metodo.invoke(objekt,new Object[]{Integer.valueOf(r.getValue())});
                                  break;
                              case TYPE_NUMERIC_LONG:
                              case TYPE_DATE_UNIX_TIME_STAMP:
                                  if (r.getValue().isEmpty()){r.setValue("0");}
                                  metodo = c.getMethod("set"+nome_proprieta,new Class[] { long.class});
                                  metodo.invoke(objekt,new Object[]{Long.valueOf(r.getValue()).longValue()});
                                  break;
                              case TYPE_STRING:
                                  metodo = c.getMethod("set"+nome_proprieta,new Class[] { String.class});
                                  metodo.invoke(objekt,new Object[]{r.getValue()});
                                  break;
                              case TYPE_BOOLEAN:
                                  metodo = c.getMethod("set"+nome_proprieta,new Class[] { boolean.class});
                                  metodo.invoke(objekt,new Object[]{Boolean.valueOf(r.getValue())});
                                  break;
                              case TYPE_TEXT:
                                  metodo = c.getMethod("set"+nome_proprieta,new Class[] { String.class});
                                  metodo.invoke(objekt,new Object[]{r.getValue()});
                                  break;
                              case TYPE_FILE_CHOOSE:
                                  metodo = c.getMethod("set"+nome_proprieta,new Class[] { String.class});
                                  metodo.invoke(objekt,new Object[]{r.getValue()});
                                  break;
                              default: 
                                  break;
                              };
                          } 
                           
                     }
                   
               }
            }
        }
        
        
    }

    
    /**
     * Builds the text that SaveObjectProprertyFromString reads, using the same getter rules as
     * SaveObjectFieldToDB but without touching the database.
     */
    public String getObjectFieldToString(Object oggetto) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException, NoSuchMethodException{
    String rest="";
    //recupera nome della classe
    String valore_campo="";
    String tipo_campo="";
    Class c=oggetto.getClass();
    String nome_tabella="";
    
    if (custom_table_name!=null){
         nome_tabella=custom_table_name;
    }else{
         nome_tabella= c.getSimpleName();  
    }
    String nome_proprieta="";
    String valore_variabile="";

       // scrive i vari campi
       Field[]pubblici=c.getDeclaredFields();
       for (Field pubblico : pubblici) {
           valore_campo="";
           // il campo è da salvare ?
          if (pubblico.getAnnotation(INAnnClass.class)!=null){
               if (pubblico.getAnnotation(INAnnClass.class).save().equalsIgnoreCase("1")){

                   nome_proprieta=pubblico.getName();
                   nome_proprieta=nome_proprieta.substring(0, 1).toUpperCase() + nome_proprieta.substring(1, nome_proprieta.length());
                   
                   Method metodo = null;
                   switch (pubblico.getAnnotation(INAnnClass.class).type()) {
                        case TYPE_NUMERIC_INT:
                           metodo = c.getMethod("get"+nome_proprieta);
                           valore_campo= String.valueOf((metodo.invoke(oggetto)));
                           tipo_campo=String.valueOf(TYPE_NUMERIC_INT);
                           break;
                        case TYPE_NUMERIC_LONG:
                           metodo = c.getMethod("get"+nome_proprieta);
                           valore_campo= String.valueOf((metodo.invoke(oggetto)));
                           tipo_campo=String.valueOf(TYPE_NUMERIC_INT);
                           break;
                        case TYPE_STRING:
                           metodo = c.getMethod("get"+nome_proprieta); 
                           valore_campo= (String)(metodo.invoke(oggetto));
                           tipo_campo=String.valueOf(TYPE_STRING);
                           break;
                        case TYPE_DATE_UNIX_TIME_STAMP:
                           metodo = c.getMethod("get"+nome_proprieta);
                           valore_campo= String.valueOf((metodo.invoke(oggetto)));
                           tipo_campo=String.valueOf(TYPE_DATE_UNIX_TIME_STAMP);
                           break;
                        case TYPE_BOOLEAN:
                           metodo = c.getMethod("is"+nome_proprieta);
                           valore_campo= String.valueOf((metodo.invoke(oggetto)));
                           tipo_campo=String.valueOf(TYPE_BOOLEAN);
                           break;
                        case TYPE_TEXT:
                           metodo = c.getMethod("get"+nome_proprieta); 
                           valore_campo= (String)(metodo.invoke(oggetto));
                           tipo_campo=String.valueOf(TYPE_STRING);
                           break;
                        case TYPE_FILE_CHOOSE:
                           metodo = c.getMethod("get"+nome_proprieta); 
                           valore_campo= (String)(metodo.invoke(oggetto));
                           tipo_campo=String.valueOf(TYPE_FILE_CHOOSE);
                           break;
                        default: 
                        break;
                   };
                     // Escapes so each value fits on one line: "a@b" plus a newline plus "c"
                     // becomes "a@@b@nc"; a null getter result is written as an empty value.
                     rest=rest+"\n"+"[begin property]"+"\n"+"key="+pubblico.getName()+"\n"+"value="+textOrEmpty(valore_campo).replace("@","@@").replace("\n","@n")+"\n"+"type="+tipo_campo+"\n"+"[end property]";

               }
          }
       }
       // Each block was prefixed with a newline, so dropping the first makes the text start with
       // "[begin property]"; with no savable fields the result is "".
       rest=rest.replaceFirst("\n", "");
       return rest;
    }
    
    
    /**
     * Permette di eliminare dal database il riferimento al oggetto mappato 
     * @throws java.lang.IllegalAccessException
     * @throws java.lang.IllegalArgumentException
     * @throws java.lang.reflect.InvocationTargetException
     * @throws java.lang.NoSuchMethodException
     */
    public void delete_object_Reference() throws IllegalAccessException, IllegalArgumentException, InvocationTargetException, NoSuchMethodException {
        PreparedStatement st;
        if (custom_table_name!=null){
            try {
                    // Removes every row of the custom table whose var matches, i.e. all saved
                    // fields of that object; without a custom table nothing is deleted. SQL errors
                    // are logged, not thrown.
                    st = cnn_corrente.prepareStatement("delete from " + quoteIdentifier(custom_table_name) + " where var=?");
                    st.setString(1, textOrEmpty(custom_ref_key_name));
                    st.execute();
                    st.close();
            } catch (SQLException ex) {
                Logger.getLogger(INClassToDB.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }
    
    /*
     * scrive il che corrisponde al nome_oggetto.nome_key e lo imposta con il value
     */
    private  void SaveFieldValue(String nome_oggetto,String key,String value,String type,String var){
        // The same filter is reused by the select and the update; with a custom table its
        // parameters are key then var.
        String filtro=" where key=?"+(custom_table_name!=null?" and var=?":"");
        try {
            PreparedStatement sel = cnn_corrente.prepareStatement("Select * from " + quoteIdentifier(nome_oggetto) + filtro);
            sel.setString(1, key);
            if (custom_table_name!=null){sel.setString(2, textOrEmpty(custom_ref_key_name));}
            ResultSet rs = sel.executeQuery();
            // Only whether a row exists is used, to choose between update and insert.
            boolean presente=rs.next();
            rs.close();
            sel.close();
            if (presente) {
                // The three set placeholders come first, so the filter's key and var become
                // parameters 4 and 5.
                PreparedStatement upd = cnn_corrente.prepareStatement("update " + quoteIdentifier(nome_oggetto) + " set value=?, type=?, var=?" + filtro);
                upd.setString(1, textOrEmpty(value));
                upd.setString(2, type);
                upd.setString(3, textOrEmpty(var));
                upd.setString(4, key);
                if (custom_table_name!=null){upd.setString(5, textOrEmpty(custom_ref_key_name));}
                upd.executeUpdate();
                upd.close();
            }else {
                // se il campo non esiste viene aggiunto solo se richiesto
                if (create_missing_field==true){
                    PreparedStatement ins = cnn_corrente.prepareStatement("insert into " + quoteIdentifier(nome_oggetto) + " (key,value,type,var) values (?,?,?,?)");
                    ins.setString(1, key);
                    ins.setString(2, textOrEmpty(value));
                    ins.setString(3, type);
                    ins.setString(4, textOrEmpty(var));
                    ins.executeUpdate();
                    ins.close();
                }
            }
        } catch (SQLException ex) {
            // Errors are logged and swallowed, so the caller is not told that a field was not
            // saved.
            Logger.getLogger(INClassToDB.class.getName()).log(Level.SEVERE, null, ex);
        }

        
        
    }
    
    /*
     * funzione che ritorna i valori di un campo
     */
     private Rigo ReadFieldValue(String nome_oggetto,String key) {
         // Starts with empty strings and chiave_presente false; returned in that state when no row
         // matches or the query fails.
         Rigo r=new Rigo();
         PreparedStatement st;
        try {
            st = cnn_corrente.prepareStatement("select * from " + quoteIdentifier(nome_oggetto) + " where key=?" + (custom_table_name!=null?" and var=?":""));
            st.setString(1, key);
            if (custom_table_name!=null){st.setString(2, textOrEmpty(custom_ref_key_name));}
            ResultSet rs = st.executeQuery();
            // If several rows match, only the first one is used.
            if (rs.next()) {
                r.setKey(key);
                r.setValue(rs.getString("value"));
                r.setType(rs.getString("type"));
                r.setVar(rs.getString("var"));
                r.setChiave_presente(true);
            }

            rs.close();
            st.close();
        } catch (SQLException ex) {
            Logger.getLogger(INClassToDB.class.getName()).log(Level.SEVERE, null, ex);
        }
        return r;
     }
    
    /*
    *  permette di recuperare i valori stringa di oggetti
    * key=nome proprieta
    *  value=valore
    * type=tipo di dato
     * 
    */
    private ArrayList<Rigo> ReadRowsFromString(String oggetto) {
       ArrayList<Rigo> TuttiIRighi=new ArrayList<Rigo>();
       // Splitting on the marker leaves one piece per property, each still holding its key, value,
       // type and end lines.
       String[]pezzetti=oggetto.split("\\[begin property\\]\n");
       for (int i = 0; i < pezzetti.length; i++) {
           String string = pezzetti[i];
           // The text starts with the marker, so the piece before it is empty and skipped.
           if (!string.isEmpty()){
                // Expects key at index 0, value at 1 and type at 2, which works only because
                // values are escaped onto one line; a block with fewer lines throws
                // ArrayIndexOutOfBoundsException.
                String[] prorieta=string.split("\n");
                Rigo r=new Rigo();
                r.setKey(prorieta[0].replaceFirst("key=", "").replaceAll("\n",""));
                // Decodes left to right: "@@" becomes "@" and "@n" a newline, so "a@@b@nc" gives
                // back "a@b", a newline and "c", and a literal "@n" saved as "@@n" returns as
                // "@n".
                r.setValue(Pattern.compile("@([@n])").matcher(prorieta[1].replaceFirst("value=", "").replaceAll("\n","")).replaceAll(m -> m.group(1).equals("n") ? "\n" : "@"));  // ripristina i ritorni a capo e le @ raddoppiate
                r.setType(prorieta[2].replaceFirst("type=", "").replaceAll("\n",""));
                r.setChiave_presente(true);
                TuttiIRighi.add(r);
           }
          
       }
        
        return TuttiIRighi;
    }
    
    
    /*
     * funzione di supporto che ritorna true se la select sulla tabella col nome che passo riesce
     */
    private boolean isExsistTable(String nome_classe) {
        // Used as an existence check: a select that succeeds means the table is there.
        boolean rest=false;
        Statement st;
        try {
            st = cnn_corrente.createStatement();
            // Any SQLException, such as a missing table, counts as absent.
            rest=st.execute("Select * from "+quoteIdentifier(nome_classe));
            st.close();
            
        } catch (SQLException ex) {
            rest=false;
        }
        
       return rest; 
        
    }
    
    
    /*
     * Creazione della tabella se non esiste
     */
    private boolean CreaTabellaOggetto(String nome_classe) {
        boolean rest=false;
        Statement st;
        try {
            st = cnn_corrente.createStatement();
            // Holds one row per field: key is the field name, value its text, type the code and
            // var the object reference; SQLite does not enforce the declared varchar lengths.
            rest=st.execute("CREATE TABLE if not exists " + quoteIdentifier(nome_classe) + " "+
                                                                   "(id_imp integer PRIMARY KEY AUTOINCREMENT,"+
                                                                     "key varchar(255),"+
                                                                     "value varchar(20000), "+
                                                                     "type varchar(255),"+
                                                                     "var varchar(255))");
            st.close();
        } catch (SQLException ex) {
            rest=false;
            Logger.getLogger(INClassToDB.class.getName()).log(Level.SEVERE, null, ex);
        }
       return rest;
    }
    

            
    /*
    * rappresenta una riga di un oggetto
    */
    private class Rigo {

        /**
         * One field as stored or parsed; fields start as "" so isEmpty checks on a fresh instance
         * cannot hit null.
         */
        private String key="";
        private  String value=""; 
        private String type="";     // tipo di informazione
        private String var="";      // variabile generica accessoria utile per  al programma utente
        /**
         * True only when a row or a parsed block was found for the key.
         */
        private boolean chiave_presente=false;
               
        public Rigo() {
           
        }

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

        
    };

    /*
     * racchiude un nome di tabella tra doppi apici per sqllite
     */
    private static String quoteIdentifier(String nome) {
        // Wraps a table name in double quotes and doubles any inside: my"tab becomes "my""tab",
        // and null becomes "".
        return "\"" + (nome==null?"":nome).replace("\"", "\"\"") + "\"";
    }

    /*
     * ritorna una stringa vuota al posto di null
     */
    private static String textOrEmpty(String text) {
        // Keeps null out of the string parameters bound to SQL and out of the text format.
        return text==null?"":text;
    }

    /*
     * aggiunge il quote ad un testo
     */
    public static String addQuote(String text) {
        // Doubles each single quote, e.g. it's becomes it''s; null is treated as "".
        if (text==null){text="";}
        String testo2 = "";
        char[] car = text.toCharArray();
        for (int i = 0; i <= car.length - 1; i++) {
            if (car[i]=='\''){
                testo2 = testo2 + "'";         // raddoppia il quote per sqllite 
            } 
            testo2 = testo2 + car[i];
        }
        return testo2;
    }  
}
