/*
 * Value object pairing a locale id string with a display name. Equality and hashing depend on the
 * id alone, so two references with the same id but different names are equal and hash alike. The
 * getters declare SabaException though they only return fields, which is why equals, hashCode and
 * toString each catch it and fall back.
 */
package com.garrinix.i18n.entity;

import com.garrinix.ejb.IPrimaryKey;
import com.garrinix.exception.SabaException;
import com.garrinix.i18n.SabaLocale;

import java.io.Serializable;

/**
 * LocaleReference.  Provides value object for use in representing Locale id (primary key) and display name.
 * Immutable.
 */
public class  LocaleReference implements SabaLocale, Serializable {

    private String id;
    private String displayName;
	
	/**
     * Constructor for passing in an IPrimaryKey value for the id and a String value for the displayName.
     * 
     * @param id
     * @param displayName
     */
    public LocaleReference(IPrimaryKey id, String displayName) {
        // A null id throws NullPointerException here, since toString is called on it before
        // delegating.
        this(id.toString() , displayName);
    }

   /**
    * 
    * @param id
    * @param displayName
    */
    public LocaleReference(String id , String displayName) {
    	this.id = id;
        this.displayName = displayName;
    }

    public String getDisplayName() throws SabaException {
        return displayName;
    }

    public String getId() throws SabaException {
        return id;
    }
    
    public boolean equals(Object object){
        if (this == object) {
            return true;
        }
        if (object == null || !(object instanceof LocaleReference)) {
            return false;
        }
        LocaleReference other = (LocaleReference) object;
        try {
            String ourId = getId();
            String otherId = other.getId();
            // A null id on either side makes the objects unequal, even to another reference with a
            // null id; only the same-instance check above returns true then.
            if (ourId == null || otherId == null) {
                return false;
            } else {
                return otherId.equals(ourId);
            }
        } catch (SabaException e) {
            return super.equals(object);
        }
    }
    
    public int hashCode(){
        try {
            String ourId = getId();
            if (ourId == null) {
                // A null id hashes to 0, which keeps equal objects with equal hashes.
                return 0;
            } else {
                return ourId.hashCode();
            }
        } catch (SabaException e) {
            return super.hashCode();
        }
    } 
    
    public String toString(){
        try {
            StringBuffer buf = new StringBuffer(128);
            // For example, id "en" with name "English" gives "IPrimaryKey=en,
            // DisplayName=English".
            buf.append("IPrimaryKey=").append(getId());
            buf.append(", DisplayName=").append(getDisplayName());
            return buf.toString();
        } catch (SabaException e) {
            return "";
        }
    }

}
