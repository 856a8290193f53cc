/*
 * Lists the five supported languages; INDictionaryContainer stores the enum name as
 * dictionary_language.
 */
package com.calratro.util.lang;

public  enum INLanguageType {
ITALIAN,ENGLISH,SPANISH,GERMAN,FRENCH
}
